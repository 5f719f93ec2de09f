/*
 * Searches the server for users by name and sport, one page at a time, and lets the user toggle
 * which of them are invited. Each page takes two requests: FindUsersByNameTask returns the users,
 * then GetUsersSportInfoTask fills in their level and places. Only after that is the page handed
 * to the adapter and appended to usersList. The invited list arrives as a fragment argument, is
 * passed to the adapter, and is edited in place on each toggle, and the host activity is told
 * through InviteSearchUsersListener when it implements it. The adapter's showMore advances
 * usersPage, and the failure paths take it back.
 */
package com.torrodex.sportmeeting.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.adapters.InviteUserAdapter;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.model.dto.FindUsersByNameRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetUsersSportInfoRequestDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoDTO;
import com.torrodex.sportmeeting.model.dto.UserSportInfoListDTO;
import com.torrodex.sportmeeting.tasks.search.FindUsersByNameTask;
import com.torrodex.sportmeeting.tasks.user.GetUsersSportInfoTask;
import com.torrodex.sportmeeting.views.InviteUserItemView;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_invite_search_users)
public class InviteSearchUsersFragment extends Fragment {

    private final static String LOG_TAG = InviteSearchUsersFragment.class.getName();

    /**
     * Called on the host activity after each toggle, once the invited list has already been
     * changed.
     */
    public interface InviteSearchUsersListener {
        public void addInvitedUser(final PeopleDTO user);
        public void removeInvitedUser(final PeopleDTO user);
    }

    /**
     * Must be supplied as an argument, since onSelect calls contains, add and remove on it without
     * a null check.
     */
    @FragmentArg
    ArrayList<PeopleDTO> invitedUsersList;
    /**
     * Must be non-null, because searchUsers calls replaceAll on it; spaces become '+', so "ana
     * lopez" is sent as "ana+lopez".
     */
    @FragmentArg
    String userName;
    @FragmentArg
    String sportName;

    @ViewById ListView friendsList;
    @ViewById TextView noUsersText;

    private InviteUserAdapter inviteUserAdapter;
    private InviteSearchUsersListener inviteSearchUsersListener;
    /**
     * Holds every user loaded so far across pages. Here only its size is read, to tell an empty
     * later page apart from a search that found nobody at all.
     */
    private List<PeopleDTO> usersList=new ArrayList<PeopleDTO>();
    /**
     * Becomes false only when no page has ever returned users. After page 1 brings 10 users and
     * page 2 comes back empty, it stays true, so showMore would still ask for page 3. The empty
     * page is reflected only in the adapter flag set from the page size.
     */
    private boolean hasMoreResults;
    /**
     * Starts at 0 and grows by one on each showMore. A page that fails takes it back, so the next
     * showMore asks for that page again. It is never reset.
     */
    private int usersPage=0;

    @AfterViews
    void init()
    {
        inviteUserAdapter = new InviteUserAdapter(invitedUsersList, getActivity(), new InviteUserItemView.InviteUserItemListener() {
            @Override
            public void onSelect(PeopleDTO user) {
                if(invitedUsersList.contains(user))
                {
                    invitedUsersList.remove(user);
                    if(inviteSearchUsersListener!=null)
                        inviteSearchUsersListener.removeInvitedUser(user);
                }
                else
                {
                    invitedUsersList.add(user);
                    if(inviteSearchUsersListener!=null)
                        inviteSearchUsersListener.addInvitedUser(user);
                }
                // Redraws the options menu so that it reflects the changed invited list.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void showMore() {
                if(hasMoreResults)
                {
                    // Increments before searchUsers because the request reads usersPage when it is
                    // built.
                    usersPage++;
                    searchUsers();
                }
            }
        });
        friendsList.setAdapter(inviteUserAdapter);
        friendsList.setDivider(null);
        friendsList.setDividerHeight(0);
        // Requests page 0 as soon as the views are bound.
        searchUsers();
    }

