/*
 * Fragment base that puts a sport icon in the options menu and lets the user pick or add a sport
 * through a dialog. Subclasses react to the icon tap in chooseSportPressed and can open the dialog
 * with showChooseSportDialog. Picking a sport stores it with setCurrentSport, which invalidates
 * the menu so that onPrepareOptionsMenu redraws the icon, and then calls updateAfterSportSelected.
 */
package com.torrodex.sportmeeting.fragments;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.dialogs.sport.BaseSportSelectionDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.SportDialogEventType;
import com.torrodex.sportmeeting.dialogs.sport.SportSelectAddDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.SportSelectDialogFragment;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.views.ChooseSportIconView;
import com.torrodex.sportmeeting.views.ChooseSportIconView_;

import java.util.List;

public abstract class BaseManageSportsFragment extends BaseFragment {
    private Sport currentSport = null;
    private BaseSportSelectionDialogFragment sportDialogFragment;
    private ChooseSportIconView chooseSportIconView;

    /**
     * Picks the analytics category for the add-sport event: timeline when true, user profile
     * otherwise.
     */
    protected boolean isTimeline = true;

    public Sport getCurrentSport() {
        return currentSport;
    }

    /**
     * Needs an attached activity, since it invalidates the activity's options menu to refresh the
     * icon.
     */
    public void setCurrentSport(Sport currentSport) {
        this.currentSport = currentSport;
        getActivity().supportInvalidateOptionsMenu();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem chooseMenuItem = menu.findItem(R.id.item_choose_sport);
        if (chooseMenuItem != null) {
            chooseSportIconView = ChooseSportIconView_.build(getActivity());
            MenuItemCompat.setActionView(chooseMenuItem, chooseSportIconView);
            chooseSportIconView.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseSportPressed();
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (chooseSportIconView != null) {
            // A null sport, as sent by the dialog's select-all button, shows the "all sports"
            // icon; this method only ever shows the triangle, never hides it.
            if (currentSport != null) {
                chooseSportIconView.showTriangle();
                chooseSportIconView.setSportIcon(currentSport.getIconUrl());
            } else {
                chooseSportIconView.setSportIconForAll();
            }
        }
    }


    protected abstract void chooseSportPressed();

    protected abstract void updateAfterSportSelected();

    /**
     * Builds a new dialog on every call and uses the add variant when canAddSport is true; this
     * listener ignores SELECT_OTHER_SPORT events.
     */
    protected void showChooseSportDialog(List<Sport> sports) {
            if (canAddSport()) {
                sportDialogFragment = new SportSelectAddDialogFragment();
            } else {
                sportDialogFragment = new SportSelectDialogFragment();
            }
            sportDialogFragment.setSportDialogListener(new BaseSportSelectionDialogFragment.SportDialogListener() {
                @Override
                public void onSportDialogEvent(SportDialogEventType eventType, Sport sport) {
                    if (eventType == SportDialogEventType.SELECT_SPORT) {
                        Tracker.getInstance().sendEvent("Timeline","TL_Selec_Deporte");
                        onSportSelected(sport);
                    } else if (eventType == SportDialogEventType.ADD_SPORT) {
                        if (isTimeline){
                            Tracker.getInstance().sendEvent("Timeline","TL_Anadir_Deporte");
                        }else {
                            Tracker.getInstance().sendEvent("Perfil Usuario","PU_Anadir_Deporte");
                        }
                        // The result comes back to this fragment's onActivityResult with request
                        // code 1300.
                        startActivityForResult(new Intent(getActivity(), AddSportActivity_.class), 1300);
                    }
                }
            });
        sportDialogFragment.setSports(sports);
        sportDialogFragment.show(getFragmentManager(), "sportDialog");
    }


    protected abstract boolean canAddSport();

    /**
     * Stores the sport (null meaning all) before the subclass update, so updateAfterSportSelected
     * can read it through getCurrentSport.
     */
    private void onSportSelected(Sport sport) {
        setCurrentSport(sport);
        updateAfterSportSelected();
    }


}
