/*
 * Lets the user pick people to invite to a sports proposal, from the app's own users or from
 * Facebook friends and groups, and then either sends the invitations or hands the picks back to
 * the caller. Two tab buttons swap which fragment fills the content frame, and each fragment gets
 * a copy of the current picks. The activity's own lists change only through the listener callbacks
 * at the end, so those lists are the single record of what is chosen. The invite button reads
 * them: users are invited through a server task first, then Facebook friends and groups through
 * the inherited Facebook flow.
 */
package com.torrodex.sportmeeting.activities.proposal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.torrodex.sportmeeting.activities.BaseFacebookActivity;
import com.torrodex.sportmeeting.fragments.FacebookInviteFriendsFragment;
import com.torrodex.sportmeeting.fragments.FacebookInviteFriendsFragment_;
import com.torrodex.sportmeeting.fragments.InviteSearchUsersFragment;
import com.torrodex.sportmeeting.fragments.InviteSearchUsersFragment_;
import com.torrodex.sportmeeting.fragments.InviteUsersFragment;
import com.torrodex.sportmeeting.fragments.InviteUsersFragment_;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.FacebookLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;
import com.torrodex.sportmeeting.model.dto.InviteToProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;
import com.torrodex.sportmeeting.tasks.proposal.InviteToProposalTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_proposal_invite_people)
public class ProposalInvitePeopleActivity extends BaseFacebookActivity implements
        FacebookInviteFriendsFragment.FacebookInviteFriendsListener,
        InviteUsersFragment.InviteUsersListener,
        InviteSearchUsersFragment.InviteSearchUsersListener {

    /**
     * Tracks which fragment is showing, so the search view knows whether to run a server search or
     * filter the Facebook list.
     */
    private enum SELECTED_TAB {
        DSM_FRIENDS,
        FACEBOOK_FRIENDS
    }

    /**
     * Set only by showFacebookFriends, which is also the only place that selects the Facebook tab,
     * so it is non-null whenever the search callbacks use it.
     */
    private FacebookInviteFriendsFragment facebookFragment;

    private SELECTED_TAB selectedTab;

    /**
     * The launching intent fills these extras; the sport and place fields are passed to the user
     * list fragments as filters.
     */
    @Extra
    Long proposalId;
    @Extra
    String proposalLink;
    @Extra
    ArrayList<UserGraphApiDTO> selectedFacebookFriends;
    @Extra
    ArrayList<GroupGraphApiDTO> selectedFacebookGroups;
    @Extra
    ArrayList<PeopleDTO> selectedUsers;
    @Extra
    String sportId;
    @Extra
    Long provinceId;
    @Extra
    Long cityId;
    @Extra
    String gender;
    @Extra
    Long districtId;
    @ViewById
    Button dsmButton;
    @ViewById
    Button facebookButton;

    @Extra
    boolean needExitConfirmation = true;

    /**
     * When true, the invite button returns the picks to the caller as a result instead of sending
     * invitations.
     */
    @Extra
    boolean mustReturnData = false;

    @AfterViews
    public void initViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.proposal_invite_people_admin_invite_people));
        // Opens on the app-users tab.
        showDSMFriends();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.proposal_invite_people_menu, menu);
        MenuItem item_search = menu.findItem(R.id.item_search);

        if (item_search != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item_search);
            searchView.setSubmitButtonEnabled(false);

            // Sends a tracking view each time the search box gains focus.
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Tracker.getInstance().sendView("Invitar a gente: Buscar");
                    }
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // App users are searched on submit, which replaces the content with a
                    // search-results fragment.
                    if (selectedTab == SELECTED_TAB.DSM_FRIENDS){
                        showSearchUsers(s);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Facebook friends are filtered on every keystroke instead.
                    if (selectedTab == SELECTED_TAB.FACEBOOK_FRIENDS){
                        facebookFragment.search(s);
                    }
                    return false;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search rebuilds the app-users list, or resets the Facebook
                    // filter with an empty query.
                    if (selectedTab == SELECTED_TAB.DSM_FRIENDS){
                        showDSMFriends();
                    }
                    else{
                        facebookFragment.search("");
                    }
                    return false;
                }
            });
        }

        // The invite item uses a custom layout, so its button and its count badge are found inside
        // that action view.
        MenuItem item_invite = menu.findItem(R.id.item_invite);
        MenuItemCompat.setActionView(item_invite, R.layout.view_invite_button);

        Button inviteButton = (Button) MenuItemCompat.getActionView(item_invite).findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.getInstance().sendEvent("Invitar amigos a una propuesta", "Invitar: Invitar usuarios");
                invitePepole();
            }
        });

        TextView invitesCount = (TextView) MenuItemCompat.getActionView(item_invite).findViewById(R.id.invites_count);
        // The badge shows the total of all three lists as they are when the menu is built; for
        // example, 2 users, 3 friends and 1 group show 6, and a total of 0 hides the badge.
        int numInvites = 0;
        if (selectedUsers != null){
            numInvites = selectedUsers.size();
        }
        if (selectedFacebookFriends != null){
            numInvites += selectedFacebookFriends.size();
        }
        if (selectedFacebookGroups != null){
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
     * Chooses between returning the picks and sending them; for example, with 2 app users and 1
     * Facebook friend, inviteUsers runs and the Facebook step follows only after the server
     * answers 204.
     */
    private void invitePepole() {
        if (mustReturnData) {
            // Null lists become empty lists, so the caller always gets all three keys.
            ArrayList<UserGraphApiDTO> friendsList = new ArrayList<UserGraphApiDTO>();
            ArrayList<GroupGraphApiDTO> groupList = new ArrayList<GroupGraphApiDTO>();
            ArrayList<PeopleDTO> peopleList = new ArrayList<PeopleDTO>();
            if (selectedFacebookFriends != null) {
                friendsList.addAll(selectedFacebookFriends);
            }
            if (selectedFacebookGroups != null) {
                groupList.addAll(selectedFacebookGroups);
            }
            if (selectedUsers != null) {
                peopleList.addAll(selectedUsers);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("facebookFriendsExtra", friendsList);
            bundle.putParcelableArrayList("facebookGroupsExtra", groupList);
            bundle.putParcelableArrayList("peopleExtra", peopleList);
            // The picks are added to the launching intent and returned as the result.
            setResult(RESULT_OK, getIntent().putExtras(bundle));
            finish();
        } else {
            if (selectedUsers != null && selectedUsers.size() > 0) {
                inviteUsers();
            } else {
                // With no app users picked, the Facebook flow starts directly, even if no friends
                // or groups were picked either.
                sendFacebookInvitation();
            }
        }
    }

    /**
     * Sends the picked user ids for this proposal in one request; callers reach it only when
     * selectedUsers is non-empty.
     */
    private void inviteUsers() {
        InviteToProposalRequestDTO request = new InviteToProposalRequestDTO();
        request.setProposalId(proposalId);

        List<Long> usersIds = new ArrayList<Long>();
        for (PeopleDTO selectedUser : selectedUsers) {
            usersIds.add(Long.valueOf(selectedUser.getUserId().longValue()));
        }
        request.setUsers(usersIds);

        new InviteToProposalTask(this, R.layout.view_loading, -1, -1)
                .execute(request, new TaskListener<InviteToProposalRequestDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(InviteToProposalRequestDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                        // Only 204 (No Content) counts as success; any other status shows an error
                        // and keeps the screen open, so the Facebook step does not run.
                        if (responseInfo.getStatusCode() == 204) {
                            ToastHelper.showSuccessMessage(ProposalInvitePeopleActivity.this, getString(R.string.proposal_invite_people_success));
                            // The screen closes only after both steps are done: it finishes here
                            // when there are no Facebook picks, otherwise after the Facebook flow
                            // ends.
                            if ((selectedFacebookFriends != null && selectedFacebookFriends.size() > 0) || (selectedFacebookGroups != null && selectedFacebookGroups.size() > 0)) {
                                sendFacebookInvitation();
                            } else {
                                finish();
                            }
                        } else {
                            ToastHelper.showErrorMessage(ProposalInvitePeopleActivity.this, getString(R.string.proposal_invite_people_error));
                        }
                    }

                    @Override
                    public void onServiceError(InviteToProposalRequestDTO request, Exception ex) {
                        // On a failed call the screen stays open, so the user can try again.
                        ToastHelper.showNetworkError(ProposalInvitePeopleActivity.this);
                    }
                });
    }

    @OptionsItem(android.R.id.home)
    public void back() {
        showExitConfirmationDialog();
    }

    private void showExitConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.invite_facebook_exit_dialog)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    // Closing returns RESULT_OK with the unchanged launching intent, so no picks
                    // are passed back.
                    public void onClick(DialogInterface dialog, int id) {
                        Tracker.getInstance().sendEvent("Invitar amigos a una propuesta", "Invitar: cierra vista");
                        finish();
                        setResult(RESULT_OK, getIntent());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel just dismisses the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    @Click(R.id.dsm_button)
    public void showDSMFriends() {
        Tracker.getInstance().sendView("Invitar a gente: Amigos DSM");
        selectedTab = SELECTED_TAB.DSM_FRIENDS;
        dsmButton.setSelected(true);
        facebookButton.setSelected(false);
        // Replacing the fragment drops any search results, since they share the same content
        // frame.
        InviteUsersFragment inviteUsersFragment = InviteUsersFragment_.builder()
                .proposalSportId(sportId)
                .proposalProvinceId(provinceId)
                .proposalCityId(cityId)
                .proposalDistrictId(districtId)
                .proposalGender(gender)
                .invitedUsersList(selectedUsers != null ? new ArrayList<PeopleDTO>(selectedUsers) : new ArrayList<PeopleDTO>())
                .build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, inviteUsersFragment).commit();
    }

    @Click(R.id.facebook_button)
    public void showFacebookFriends() {
        Tracker.getInstance().sendView("Invitar a gente: Amigos de Facebook");
        selectedTab = SELECTED_TAB.FACEBOOK_FRIENDS;
        dsmButton.setSelected(false);
        facebookButton.setSelected(true);
        // Each visit builds a new fragment from copies of the current friend and group picks, so
        // the picks survive tab switches.
        facebookFragment = FacebookInviteFriendsFragment_.builder()
                .selectedFriendList(selectedFacebookFriends != null
                        ? new ArrayList<UserGraphApiDTO>(selectedFacebookFriends)
                        : new ArrayList<UserGraphApiDTO>())
                .selectedGroupList(selectedFacebookGroups != null
                        ? new ArrayList<GroupGraphApiDTO>(selectedFacebookGroups)
                        : new ArrayList<GroupGraphApiDTO>()).build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, facebookFragment).commit();
    }

    private void showSearchUsers(String userName) {
        // The search fragment gets the query, the sport id and a copy of the user picks.
        InviteSearchUsersFragment inviteSearchUsersFragment = InviteSearchUsersFragment_.builder()
                .userName(userName)
                .sportName(sportId)
                .invitedUsersList(selectedUsers != null ? new ArrayList<PeopleDTO>(selectedUsers) : new ArrayList<PeopleDTO>())
                .build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, inviteSearchUsersFragment).commit();
    }

    private void sendFacebookInvitation() {
        // Null lists are passed as empty lists; the screen closes on success or either kind of
        // cancel, but stays open on error.
        inviteToProposal(proposalLink, selectedFacebookFriends != null ? selectedFacebookFriends : new ArrayList<UserGraphApiDTO>(), selectedFacebookGroups != null ? selectedFacebookGroups : new ArrayList<GroupGraphApiDTO>(), new FacebookLogic.FacebookCallbackListener() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onRequestCancelled() {
                finish();
            }

            @Override
            public void onInvitationCancelled() {
                finish();
            }
        });
    }

    @Override
    public void addFacebookFriend(UserGraphApiDTO userGraphApiDTO) {
        // Creates the list on the first add, since the extra may be absent.
        if (selectedFacebookFriends == null) {
            selectedFacebookFriends = new ArrayList<UserGraphApiDTO>();
        }
        selectedFacebookFriends.add(userGraphApiDTO);
    }

    @Override
    public void removeFacebookFriend(UserGraphApiDTO userGraphApiDTO) {
        // Removes the first entry equal to the given friend, as ArrayList.remove does.
        selectedFacebookFriends.remove(userGraphApiDTO);
    }

    @Override
    public void addFacebookGroup(GroupGraphApiDTO groupGraphApiDTO) {
        // Same lazy creation as for friends.
        if (selectedFacebookGroups == null) {
            selectedFacebookGroups = new ArrayList<GroupGraphApiDTO>();
        }
        selectedFacebookGroups.add(groupGraphApiDTO);
    }

    @Override
    public void removeFacebookGroup(GroupGraphApiDTO groupGraphApiDTO) {
        selectedFacebookGroups.remove(groupGraphApiDTO);
    }

    @Override
    public void addInvitedUser(PeopleDTO peopleDTO) {
        // Same lazy creation for app users.
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<PeopleDTO>();
        }
        selectedUsers.add(peopleDTO);
    }

    @Override
    public void removeInvitedUser(PeopleDTO peopleDTO) {
        selectedUsers.remove(peopleDTO);
    }

    @Override
    public void addAllUsers(List<PeopleDTO> usersList) {
        // Replaces the whole user selection with a copy of the given list.
        selectedUsers = new ArrayList<PeopleDTO>(usersList);
    }


    @Override
    public void removeAllUsers(List<PeopleDTO> usersList) {
        // Empties the user selection without reading the list passed in.
        selectedUsers.clear();
    }
}
