/*
 * Base for dialogs that list sports in a ListView and report picks to a SportDialogListener;
 * subclasses give the layout through getLayoutId and wire extra buttons in customInit.
 * onCreateDialog inflates the layout and calls initView, which binds the adapter and then calls
 * customInit. The sport list and adapter exist from construction, so setSports may be called
 * before show; it replaces the list contents in place and notifies the adapter.
 */
package com.torrodex.sportmeeting.dialogs.sport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.adapters.SportAdapter;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.views.SportSelectionView;

import java.util.List;

public abstract class BaseSportSelectionDialogFragment extends DialogFragment {
    private SportDialogListener mListener;
    /**
     * Starts as every available sport until setSports replaces its contents.
     */
    List<Sport> sports = Sport.getAllAvailableSports();

    SportAdapter sportAdapter = new SportAdapter(App.getInstance().getBaseContext(), -1, sports);

    public interface SportDialogListener {
        void onSportDialogEvent(SportDialogEventType eventType, Sport sport);

    }

    public void setSportDialogListener(SportDialogListener listener) {
        this.mListener = listener;
    }

    public void initView(View dialogView) {
        ListView sportListView = (ListView) dialogView.findViewById(R.id.sport_list);
        sportListView.setAdapter(sportAdapter);
        sportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mListener != null) {
                    mListener.onSportDialogEvent(SportDialogEventType.SELECT_SPORT, (Sport) adapterView.getAdapter().getItem(position));
                }
                ((SportSelectionView) view).markSelected();
                BaseSportSelectionDialogFragment.this.dismiss();
            }
        });
        customInit(dialogView);
    }

    public abstract void customInit(View dialogView);

    public abstract int getLayoutId();

    public void setSports(List<Sport> sports) {
        this.sports.clear();
        this.sports.addAll(sports);
        sportAdapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View dailogView = inflater.inflate(getLayoutId(), null);
        initView(dailogView);

        builder.setView(dailogView);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Sends the event with a null sport, which BaseSportFragment and BaseManageSportsFragment
     * treat as "all sports" for SELECT_SPORT.
     */
    public void dialogEvent(SportDialogEventType eventType) {
        dialogEvent(eventType, null);
    }

    /**
     * Does nothing when no listener is set.
     */
    public void dialogEvent(SportDialogEventType eventType, Sport sport) {
        if (mListener != null) {
            mListener.onSportDialogEvent(eventType, sport);
        }
    }
}
