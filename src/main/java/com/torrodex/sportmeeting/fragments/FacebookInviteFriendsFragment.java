package com.torrodex.sportmeeting.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.adapters.FacebookInviteFriendsAdapter;
import com.torrodex.sportmeeting.helpers.GraphApiHelper;
import com.torrodex.sportmeeting.helpers.ListItemMixType;
import com.torrodex.sportmeeting.helpers.ListItemViewEventListener;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.FacebookLogic;
import com.torrodex.sportmeeting.model.dto.GroupGraphApiDTO;
import com.torrodex.sportmeeting.model.dto.UserGraphApiDTO;
import com.torrodex.sportmeeting.views.FacebookInviteFriendsCellView;
import com.torrodex.sportmeeting.views.FacebookInviteFriendsHeaderView;
import com.facebook.Response;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * FacebookInviteFriendsFragment
 * <p/>
 * Fragment to show Facebook friends and groups to invite them to the applications.
 */
@EFragment(R.layout.fragment_facebook_invite_friends)
public class FacebookInviteFriendsFragment extends Fragment {

    private final static String LOG_TAG = FacebookInviteFriendsFragment.class.getName();

    /** Listener interface to comunicate with invite friend view fragment container */
    public interface FacebookInviteFriendsListener
    {
        /**
         * Each call comes after the fragment's own selected list has been changed, so the
         * container sees the state the row now shows.
         */
        public void addFacebookFriend(final UserGraphApiDTO userGraphApiDTO);
        public void removeFacebookFriend(final UserGraphApiDTO userGraphApiDTO);
        public void addFacebookGroup(final GroupGraphApiDTO groupGraphApiDTO);
        public void removeFacebookGroup(final GroupGraphApiDTO groupGraphApiDTO);
    }

    /** Receive list of already selected friend objects */
    @FragmentArg
    ArrayList<UserGraphApiDTO> selectedFriendList;

    /** Receive list of already selected group objects */
    @FragmentArg
    ArrayList<GroupGraphApiDTO> selectedGroupList;

    /** View elements */
    @ViewById
    ListView list;

    /**
     * Shown instead of the list whenever both the filtered friends and the filtered groups are
     * empty.
     */
    @ViewById
    LinearLayout noItemsLayout;

    /** Invite friends listener */
    private FacebookInviteFriendsListener inviteFriendsListener;

    /** ListView adapter */
    private FacebookInviteFriendsAdapter facebookInviteFriendsAdapter;

    /** All friend list */
    private List<UserGraphApiDTO> friendList;

    /** All group list */
    private List<GroupGraphApiDTO> groupList;

    /** The friend list filtered by the search term */
    private List<UserGraphApiDTO> filteredFriendList = new ArrayList<UserGraphApiDTO>();

    /** The group list filtered by the search term */
    private List<GroupGraphApiDTO> filteredGroupList = new ArrayList<GroupGraphApiDTO>();

    /** Facebook logic */
    private FacebookLogic facebookLogic = new FacebookLogic(new FacebookLogic.FacebookSessionListener(){

        @Override
        public void onSessionOpened() {
            // The flag makes the friend and group requests run only for the first session opening
            // after initViews. Later openings of the session do nothing here.
            if(initingSessionToRetrieveFriendsAndGroups)
            {
                // mark boolean to valid false because init Facebook session method only must to be invoke
                // the first time otherwise in the method "onSessionOpened" this method will be called
                // with a loop
                initingSessionToRetrieveFriendsAndGroups = !initingSessionToRetrieveFriendsAndGroups;
                // ask for friends
                facebookLogic.requestFriendsInfo(FacebookInviteFriendsFragment.this.getActivity(), new FacebookLogic.FacebookRequestListener() {
                    // Groups are requested only after the friends arrive, so friendList and
                    // groupList are both set before the first filter runs. updateFilteredObjects
                    // iterates both lists and needs them to be non-null.
                    @Override
                    public void onRequestCompleted(Response response) {
                        // parse user list and save in local variable
                        friendList = GraphApiHelper.parseUserListFromFQLResponse(response);

                        // ask for group list
                        facebookLogic.requestGroupsInfo(FacebookInviteFriendsFragment.this.getActivity(), new FacebookLogic.FacebookRequestListener() {
                            @Override
                            public void onRequestCompleted(Response response) {
                                // parse groups and filter
                                groupList = GraphApiHelper.parseGroupListFromFQLResponse(response);
                                // The filter typed so far; an empty one keeps every friend and
                                // group, since String.contains("") is always true.
                                updateFilteredObjects(filterText);
                            }
                        });
                    }
                });
            }
        }

        // Closing the session leaves the loaded lists and rows unchanged.
        @Override
        public void onSessionClosed() {

        }

        @Override
        public void onUserCancelledLogin() {
            // Friends and groups can only be loaded through an open session, so cancelling the
            // login closes the host activity.
            getActivity().finish();
        }
    });

