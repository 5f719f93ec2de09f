/*
 * Lets the user pick Facebook friends and groups and send them an app invitation. The activity
 * hosts a FacebookInviteFriendsFragment, which reports each pick or unpick through the
 * FacebookInviteFriendsListener methods at the end. Those callbacks are the only code that changes
 * the two selection lists. The search box in the action bar passes every text change to the
 * fragment, and the invite button hands both lists to the inherited inviteToApp. Home and the
 * device back button both go through a confirmation dialog before the screen closes.
 */
package com.torrodex.sportmeeting.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.fragments.FacebookInviteFriendsFragment;
import com.torrodex.sportmeeting.fragments.FacebookInviteFriendsFragment_;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.FacebookLogic;
import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

/**
 * Activity que permite la invitación a amigos de Facebook
 */
@EActivity(R.layout.activity_facebook_invite_friends)
public class FacebookInviteFriendsActivity extends BaseFacebookActivity implements
		FacebookInviteFriendsFragment.FacebookInviteFriendsListener {

	/**
	 * Selected friends in the order they were picked. add does not check for duplicates, so a
	 * friend reported twice is counted and invited twice.
	 */
	private List<UserGraphApiDTO> selectedFacebookFriends = new ArrayList<UserGraphApiDTO>();
	private List<GroupGraphApiDTO> selectedFacebookGroups = new ArrayList<GroupGraphApiDTO>();
	/**
	 * Kept so the search listener can pass queries to the fragment; assigned in initViews, which
	 * AndroidAnnotations runs once the layout is in place.
	 */
	private FacebookInviteFriendsFragment facebookFragment;

	@AfterViews
	void initViews() {
		// establecer action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.invite_facebook_title));

		// establecer fragmento
		facebookFragment = FacebookInviteFriendsFragment_.builder().selectedFriendList(new ArrayList<>(selectedFacebookFriends))
				.selectedGroupList(new ArrayList<>(selectedFacebookGroups)).build();
		// The fragment received copies of the selection lists, so its own changes don't touch
		// these fields, and the activity learns of picks only through the listener callbacks.
		FragmentManager fragmentManager = getSupportFragmentManager();
		// replace rather than add, so a fragment already in content_frame is swapped out instead
		// of stacked on top.
		fragmentManager.beginTransaction().replace(R.id.content_frame, facebookFragment).commit();

		// enviar al tracker
		Tracker.getInstance().sendView("Amigos de Facebook");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.facebook_invite_menu, menu);

		// Asociar searchable con el SearchView
		final MenuItem item = menu.findItem(R.id.item_search);
		if (item != null) {
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
			searchView.setSubmitButtonEnabled(false);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String s) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String s) {
					// Every keystroke is passed on, including clearing the box to an empty string;
					// returning false keeps the SearchView's default handling.
					facebookFragment.search(s);
					return false;
				}
			});
		}

		// botón invitar
		final MenuItem item_invite = menu.findItem(R.id.item_invite);
		// The invite entry uses a custom layout, so the button and the counter are looked up
		// inside that action view rather than handled as a plain menu item click.
		MenuItemCompat.setActionView(item_invite, R.layout.view_invite_button);
		Button inviteButton = (Button) MenuItemCompat.getActionView(item_invite).findViewById(R.id.invite_button);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				inviteFacebookFriends();
			}
		});

		// contador de invitaciones
		TextView invitesCount = (TextView) MenuItemCompat.getActionView(item_invite).findViewById(R.id.invites_count);

		// The badge shows friends plus groups at the moment the menu is built: 2 friends and 1
		// group show 3. With nothing selected the badge is INVISIBLE, which keeps its space in the
		// layout, unlike GONE.
		int numInvites = 0;

		if (selectedFacebookFriends != null) {
			numInvites += selectedFacebookFriends.size();
		}

		if (selectedFacebookGroups != null) {
			numInvites += selectedFacebookGroups.size();
		}

		if (numInvites > 0) {
			invitesCount.setText(Integer.toString(numInvites));
			invitesCount.setVisibility(View.VISIBLE);
		} else {
			invitesCount.setVisibility(View.INVISIBLE);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Envia las invitaciones a la aplicación a través de Facebook a todos los
	 * usuarios seleccionados
	 */
	private void inviteFacebookFriends() {

		// enviar al tracker
		Tracker.getInstance().sendEvent("Invitar amigos de Facebook", "Invitar amigos Facebook: pulsar botón Invitar");

		// invitar desde Facebook
		inviteToApp(selectedFacebookFriends, selectedFacebookGroups, new FacebookLogic.FacebookCallbackListener() {

			@Override
			public void onSuccess() {
				// A successful send closes the screen, and so does onRequestCancelled. A cancelled
				// invitation or an error keeps the user here with the selection intact.
				finish();
			}

			@Override
			public void onInvitationCancelled() {

			}

			@Override
			public void onError() {

			}

			@Override
			public void onRequestCancelled() {
				finish();
			}
		});
	}

	/**
	 * Acción del botón Home
	 */
	@OptionsItem(android.R.id.home)
	public void back() {
		// Home uses the same dialog as the back button, so both exits ask first.
		showExitConfirmationDialog();
	}

	/**
	 * Acción del botón "hacia atrás" del teléfono Muestra un diálogo de
	 * confirmación para salir
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity closes only if the user confirms in
		// the dialog.
		showExitConfirmationDialog();
	}

	/**
	 * Muestra un diálogo de confirmación para salir
	 */
	private void showExitConfirmationDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.invite_facebook_exit_dialog).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// enviar al tracker
				Tracker.getInstance().sendEvent("Invitar amigos de Facebook", "Invitar amigos Facebook: cierra vista");

				// Closing is the only action; the negative button just dismisses the dialog and
				// keeps the selection.
				finish();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// no hacer nada
			}
		});

		// create alert dialog
		AlertDialog alertDialog = builder.create();

		// show it
		alertDialog.show();
	}

	// FacebookInviteFriendsListener

	@Override
	public void addFacebookFriend(UserGraphApiDTO friend) {
		selectedFacebookFriends.add(friend);
	}

	@Override
	public void removeFacebookFriend(UserGraphApiDTO removedFriend) {
		// remove(Object) matches by equals, so this relies on UserGraphApiDTO equality and drops
		// only the first match; if nothing matches, the list is left unchanged.
		selectedFacebookFriends.remove(removedFriend);
	}

	@Override
	public void addFacebookGroup(GroupGraphApiDTO group) {
		selectedFacebookGroups.add(group);
	}

	@Override
	public void removeFacebookGroup(GroupGraphApiDTO removedGroup) {
		selectedFacebookGroups.remove(removedGroup);
	}
}
