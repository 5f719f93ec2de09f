/*
 * Abstract activity that puts a sport chooser in the action bar and lets the user pick one of the
 * sports a subclass supplies. onCreateOptionsMenu builds the chooser view for the
 * item_choose_sport menu item and shows either the default sport or an all-sports icon. Tapping it
 * opens a selection dialog, or, when there are no sports, a dialog that leads to adding one. The
 * dialog listener, attached in onCreate, updates the icon and current sport and passes the choice
 * to onSportSelected, where null means all sports.
 */
package com.torrodex.sportmeeting.activities;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.dialogs.InfoDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.BaseSportSelectionDialogFragment;
import com.torrodex.sportmeeting.dialogs.sport.SportDialogEventType;
import com.torrodex.sportmeeting.dialogs.sport.SportSelectDialogFragment;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.views.ChooseSportIconView;
import com.torrodex.sportmeeting.views.ChooseSportIconView_;

import java.util.List;

public abstract class BaseSportMenuActivity extends BaseFacebookActivity {

	private ChooseSportIconView chooseSportIconView;

	private SportSelectDialogFragment sportSelectDialogFragment;

	private Sport currentSport;

	/**
	 * One dialog fragment per activity, reused each time the chooser opens.
	 */
	public BaseSportMenuActivity() {
		sportSelectDialogFragment = new SportSelectDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sportSelectDialogFragment.setSportDialogListener(new BaseSportSelectionDialogFragment.SportDialogListener() {
			@Override
			public void onSportDialogEvent(SportDialogEventType eventType, Sport sport) {
				if (eventType == SportDialogEventType.SELECT_SPORT) {

					// A null sport stands for all sports, which hides the triangle and shows the
					// generic icon.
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
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The subclass must inflate its menu before calling this super method; otherwise the item
		// is not found and no chooser is built.
		MenuItem chooseSportMenuItem = menu.findItem(R.id.item_choose_sport);

		if (chooseSportMenuItem != null) {
			chooseSportIconView = ChooseSportIconView_.build(this.getBaseContext());
			MenuItemCompat.setActionView(chooseSportMenuItem, chooseSportIconView);

			if (getDefaultSport() == null) {
				chooseSportIconView.setSportIconForAll();
			} else {
				Sport sport = getDefaultSport();

				if (sport != null) {

					// canChangeSport toggles the triangle; the button below also checks it before
					// opening the dialog.
					if (canChangeSport()) {
						chooseSportIconView.showTriangle();
					} else {
						chooseSportIconView.hideTriangle();
					}

					chooseSportIconView.setSportIcon(sport.getIconUrl());
				} else {
					chooseSportIconView.setSportIconForAll();
				}
			}

			chooseSportIconView.getButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (canChangeSport()) {
						displayDialogChooseOrAddSport();
					}
				}
			});
		}

		return super.onCreateOptionsMenu(menu);
	}

	private void displayDialogChooseOrAddSport() {

		// Skips the request while the dialog is already added, so repeated taps do not show it
		// twice.
		if (!sportSelectDialogFragment.isAdded()) {

			if (!getSports().isEmpty()) {
				sportSelectDialogFragment.setSports(getSports());
				sportSelectDialogFragment.show(getSupportFragmentManager(), "sportDialog");
			} else {
				displayDialogNoSport();
			}
		}
	}

	private void displayDialogNoSport() {
		InfoDialogFragment infoDialogFragment = new InfoDialogFragment(getString(R.string.login_no_sports_title),
				getString(R.string.login_no_sports_description), getString(R.string.login_no_sports_confirm));

		infoDialogFragment.setListener(new InfoDialogFragment.InfoListener() {
			@Override
			public void onAccept(InfoDialogFragment dialog) {
				// Accepting opens the add-sport screen.
				AddSportActivity_.intent(BaseSportMenuActivity.this).start();
			}
		});

		infoDialogFragment.show(getSupportFragmentManager(), "noSportDialog");
	}

	/**
	 * Decides both whether the triangle shows and whether a tap opens the dialog.
	 */
	public abstract boolean canChangeSport();

	public abstract List<Sport> getSports();

	public abstract Sport getDefaultSport();

	/**
	 * Receives the chosen sport, or null when the user picks all sports.
	 */
	public abstract void onSportSelected(Sport sport);
	
}