    /**
     * The adapter holds this same list. updateList clears and refills it in place, so it must not
     * be reassigned after initViews.
     */
    List<ListItemMixType> items = new ArrayList<ListItemMixType>();
    /**
     * Holds the last search query. It is reapplied after every selection toggle so that rebuilding
     * the rows keeps the current filter.
     */
    private String filterText = "";
    private boolean initingSessionToRetrieveFriendsAndGroups;

    /*************************************************************
     * Fragment lifecycle
     *************************************************************/

    @AfterViews
    void initViews() {
        // retrieve friends and groups once the session is opened
        initingSessionToRetrieveFriendsAndGroups = true;

        // open session
        facebookLogic.initFacebookSessionForPublish(getActivity());

        // set list
        list.setDivider(null);
        // Rows are separated only by their own layout, so the list draws no dividers.
        list.setDividerHeight(0);

        // hide no items layout
        noItemsLayout.setVisibility(View.GONE);

        // set list view adapter
        facebookInviteFriendsAdapter = new FacebookInviteFriendsAdapter(getActivity(), items);
        // The adapter is bound to items. Later changes go through items followed by
        // notifyDataSetChanged.
        list.setAdapter(facebookInviteFriendsAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before the @AfterViews method, so facebookLogic receives the saved state
        // before the session is opened in initViews.
        super.onCreate(savedInstanceState);

        // notify to Facebook logic
        facebookLogic.onCreate(getActivity(), savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // notify to Facebook logic
        facebookLogic.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // notify to Facebook logic
        facebookLogic.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // notify to Facebook logic
        facebookLogic.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // notify to Facebook logic
        facebookLogic.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so that a login result delivered to this fragment reaches the Facebook
        // session.
        super.onActivityResult(requestCode, resultCode, data);

        // parse data into Facebook logic
        facebookLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // try to cast the parent fragment or activity to the interface
        try
        {
            // If the cast fails the error is only logged and the listener stays null. That is why
            // every selection callback checks it for null.
            inviteFriendsListener =  (FacebookInviteFriendsListener)activity;
        }
        catch (ClassCastException e)
        {
            Log.e(
                    LOG_TAG,
                    "Class " + activity.getClass().getName() + " must implement FacebookInviteFriendsFragment"
            );
        }
    }

    /*************************************************************
     * View changes handler
     *************************************************************/

    private void showOrHideListView() {
        // The empty message appears only when neither section has a single match.
        if(filteredFriendList.size() == 0 && filteredGroupList.size() == 0)
        {
            list.setVisibility(View.GONE);
            noItemsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            list.setVisibility(View.VISIBLE);
            noItemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every row from the filtered lists: the groups section first, then the friends
     * section. Each section has a header, and its last cell is flagged.
     */
    private void updateList() {
        items.clear();

        // build groups
        if(filteredGroupList.size() > 0)
        {
            // add header
            FacebookInviteFriendsHeaderView groupHeader = new FacebookInviteFriendsHeaderView(
                getResources().getString(R.string.invite_facebook_header_title_groups),
                R.drawable.invitar_facebook_grupos_ic
            );
            items.add(groupHeader);

            for(final GroupGraphApiDTO groupGraphApiDTO:filteredGroupList)
            {
                // The checked state comes from selectedGroupList.contains, so it depends on how
                // the DTO defines equality.
                FacebookInviteFriendsCellView itemCell = new FacebookInviteFriendsCellView(
                        groupGraphApiDTO,
                        selectedGroupList.contains(groupGraphApiDTO),
                        new ListItemViewEventListener<GroupGraphApiDTO>(){
                            @Override
                            public void onListEvent(int actionId, GroupGraphApiDTO item, View rowView) {
                                // 5: cell selection toggled
                                if(actionId == 5)
                                {
                                    // After toggling, the options menu is invalidated and the rows
                                    // are rebuilt with filterText. This makes each cell's checked
                                    // state match selectedGroupList again.
                                    if(selectedGroupList.contains(groupGraphApiDTO))
                                    {
                                        selectedGroupList.remove(groupGraphApiDTO);
                                        // send the event to the fragment container
                                        if(inviteFriendsListener != null)
                                        {
                                            inviteFriendsListener.removeFacebookGroup(groupGraphApiDTO);
                                        }

                                        // Friends and groups send the same tracker labels, so the
                                        // events do not tell them apart.
                                        Tracker.getInstance().sendEvent("Invitar amigos de Facebook", "Invitar amigos Facebook: pulsar botón Quitar selección");
                                    }
                                    else
                                    {
                                        selectedGroupList.add(groupGraphApiDTO);
                                        // send the event to the fragment container
                                        if(inviteFriendsListener != null)
                                        {
                                            inviteFriendsListener.addFacebookGroup(groupGraphApiDTO);
                                        }

                                        Tracker.getInstance().sendEvent("Invitar amigos de Facebook", "Invitar amigos Facebook: pulsar botón Seleccionar");
                                    }
                                    // fire the select options update
                                    getActivity().supportInvalidateOptionsMenu();
                                    // update filtered objects
                                    updateFilteredObjects(filterText);
                                }
                            }
                        }
                );
                items.add(itemCell);
            }
            // retrieve the last inserted item and mark as last row
            FacebookInviteFriendsCellView lastGroupsCell = (FacebookInviteFriendsCellView) items.get(items.size() - 1);
            // filteredGroupList is non-empty, so at least one cell follows the header. The last
            // item is always a cell, never the header, and the cast holds.
            if(lastGroupsCell != null)
            {
                // Flags the final row of the groups section.
                lastGroupsCell.setLastRow(true);
            }
        }

        // build friends
        if(filteredFriendList.size() > 0)
        {
            // add header
            FacebookInviteFriendsHeaderView friendsHeader = new FacebookInviteFriendsHeaderView(
                    getResources().getString(R.string.invite_facebook_header_title_friends),
                    R.drawable.invitar_facebook_amigos_ic
            );
            items.add(friendsHeader);

            for(final UserGraphApiDTO userGraphApiDTO:filteredFriendList)
            {
                FacebookInviteFriendsCellView itemCell = new FacebookInviteFriendsCellView(
                    userGraphApiDTO,
                    selectedFriendList.contains(userGraphApiDTO),
                    new ListItemViewEventListener<UserGraphApiDTO>() {
                        @Override
                        public void onListEvent(int actionId, UserGraphApiDTO item, View rowView) {
                            // 5: cell selection toggled
                            if(actionId == 5)
                            {
                                // Same toggle as for groups: update the list, notify the
                                // container, track, then rebuild with the current filter.
                                if(selectedFriendList.contains(userGraphApiDTO))
                                {
                                    selectedFriendList.remove(userGraphApiDTO);
                                    // send the event to the fragment container
                                    if(inviteFriendsListener != null)
                                    {
                                        inviteFriendsListener.removeFacebookFriend(userGraphApiDTO);
                                    }

                                    Tracker.getInstance().sendEvent("Invitar amigos de Facebook", "Invitar amigos Facebook: pulsar botón Quitar selección");
                                }
                                else
                                {
                                    selectedFriendList.add(userGraphApiDTO);
                                    // send the event to the fragment container
                                    if(inviteFriendsListener != null)
                                    {
                                        inviteFriendsListener.addFacebookFriend(userGraphApiDTO);
                                    }

                                    Tracker.getInstance().sendEvent("Invitar amigos de Facebook", "Invitar amigos Facebook: pulsar botón Seleccionar");
                                }
                                // fire the select options update
                                getActivity().supportInvalidateOptionsMenu();
                                // update filtered objects
                                updateFilteredObjects(filterText);
                            }
                        }
                    }
                );
                items.add(itemCell);
            }
            // retrieve the last inserted item and mark as last row
            FacebookInviteFriendsCellView lastFriendsCell = (FacebookInviteFriendsCellView) items.get(items.size() - 1);
            // filteredFriendList is non-empty, so the last item is a friend cell, not the friends
            // header.
            if(lastFriendsCell != null)
            {
                lastFriendsCell.setLastRow(true);
            }
        }

        // items was changed in place, so the adapter must be told before the list is shown again.
        facebookInviteFriendsAdapter.notifyDataSetChanged();

        // update list view visibility
        showOrHideListView();
    }

    /*************************************************************
     * Search
     *************************************************************/

    private void updateFilteredObjects(String filterString) {
        // clear filtered items
        filteredFriendList.clear();
        // Both filtered lists are emptied first, so the groups and friends found by a previous
        // filter never carry over.
        filteredGroupList.clear();

        // convert to lower case the filter string
        filterString = filterString.toLowerCase();

        // filter friends
        for(UserGraphApiDTO friend:friendList)
        {
            // Case-insensitive substring match, using the default locale for toLowerCase. For
            // example, "RUN" becomes "run" and matches "Running Club".
            if(friend.getName().toLowerCase().contains(filterString))
            {
                filteredFriendList.add(friend);
            }
        }

        // filter groups
        for(GroupGraphApiDTO group:groupList)
        {
            if(group.getName().toLowerCase().contains(filterString))
            {
                filteredGroupList.add(group);
            }
        }

        // update the UI list
        updateList();
    }

    /*************************************************************
     * Public Methods
     *************************************************************/

    /**
     * Fragment search method
     * @param query current query string
     */
    public boolean search(String query)
    {
        // save the filter string
        this.filterText = query;
        // trigger the filter string method once friends and groups are loaded
        if(friendList != null && groupList != null)
        {
            updateFilteredObjects(query);
        }
        // always returns false
        return false;
    }
}
