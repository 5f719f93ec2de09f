/*
 * Shows a timeline block view under a header that names the current sport or sums up the user's
 * sports, with a filter button in the options menu. Sport state is shared between the
 * DecathlonLogic singleton and the base class's current sport: initSports copies it in,
 * updateAfterSportSelected writes a new choice back and passes it to the timeline, and updateSport
 * redraws the header from it. The filter item opens the filters screen for the timeline's current
 * tab, and an OK result reapplies sport, gender, place and levels from the singleton and marks the
 * timeline for refresh.
 */
package com.torrodex.sportmeeting.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.timeline.TimelineFiltersActivity;
import com.torrodex.sportmeeting.activities.timeline.TimelineFiltersActivity_;
import com.torrodex.sportmeeting.helpers.Sport;
import com.weltebex.android.helpers.TagFormat;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.views.TimelineBlockView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dashboard)
public class DashboardFragment extends BaseManageSportsFragment {

    @ViewById
    TimelineBlockView timelineView;
    @ViewById
    ImageView sportIconImage;
    @ViewById
    TextView sportSelectionLabel;
    @ViewById
    TextView allSportsText;
    @ViewById
    View singleSportLevelInfoLayout;
    @ViewById
    View allSportLevelInfoLayout;

    @AfterViews
    public void initFragment() {
        setHasOptionsMenu(true);
        initSports();
        timelineView.hideImages();
        timelineView.setActivity(getActivity());
        timelineView.showMenu();
    }

    private void initSports() {
        Sport currentSport = DecathlonLogic.getInstance().getCurrentSport();
        setCurrentSport(currentSport);
        // Rebuilds the menu so the filter icon reflects the singleton's filter state as soon as
        // the sport is loaded.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSport();
        // Header and timeline are redrawn on each resume to pick up changes made elsewhere.
        timelineView.updateTimeline();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard_menu, menu);
        MenuItem item_invite = menu.findItem(R.id.item_filter);
        // The icon is chosen each time the menu is built, so it changes only after the menu is
        // invalidated.
        if (DecathlonLogic.getInstance().areFiltersApplied()) {
            item_invite.setIcon(R.drawable.filter_on_button);
        } else {
            item_invite.setIcon(R.drawable.filter_off_button);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_filter) {
            Tracker.getInstance().sendEvent("Timeline", "Pulsado botón abrir filtro de Timeline");
            Intent intent = new Intent(getActivity(), TimelineFiltersActivity_.class);
            // The extra tells the filters screen which tab it is filtering; any other selection
            // sends no filterType.
            switch (timelineView.getCurrentSelection()) {
                case SELECT_STATUS:
                    intent.putExtra("filterType", TimelineFiltersActivity.FILTER_TYPE.UPDATES_FILTER);
                    break;
                case SELECT_PROPOSALS:
                    intent.putExtra("filterType", TimelineFiltersActivity.FILTER_TYPE.PROPOSAL_FILTER);
                    break;
                case SELECT_PEOPLE:
                    intent.putExtra("filterType", TimelineFiltersActivity.FILTER_TYPE.PEOPLE_FILTER);
                    break;
                default:
                    break;

            }
            // The 1700 request code must match the check in onActivityResult, or the returned
            // filters are never applied.
            startActivityForResult(intent, 1700);

        }
        // Every item is reported as handled, not only the filter item, and the superclass is not
        // consulted.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1700 && resultCode == Activity.RESULT_OK) {
            // The filters screen is expected to have saved its choices in the singleton, so they
            // are read back from there, not from the result intent.
            setCurrentSport(DecathlonLogic.getInstance().getCurrentSport());
            updateSport();
            timelineView.updateFilters(getCurrentSport(), DecathlonLogic.getInstance().getCurrentGender(), DecathlonLogic.getInstance().getCurrentPlaceDTO(), DecathlonLogic.getInstance().getCurrentLevels());
            timelineView.needRefresh();
        }
    }

    @Override
    protected void updateAfterSportSelected() {
        // The choice is written back to the singleton so later reads, such as after returning from
        // filters, agree with the header.
        DecathlonLogic.getInstance().setCurrentSport(getCurrentSport());
        updateSport();
        timelineView.updateSport(getCurrentSport());

    }

    protected void updateSport() {
        Sport currentSport = getCurrentSport();
        // A null sport stands for all sports: the single-sport block is hidden and a summary of
        // the user's sports is shown.
        if (currentSport != null) {
            singleSportLevelInfoLayout.setVisibility(View.VISIBLE);
            allSportLevelInfoLayout.setVisibility(View.GONE);
            sportSelectionLabel.setText(currentSport.getLocalizedName().toUpperCase());
            ImageLoader.getInstance().displayImage(currentSport.getBlueIconUrl(), sportIconImage, Sport.getBlueIconDisplayOptions());
        } else {
            singleSportLevelInfoLayout.setVisibility(View.GONE);
            allSportLevelInfoLayout.setVisibility(View.VISIBLE);
            List<Sport> mySports = DecathlonLogic.getInstance().getMySports();
            // The summary picks a string by count: zero and one have fixed texts, and larger
            // counts are filled into the "count" tag, so 3 sports insert "3".
            if (mySports.size() == 0) {
                allSportsText.setText(getString(R.string.profile_zero_sports));
            } else if (mySports.size() == 1) {
                allSportsText.setText(getString(R.string.profile_one_sport));
            } else {
                allSportsText.setText(TagFormat.from(getString(R.string.profile_all_sports))
                        .with("count", String.valueOf(mySports.size())).format());
            }

        }
    }

    public boolean canAddSport() {
        return true;
    }

    @Override
    protected void chooseSportPressed() {
        // The chooser offers only the sports in the user's own list.
        showChooseSportDialog(DecathlonLogic.getInstance().getMySports());
    }

    public void needReloadTimeline() {
        timelineView.needReloadTimeline();
    }
}
