/*
 * Fragment base with a sport icon in the options menu that opens one reusable sport selection
 * dialog, either from the icon or from the menu item itself. Subclasses supply the sports to list,
 * the default sport shown on the icon, whether the triangle hint appears and what happens after a
 * pick. A SELECT_SPORT event updates the icon and passes the sport, or null for all, to
 * onSportSelected.
 */
package com.torrodex.sportmeeting.fragments;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.dialogs.sport.BaseSportSelectionDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.SportDialogEventType;
import com.torrodex.sportmeeting.dialogs.sport.SportSelectDialogFragment;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.views.ChooseSportIconView;
import com.torrodex.sportmeeting.views.ChooseSportIconView_;

import java.util.List;

public abstract class BaseSportFragment extends BaseFragment {
	/**
	 * One dialog instance is created with the fragment and shown again on each openSportDialog
	 * call.
	 */
	private SportSelectDialogFragment sportSelectDialogFragment = new SportSelectDialogFragment();
	private ChooseSportIconView chooseSportIconView;
	private Sport currentSport=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener uses chooseSportIconView, which is only built in onCreateOptionsMenu, so
		// events assume the menu already exists.
		sportSelectDialogFragment.setSportDialogListener(new BaseSportSelectionDialogFragment.SportDialogListener() {
			@Override
			public void onSportDialogEvent(SportDialogEventType eventType, Sport sport) {
				if (eventType == SportDialogEventType.SELECT_SPORT) {
					if (sport != null) {
						currentSport = sport;
						chooseSportIconView.showTriangle();
						chooseSportIconView.setSportIcon(sport.getIconUrl());
						onSportSelected(currentSport);
					} else {
						currentSport = null;
						chooseSportIconView.hideTriangle();
						chooseSportIconView.setSportIconForAll();
						onSportSelected(null);
					}
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Returns true for the choose-sport item to mark it handled; other items go to the
		// superclass.
		if (item.getItemId() == R.id.item_choose_sport) {
			openSportDialog();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem chooseMenuItem = menu.findItem(R.id.item_choose_sport);
		if (chooseMenuItem != null) {
			chooseSportIconView = ChooseSportIconView_.build(getActivity());
			MenuItemCompat.setActionView(chooseMenuItem, chooseSportIconView);
			// With no default sport the icon shows all sports; otherwise the triangle is shown
			// only when canChangeSport is true.
			if (this.getDefaultSport() == null) {
				chooseSportIconView.setSportIconForAll();
			} else {
				Sport defaultSport = getDefaultSport();
				if (defaultSport != null) {
					if (canChangeSport()) {
						chooseSportIconView.showTriangle();
					} else {
						chooseSportIconView.hideTriangle();	
					}
					chooseSportIconView.setSportIcon(defaultSport.getIconUrl());
				} else {
					chooseSportIconView.setSportIconForAll();
				}
			}

			chooseSportIconView.getButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSportDialog();
				}
			});
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void openSportDialog() {
		// Refreshes the list from getSports on every open, since the same dialog instance is
		// reused.
		sportSelectDialogFragment.setSports(BaseSportFragment.this.getSports());
		sportSelectDialogFragment.show(getActivity().getSupportFragmentManager(), "sportDialog");
	}

	public abstract List<Sport> getSports();
	public abstract boolean canChangeSport();
	public abstract void onSportSelected(Sport sport);
	public abstract Sport getDefaultSport();
	
}
