package com.torrodex.sportmeeting.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.adapters.InviteUserAdapter;
import com.torrodex.sportmeeting.helpers.QuickReturnListView;
import com.torrodex.sportmeeting.helpers.QuickReturnViewType;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.FindUsersBySportRequestDTO;
import com.torrodex.sportmeeting.model.dto.FindUsersBySportResponseDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.tasks.search.FindUsersBySportTask;
import com.torrodex.sportmeeting.views.InviteUserItemView;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

/**
 * Invite users to created proposal.
 * 
 */
@EFragment(R.layout.fragment_invite_users)
public class InviteUsersFragment extends Fragment {

	/** The log tag. */
	private static final String LOG_TAG = InviteUsersFragment.class
			.getName();
	/** Proposal sport id (used to filter the list). */
	@FragmentArg
	String proposalSportId;
	/** Proposal gender (used to filter the list) */
	@FragmentArg
	String proposalGender;
	/** Proposal province id (used to filter the list) */
	@FragmentArg
	Long proposalProvinceId;
	/** Proposal city id (used to filter the list) */
	@FragmentArg
	Long proposalCityId;
	/** Proposal district id (used to filter the list) */
	@FragmentArg
	Long proposalDistrictId;
	/** Users list. */
	private List<PeopleDTO> usersList = new ArrayList<PeopleDTO>();
	/** Invite users listener. */
	private InviteUsersListener inviteFriendsListener;
	/** Users list view. */
	@ViewById
	QuickReturnListView friendsList;
	/** No users text. */
	@ViewById
	TextView noUsersText;
	/** Invite all active indicator text. */
	@ViewById
	TextView inviteAllCountText;
	/** Invite all group. */
	@ViewById
	LinearLayout inviteAllLayout;
	/** Invite all text. */
	@ViewById
	TextView inviteAllSelectText;
	/** Adapter. */
	private InviteUserAdapter inviteUserAdapter;
	/** Indicates if all friends has been invited or not */
	private boolean invitedAll = false;
	/** Invited users list. */
	@FragmentArg
	ArrayList<PeopleDTO> invitedUsersList;
	/** Request page. */
	private int usersPage = 0;
	/** Has more results. */
	private boolean hasMoreResults;

	/**
	 * Runs once the views are bound. The adapter is created with invitedUsersList, and the first
	 * page of users is requested straight away.
	 */
	@AfterViews
	public void init() {
		// remove default stylings
		friendsList.setDivider(null);
		friendsList.setDividerHeight(0);

		// quick return bar
		friendsList.setQuickReturnView(inviteAllLayout);
		friendsList.setReturnViewType(QuickReturnViewType.BOTTOM);

		inviteUserAdapter = new InviteUserAdapter(invitedUsersList,
				getActivity(), new InviteUserItemView.InviteUserItemListener() {
					@Override
					public void onSelect(PeopleDTO invitedUser) {
						// Membership in invitedUsersList decides whether a tap adds or removes the
						// user. The owning activity, if it implements the listener, is told about
						// either change.
						if (invitedUsersList.contains(invitedUser)) {
							invitedUsersList.remove(invitedUser);
							if (inviteFriendsListener != null) {
								inviteFriendsListener
										.removeInvitedUser(invitedUser);
							}
						} else {
							invitedUsersList.add(invitedUser);
							if (inviteFriendsListener != null) {
								inviteFriendsListener
										.addInvitedUser(invitedUser);
							}
						}
						// Rebuilds the activity's options menu after every selection change.
						getActivity().supportInvalidateOptionsMenu();
					}

					@Override
					public void showMore() {
						// A new page is only requested while the last response had results. An
						// empty page clears hasMoreResults and ends paging.
						if (hasMoreResults) {
							usersPage++;
							loadUsers();
						}
					}
				});

		friendsList.setAdapter(inviteUserAdapter);
		loadUsers();
	}

	/**
	 * Loads users list.
	 */
	private void loadUsers() {

		FindUsersBySportRequestDTO requestDTO = new FindUsersBySportRequestDTO();
		// A null or empty sport or gender is left unset on the request. Location ids are only set
		// when present.
		if (proposalSportId != null && !StringUtils.isEmpty(proposalSportId)) {
			requestDTO.setSportName(proposalSportId);
		}
		if (!StringUtils.isEmpty(proposalGender)) {
			requestDTO.setGender(proposalGender);
		}
		if (proposalProvinceId != null) {
			requestDTO.setProvinceId(proposalProvinceId);
		}
		if (proposalCityId != null) {
			requestDTO.setCityId(proposalCityId);
		}
		if (proposalDistrictId != null) {
			requestDTO.setDistrictId(proposalDistrictId);
		}
		// Starts at 0 and rises by one per showMore call, so each response is the next page.
		requestDTO.setPage(usersPage);

		new FindUsersBySportTask(getActivity(), R.layout.view_loading, -1, -1)
				.execute(
						requestDTO,
						new TaskListener<FindUsersBySportRequestDTO, FindUsersBySportResponseDTO>() {

							@Override
							public void onServiceResponse(
									FindUsersBySportRequestDTO req,
									FindUsersBySportResponseDTO res,
									ResponseInfo resInfo) {
								// Only status 200 counts as success. Any other status shows the
								// empty text and an error toast.
								if (resInfo.getStatusCode() == 200) {
									inviteUserAdapter.setGoingToShowMoreObjects(res.getResult().size() > 0);
									if (res.getResult().size() > 0) {
										hasMoreResults = true;
										noUsersText.setVisibility(View.GONE);
										friendsList.setVisibility(View.VISIBLE);
										inviteAllLayout
												.setVisibility(View.VISIBLE);
										List<PeopleDTO> usersFiltered = new ArrayList<PeopleDTO>();

										// The current user is removed after the size check. A page
										// holding only the current user still counts as having
										// results, so paging continues.
										for (PeopleDTO user : res.getResult()) {
											if (!DecathlonLogic.getInstance()
													.isMe(user.getUserId())) {
												usersFiltered.add(user);
											}
										}
										inviteUserAdapter
												.updateElements(usersFiltered);
										// Keeps growing across pages. It drives the select-all
										// state and the count label.
										usersList.addAll(usersFiltered);
										updateAllLayout();
									} else {
										hasMoreResults = false;
										// An empty later page keeps the users that earlier pages
										// found.
										if (usersList.size() == 0) {
											noUsersText.setVisibility(View.VISIBLE);
											friendsList.setVisibility(View.GONE);
										}
									}
								} else {
									noUsersText.setVisibility(View.VISIBLE);
									friendsList.setVisibility(View.GONE);
									ToastHelper.showErrorMessage(
											getActivity(),
											getString(R.string.create_proposal_invite_users_error));
								}
							}

							@Override
							public void onServiceError(
									FindUsersBySportRequestDTO req, Exception ex) {
								noUsersText.setVisibility(View.VISIBLE);
								friendsList.setVisibility(View.GONE);
								ToastHelper.showNetworkError(getActivity());
							}
						});
	}

