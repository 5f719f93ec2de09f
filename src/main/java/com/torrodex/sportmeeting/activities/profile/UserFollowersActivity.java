/*
 * Shows a paged list of the users who follow the user given by the userId extra, either across all
 * sports or narrowed to one sport picked from the sport menu. initViews hooks a UserFollowsAdapter
 * to followerList and loads page zero. After that, the adapter's next-page events arrive through
 * onListEvent, which raises currentPage and runs loadFollowers again. Every response handler
 * writes into the same followerList the adapter reads and then notifies it: page zero replaces the
 * contents, and later pages append. The count label reads from userDTO, and on the per-sport path
 * a totals request refreshes that count first. An invite-friends panel, shown from onResume only
 * when the profile isMe and the logic allows it, opens a WhatsApp/Facebook invite dialog.
 */
package com.torrodex.sportmeeting.activities.profile;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.BaseSportMenuActivity;
import com.torrodex.sportmeeting.activities.FacebookInviteFriendsActivity_;
import com.torrodex.sportmeeting.adapters.UserFollowsAdapter;
import com.torrodex.sportmeeting.dialogs.InviteDialogFragment;
import com.torrodex.sportmeeting.helpers.ListEventListener;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.logic.WhatsappLogic;
import com.torrodex.sportmeeting.model.dto.FollowerDTO;
import com.torrodex.sportmeeting.model.dto.GetFollowersByUserSportResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetTotalFollowersResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.torrodex.sportmeeting.tasks.profile.GetFollowersByUserIdTask;
import com.torrodex.sportmeeting.tasks.profile.GetFollowersByUserSportTask;
import com.torrodex.sportmeeting.tasks.profile.GetTotalFollowersTask;
import com.torrodex.sportmeeting.views.InviteFriendsInterface;
import com.torrodex.sportmeeting.views.InviteFriendsView;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_follow)
@OptionsMenu(R.menu.sport_menu)
public class UserFollowersActivity extends BaseSportMenuActivity implements ListEventListener<FollowerDTO> {
    /**
     * Used for the all-sports count, for the per-sport counts that loadFollowers overwrites, and
     * for the menu's sport list; getSports and showTotals dereference it.
     */
    @Extra("userDTO")
    UserDTO userDTO;

    /**
     * Sent as a string in every request, and checked with isMe to pick the analytics screen name
     * and to decide the invite panel's visibility.
     */
    @Extra("userId")
    Integer userId;

    /**
     * A null value means all sports. It chooses both the endpoint in loadFollowers(String, int)
     * and the count that showTotals displays; onSportSelected replaces it.
     */
    @Extra("sportId")
    String sportId;

    @ViewById
    ListView followListView;

    @ViewById
    TextView sportSelectionLabel;

    @ViewById
    TextView userCount;

    @ViewById
    InviteFriendsView inviteFriendsView;

    private UserFollowsAdapter followsAdapter;

    /**
     * Zero-based. Page 0 replaces the list contents and any higher page appends to them.
     */
    private int currentPage = 0;

    /**
     * This same instance is handed to the adapter, so the handlers change it in place and call
     * notifyDataSetChanged instead of assigning a new list.
     */
    private List<FollowerDTO> followerList = new ArrayList<>();


    @AfterViews
    public void initViews() {

        // The Up arrow enabled here fires android.R.id.home, which goBack handles by finishing.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.profile_followers_title));

        // Registering this activity as the list listener routes the adapter's next-page requests
        // to onListEvent.
        followsAdapter = new UserFollowsAdapter(this, -1, followerList);
        followsAdapter.setListEventListener(this);
        followListView.setAdapter(followsAdapter);

        // On first display the label shows the raw sportId extra in upper case, while
        // onSportSelected shows the sport's localized name.
        if(sportId == null) {
            sportSelectionLabel.setText(getString(R.string.sport_selection_all));
        } else {
            sportSelectionLabel.setText(sportId.toUpperCase());
        }

        currentPage = 0;
        loadFollowers();

        // Closing the panel logs an event, hides it and calls
        // markFollowersInviteFriendsAsCancelled; onResume later asks
        // showFollowersInviteFriendsView whether to show it again.
        inviteFriendsView.setInviteFriendsInterface(new InviteFriendsInterface() {
            @Override
            public void hideInviteFriendsView() {
                Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos: cerrar vista desde Seguidores");
                inviteFriendsView.setVisibility(View.GONE);
                DecathlonLogic.getInstance().markFollowersInviteFriendsAsCancelled();
            }

            @Override
            public void inviteFriends() {
                showInviteDialog();
            }
        });

        // The analytics screen name depends on whether the viewed profile belongs to the current
        // user.
        if (DecathlonLogic.getInstance().isMe(userId)) {
            Tracker.getInstance().sendView("Mi perfil: Seguidores");
        } else {
            Tracker.getInstance().sendView("Perfil de usuario: Seguidores");
        }
    }

