/*
 * Shows a list of other sports loaded from the backend, and opens an information dialog with the
 * tapped sport's id filled into a pending-sport message. The list `otherSports` is shared: the
 * adapter built in `initViews` displays it, and `loadSports` appends the backend result to it and
 * then notifies the adapter. `initViews` starts the request through `getOtherSports`, then creates
 * the adapter over that same list and attaches it to `itemList`.
 */
package com.torrodex.sportmeeting.activities.addsport;

import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseActionBarActivity;
import com.torrodex.sportmeeting.dialogs.InfoDialogFragment;
import com.weltebex.android.helpers.TagFormat;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.model.dto.GetOtherSportsRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetOtherSportsResponseDTO;
import com.torrodex.sportmeeting.model.dto.OtherSportDTO;
import com.torrodex.sportmeeting.tasks.sport.GetOtherSportsTask;
import com.torrodex.sportmeeting.views.OtherSportItemView_;
import com.weltebex.android.helpers.AABaseAdapter;
import com.weltebex.android.helpers.CBaseAdapter;
import com.weltebex.android.helpers.ListEventListener;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_other_sports)
public class OtherSportsActivity extends BaseActionBarActivity {

    @ViewById
    ListView itemList;

    /**
     * Adapter that renders each `OtherSportDTO` with an `OtherSportItemView_`, reading directly
     * from `otherSports`.
     */
    CBaseAdapter<OtherSportDTO, OtherSportItemView_> otherSportAdapter;
    /**
     * Created at construction and never reassigned, so the adapter and `loadSports` keep working
     * on the same list instance.
     */
    List<OtherSportDTO> otherSports = new ArrayList<OtherSportDTO>();


    @AfterViews
    public void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Starts the backend request. Its successful result reaches the screen only through
        // `loadSports`, which needs `otherSportAdapter` to have been assigned.
        getOtherSports();

        // The list itself is handed to the adapter, so later `addAll` calls show up after
        // `notifyDataSetChanged`.
        otherSportAdapter = new AABaseAdapter<OtherSportDTO, OtherSportItemView_>(OtherSportDTO.class, OtherSportItemView_.class, otherSports);
        // The `action` argument is ignored, so every list event on a row opens the same dialog for
        // that row's sport.
        otherSportAdapter.setListEventListener(new ListEventListener<OtherSportDTO>() {
            @Override
            public void onListEvent(int action, OtherSportDTO otherSportDTO, View view) {
                // The message template's "sport" tag is replaced with the sport id; for example,
                // id 7 puts "7" in the message. The sport's name is not used.
                InfoDialogFragment pendingSportDialog =
                new InfoDialogFragment(OtherSportsActivity.this.getString(R.string.add_sport_pending_sport_title),
                        TagFormat.from(OtherSportsActivity.this.getString(R.string.add_sport_pending_sport_message))
                                 .with("sport", otherSportDTO.getSportId())
                                 .format(),
                        OtherSportsActivity.this.getString(R.string.accept));

                // The dialog is shown under the fragment tag "pendingSportDialog".
                pendingSportDialog.show(OtherSportsActivity.this.getSupportFragmentManager(), "pendingSportDialog");
            }
        });
        itemList.setAdapter(otherSportAdapter);
    }


///////////////////////////////////////////////////////////////////////////////
//      BACKEND CALL METHODS
///////////////////////////////////////////////////////////////////////////////


    /**
     * Recupera el listado de otros deportes
     */
    private void getOtherSports() {
        GetOtherSportsTask task = new GetOtherSportsTask(this, R.layout.view_loading, -1, -1);

        task.execute(new GetOtherSportsRequestDTO(),
            new TaskListener<GetOtherSportsRequestDTO, GetOtherSportsResponseDTO>() {
                @Override
                public void onServiceResponse(GetOtherSportsRequestDTO requestDTO,
                                              GetOtherSportsResponseDTO response,
                                              ResponseInfo responseMetadata) {

                    // Only status 200 fills the list. Any other status shows the generic error
                    // toast and leaves the list as it was.
                    switch (responseMetadata.getStatusCode()) {
                        case 200:
                            loadSports(response.getResult());
                            break;
                        default:
                            ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
                            break;
                    }
                }

                @Override
                public void onServiceError(GetOtherSportsRequestDTO requestDTO, Exception e) {
                    // A failed request shows the same generic error toast as a non-200 status.
                    ToastHelper.showErrorMessage(getBaseActivity(), getString(R.string.error));
                }
            });
    }

    private void loadSports(List<OtherSportDTO> otherSportDTOList) {
        // Appends without clearing first, so every call adds its items after those already shown.
        otherSports.addAll(otherSportDTOList);
        otherSportAdapter.notifyDataSetChanged();
    }


///////////////////////////////////////////////////////////////////////////////
//      ACTION BAR METHODS
///////////////////////////////////////////////////////////////////////////////


    @OptionsItem(android.R.id.home)
    public void onBack() {
        // The up/home button simply closes this screen.
        finish();
    }
}