    private void searchUsers() {
        FindUsersByNameRequestDTO request = new FindUsersByNameRequestDTO();
        request.setName(userName.replaceAll(" ","+"));
        request.setSportName(sportName);
        request.setPage(usersPage);
        FindUsersByNameTask usersTask = new FindUsersByNameTask(getActivity(),R.layout.view_loading,-1,-1);
        usersTask.execute(request, new TaskListener<FindUsersByNameRequestDTO,UserListDTO>() {
            @Override
            public void onServiceResponse(FindUsersByNameRequestDTO request, UserListDTO serviceResponse, ResponseInfo responseInfo) {
                // Any status other than 200 shows a toast, takes the page number back and leaves
                // the list and the flags unchanged.
                if(responseInfo.getStatusCode()== HttpURLConnection.HTTP_OK)
                {
                    // set pagination.
                    inviteUserAdapter.setGoingToShowMoreObjects(serviceResponse.getResult().size() > 0);

                    // With no earlier users and an empty page, the no-users text is shown. An
                    // empty page that follows earlier results still passes this check, keeps the
                    // list visible, and goes on with an empty list.
                    if(usersList.size() > 0 || serviceResponse.getResult().size() > 0) {
                        noUsersText.setVisibility(View.GONE);
                        friendsList.setVisibility(View.VISIBLE);
                        hasMoreResults = true;
                        // Only the PeopleDTO inside each UserDTO is kept for the adapter.
                        List<PeopleDTO> usersTemporalList = new ArrayList<>();
                        for(UserDTO userDTO:serviceResponse.getResult()) {
                            usersTemporalList.add(userDTO.getPeopleDTO());
                        }
                        // get level and places
                        getLevelAndPlaceInfo(usersTemporalList);
                    }
                    else
                    {
                        hasMoreResults = false;
                        noUsersText.setVisibility(View.VISIBLE);
                        friendsList.setVisibility(View.GONE);
                    }
                }
                else
                {
                    usersPage--;
                    ToastHelper.showErrorMessage(getActivity(),getString(R.string.create_proposal_invite_users_error));
                }
            }

            @Override
            public void onServiceError(FindUsersByNameRequestDTO request, Exception exception) {
                // A network failure also takes the page back, so the next showMore asks for the
                // same page; the list is left as it was.
                usersPage--;
                ToastHelper.showNetworkError(getActivity());
            }
        });
    }

    /**
     * Method to get user places and sport level
     * @param users list of PeopleDTO without level or places
     */
    private void getLevelAndPlaceInfo(final List<PeopleDTO> users) {
        // map users by id
        final Map<Integer,PeopleDTO> usersMap = new HashMap<Integer, PeopleDTO>();
        // Keys users by id, so a duplicate id in one page keeps only the last entry. HashMap
        // iteration also means the server's order is not kept when values() is read later.
        for(PeopleDTO people:users)
        {
            usersMap.put(people.getUserId(), people);
        }

        // request sport info for the users
        GetUsersSportInfoRequestDTO request = new GetUsersSportInfoRequestDTO();
        request.setSportName(sportName);
        // The sport-info request asks for exactly the ids now in the map.
        request.setUserIds(new ArrayList<Integer>(usersMap.keySet()));

        // task
        GetUsersSportInfoTask task = new GetUsersSportInfoTask(getActivity(),R.layout.view_loading,-1,-1);
        task.execute(request, new TaskListener<GetUsersSportInfoRequestDTO, UserSportInfoListDTO>() {
            @Override
            public void onServiceResponse(GetUsersSportInfoRequestDTO request, UserSportInfoListDTO response, ResponseInfo responseInfo) {
                // A non-200 status skips enrichment, but the users are still shown below, without
                // level or places.
                if(responseInfo.getStatusCode() == HttpURLConnection.HTTP_OK)
                {
                    for(UserSportInfoDTO sportInfo : response.getResult())
                    {
                        // Assumes every id in the response was one of the requested ids; an
                        // unknown id yields null here.
                        PeopleDTO people = usersMap.get(sportInfo.getUserId());
                        people.setLevel(sportInfo.getLevel());
                        people.setPlaces(sportInfo.getPlaces());
                    }
                }

                // set data
                inviteUserAdapter.updateElements(new ArrayList<PeopleDTO>(usersMap.values()));
                // Appended to usersList only after enrichment, so the size checks in searchUsers
                // count this page from now on.
                usersList.addAll(new ArrayList<PeopleDTO>(usersMap.values()));
            }

            @Override
            public void onServiceError(GetUsersSportInfoRequestDTO request, Exception exception) {
                // set data
                inviteUserAdapter.updateElements(new ArrayList<PeopleDTO>(usersMap.values()));
                // On a network error the page is still shown and counted, just without sport info.
                usersList.addAll(new ArrayList<PeopleDTO>(usersMap.values()));
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // try to cast the parent fragment or activity to the interface
        try
        {
            // Takes the listener from the attaching activity. If the activity does not implement
            // the interface, the error is only logged and the field stays null, so onSelect skips
            // the notifications.
            inviteSearchUsersListener =  (InviteSearchUsersListener) activity;
        }
        catch (ClassCastException e)
        {
            Log.e(
                    InviteSearchUsersFragment.LOG_TAG,
                    "Class " + activity.getClass().getName() + " must implement " + InviteSearchUsersFragment.class.getName()
            );
        }
    }
}