	/**
	 * Updates all quick return layout state
	 */
	private void updateAllLayout() {
		// check if all visible users are selected
		boolean allUsersAreInvited = false;
		// Ends true only if every loaded user has a matching userId in invitedUsersList. Users are
		// matched by id, not by equals. With no users loaded it stays false. Example: 3 loaded and
		// 2 invited gives false, and the label shows "select all".
		for (PeopleDTO user : usersList) {
			boolean userInvited = false;
			for (PeopleDTO invitedUser : invitedUsersList) {
				if (user.getUserId().equals(invitedUser.getUserId())) {
					userInvited = true;
					break;
				}
			}
			allUsersAreInvited = userInvited;
			if (!userInvited) {
				break;
			}
		}

		invitedAll = allUsersAreInvited;

		// update labels
		inviteAllSelectText
				.setText(allUsersAreInvited ? getString(R.string.create_proposal_invite_users_unselect_all)
						: getString(R.string.create_proposal_invite_users_select_all));
		// Replaces the {friends} placeholder with the number of loaded users, e.g. 25 after two
		// pages of 12 and 13.
		inviteAllCountText
				.setText(getString(
						R.string.create_proposal_invite_users_all_dsm_friends)
						.replace("{friends}", String.valueOf(usersList.size())));

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			inviteFriendsListener = (InviteUsersListener) activity;
			// Cleared only when the activity implements the listener, so a re-attached instance
			// starts with no loaded users.
			usersList.clear();
		} catch (ClassCastException ex) {
			// The listener stays null here. Every callback site checks for null before calling it.
			Log.e(LOG_TAG,
					"Class " + activity.getClass().getName()
							+ " must implement "
							+ InviteUsersListener.class.getName());
		}
	}

	/**
	 * Invite all or remove all users.
	 */
	@Click(R.id.invite_all_layout)
	public void inviteAll() {
		// Flips the state last set by updateAllLayout or by the previous tap.
		invitedAll = !invitedAll;
		if (invitedAll) {
			Tracker.getInstance().sendEvent(
					"Invitar amigos a una propuesta",
					"Invitar: Seleccionar todos");

			// Select all replaces the reference with a new list copied from usersList. Deselect
			// clears the current list in place.
			invitedUsersList = new ArrayList<PeopleDTO>(usersList);
			if (inviteFriendsListener != null) {
				inviteFriendsListener.addAllUsers(usersList);
			}
			inviteAllSelectText
					.setText(getString(R.string.create_proposal_invite_users_unselect_all));
			inviteUserAdapter.markAllSelected();

		} else {
			Tracker.getInstance().sendEvent(
					"Invitar amigos a una propuesta",
					"Invitar: Deseleccionar todos");

			invitedUsersList.clear();
			if (inviteFriendsListener != null) {
				inviteFriendsListener.removeAllUsers(usersList);
			}
			inviteUserAdapter.markAllUnselected();
			inviteAllSelectText
					.setText(getString(R.string.create_proposal_invite_users_select_all));
		}

		// Rebuilds the options menu for the new selection, the same as a single tap does.
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Interface that should be implemented by owner activity in order to get
	 * the callback from this fragment
	 * 
	 */
	public interface InviteUsersListener {
		/**
		 * Add all visible users.
		 * 
		 * @param listUsers
		 *            The list of users.
		 */
		void addAllUsers(List<PeopleDTO> listUsers);

		/**
		 * Remove all visible users.
		 * 
		 * @param usersList
		 *            The list of users.
		 */
		void removeAllUsers(List<PeopleDTO> usersList);

		/**
		 * Add an invited user.
		 * 
		 * @param invitedUser
		 *            User to invite.
		 */
		void addInvitedUser(PeopleDTO invitedUser);

		/**
		 * Remove an invited user.
		 * 
		 * @param invitedUser
		 *            User to no invite.
		 */
		void removeInvitedUser(PeopleDTO invitedUser);
	}
}