    /**
     * Without a sport, the page is fetched directly. With one, the per-sport totals are fetched
     * into userDTO first, then the page and the count. This also runs for every next-page request.
     */
    private void loadFollowers() {
        if(sportId == null) {
            loadFollowers(sportId, currentPage);
            showTotals();
        } else {
            // The totals request carries only the user id, not the sport or the page.
            RequestByUserIdDTO requestByUserIdDTO = new RequestByUserIdDTO();
            requestByUserIdDTO.setUserId(String.valueOf(userId));

            GetTotalFollowersTask task = new GetTotalFollowersTask(this, R.layout.view_loading, -1, -1);
            task.execute(requestByUserIdDTO, new TaskListener<RequestByUserIdDTO, GetTotalFollowersResponseDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdDTO request, GetTotalFollowersResponseDTO response, ResponseInfo responseInfo) {
                    // The per-sport counts are stored before showTotals reads
                    // getFollowersBySport(sportId). If this request fails, only a toast appears
                    // and no page is requested.
                    userDTO.setFollowersCountBySport(response.getResult());
                    // currentPage is read when the totals arrive, not when they were requested.
                    loadFollowers(sportId, currentPage);
                    showTotals();
                }

                @Override
                public void onServiceError(RequestByUserIdDTO request, Exception ex) {
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            });
        }
    }

    /**
     * The sportId parameter shadows the field. A non-null value uses the per-sport endpoint, and
     * null uses the plain by-user endpoint.
     */
    private void loadFollowers(String sportId, int page) {
        if(sportId != null) {
            RequestByUserIdSportNamePageDTO requestByUserIdSportNamePageDTO = new RequestByUserIdSportNamePageDTO();
            requestByUserIdSportNamePageDTO.setSportName(sportId);
            requestByUserIdSportNamePageDTO.setUserId(String.valueOf(userId));
            requestByUserIdSportNamePageDTO.setPage(page);

            GetFollowersByUserSportTask task = new GetFollowersByUserSportTask(this, R.layout.view_loading, -1, -1);
            task.execute(requestByUserIdSportNamePageDTO, new TaskListener<RequestByUserIdSportNamePageDTO, GetFollowersByUserSportResponseDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdSportNamePageDTO request, GetFollowersByUserSportResponseDTO response, ResponseInfo responseInfo) {
                    // A non-200 status shows a network toast and leaves the list as it was.
                    if(responseInfo.getStatusCode() == 200) {
                        // page is the value captured at request time. For example, a request for
                        // page 0 clears the list first, while a request for page 2 appends after
                        // the rows already there.
                        if(page == 0) {
                            followerList.clear();
                        }
                        followerList.addAll(response.getResult());
                        followsAdapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showNetworkError(getBaseActivity());
                    }
                }

                @Override
                public void onServiceError(RequestByUserIdSportNamePageDTO request, Exception ex) {
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            });
        } else {
            RequestByUserIdPageDTO requestByUserIdPageDTO = new RequestByUserIdPageDTO();
            requestByUserIdPageDTO.setPage(page);
            requestByUserIdPageDTO.setUserId(String.valueOf(userId));

            GetFollowersByUserIdTask task = new GetFollowersByUserIdTask(this, R.layout.view_loading, -1, -1);
            task.execute(requestByUserIdPageDTO, new TaskListener<RequestByUserIdPageDTO, UserListDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdPageDTO request, UserListDTO response, ResponseInfo responseInfo) {
                    if(responseInfo.getStatusCode() == 200) {
                        if(page == 0) {
                            followerList.clear();
                        }
                        // getResultAsFollowers turns the user list into FollowerDTO items, so both
                        // endpoints fill the same list type.
                        followerList.addAll(response.getResultAsFollowers());
                        followsAdapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showNetworkError(getBaseActivity());
                    }
                }

                @Override
                public void onServiceError(RequestByUserIdPageDTO request, Exception ex) {
                    ToastHelper.showNetworkError(getBaseActivity());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so the panel appears only when isMe(userId) and
        // showFollowersInviteFriendsView() are both true.
        inviteFriendsView.setVisibility(DecathlonLogic.getInstance().isMe(userId) && DecathlonLogic.getInstance().showFollowersInviteFriendsView() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSportSelected(Sport sport) {
        // A null sport stands for "all sports" and clears the filter.
        if (sport == null) {
            sportId = null;
        } else {
            sportId = sport.getSportId();
        }
        // Resetting to page 0 makes the next response replace the old sport's rows instead of
        // appending to them.
        currentPage = 0;
        if(sportId == null) {
            sportSelectionLabel.setText(getString(R.string.sport_selection_all));
        } else {
            sportSelectionLabel.setText(sport.getLocalizedName().toUpperCase());
        }
        // The adapter receives the new sport, which may be null, before any rows for that sport
        // arrive.
        followsAdapter.setCurrentSport(sportId);
        loadFollowers();
        // On the per-sport path this runs before the totals arrive. The response handler calls it
        // again once they do.
        showTotals();
    }

    @Override
    public Sport getDefaultSport() {
        // Wraps the current sportId, which may be null for all sports.
        return new Sport(sportId);
    }

    @Override
    public List<Sport> getSports() {
        // The sport menu offers the sports listed in userDTO.
        return userDTO.getSportEnum();
    }

    @Override
    public boolean canChangeSport() {
        return true;
    }

    @OptionsItem(android.R.id.home)
    public void goBack() {
        finish();
    }

    @Override
    public void onListEvent(int actionId, FollowerDTO item) {
        // 2: the adapter asks for the next page
        if(actionId == 2) {
            // For example, after page 0 this becomes 1, and loadFollowers appends the response; on
            // the per-sport path the totals are fetched again first.
            currentPage++;
            loadFollowers();
        }
    }

    @ItemClick(R.id.followListView)
    public void followListViewClicked(int position) {
        FollowerDTO followerDTO = followsAdapter.getItem(position);
        // getItem may return null, and a null result opens nothing; otherwise the clicked
        // follower's profile opens in a new UserProfileActivity.
        if(followerDTO != null) {
            UserProfileActivity_.intent(this).userId(followerDTO.getUser().getUserId()).start();
        }
    }

    /**
     * Formats whatever count userDTO holds when called. With a sport, that is the per-sport value
     * stored by the most recent totals response.
     */
    public void showTotals() {
        if (sportId == null) {
            userCount.setText(ResourcesLogic.getInstance().getFollowers(userDTO.getFollowersCount().intValue()));
        } else {
            userCount.setText(ResourcesLogic.getInstance().getFollowers(sportId, userDTO.getFollowersBySport(sportId).intValue()));
        }
    }

    /**
     * Each dialog option logs an analytics event, then either shares the app through WhatsApp or
     * starts the Facebook invite screen.
     */
    private void showInviteDialog() {
        InviteDialogFragment inviteDialog = new InviteDialogFragment();
        inviteDialog.setInviteDialogListener(new InviteDialogFragment.InviteDialogListener() {
            @Override
            public void onInviteWhatsapp() {
                Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Whatsapp: desde Seguidores");
                WhatsappLogic.shareApp(UserFollowersActivity.this);
            }

            @Override
            public void onInviteFacebook() {
                Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Facebook: desde Seguidores");
                FacebookInviteFriendsActivity_.intent(UserFollowersActivity.this).start();
            }
        });
        inviteDialog.show(getSupportFragmentManager(), "inviteDialog");
    }
}
