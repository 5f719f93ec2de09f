/*
 * Shows a paged list of the users that the userId user follows, across all sports or for one sport
 * chosen from the sport menu. initViews attaches a UserFollowsAdapter to followingsList and loads
 * page zero. After that, the adapter's next-page events reach onListEvent, which advances
 * currentPage and runs loadFollowings again. Response handlers change followingsList in place,
 * clearing it for page zero and appending otherwise, then notify the adapter. The count label is
 * built from userDTO, whose per-sport following counts are refreshed by a totals request before a
 * per-sport page is fetched. An invite-friends panel controlled in onResume leads to a
 * WhatsApp/Facebook invite dialog.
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
import com.torrodex.sportmeeting.model.dto.GetFollowingsByUserSportResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetTotalFollowingsResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdPageDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdSportNamePageDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.model.dto.UserListDTO;
import com.torrodex.sportmeeting.tasks.profile.GetFollowingsByUserIdTask;
import com.torrodex.sportmeeting.tasks.profile.GetFollowingsByUserSportTask;
import com.torrodex.sportmeeting.tasks.profile.GetTotalFollowingsTask;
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
public class UserFollowingsActivity extends BaseSportMenuActivity implements ListEventListener<FollowerDTO> {
    /**
     * Provides the all-sports following count, the per-sport counts that loadFollowings replaces,
     * and the list behind getSports.
     */
    @Extra("userDTO")
    UserDTO userDTO;

    @Extra("userId")
    Integer userId;

    /**
     * A null value means all sports; it selects both the endpoint and the count that showTotals
     * shows.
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

    /**
     * Package-private, like followingsList, unlike the private counterparts in the followers
     * screen.
     */
    UserFollowsAdapter followsAdapter;

    /**
     * Zero-based page index. A response for page 0 replaces the rows, and any other page appends
     * them.
     */
    private int currentPage = 0;

    /**
     * The adapter holds this exact list, so every change is made in place and followed by
     * notifyDataSetChanged.
     */
    List<FollowerDTO> followingsList = new ArrayList<>();


    @AfterViews
    public void initViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.profile_following_title));

        // This activity listens for the adapter's list events, which is how next-page requests
        // arrive.
        followsAdapter = new UserFollowsAdapter(this, -1, followingsList);
        followsAdapter.setListEventListener(this);
        followListView.setAdapter(followsAdapter);

        if(sportId == null) {
            sportSelectionLabel.setText(getString(R.string.sport_selection_all));
        } else {
            // The label shows the sportId in upper case, both here and in onSportSelected.
            sportSelectionLabel.setText(sportId.toUpperCase());
        }

        currentPage = 0;
        loadFollowings();

        // Dismissing the panel records the choice through markFollowingsInviteFriendsAsCancelled,
        // and onResume decides later visibility by calling showFollowingsInviteFriendsView.
        inviteFriendsView.setInviteFriendsInterface(new InviteFriendsInterface() {
            @Override
            public void hideInviteFriendsView() {
                Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos: cerrar vista desde Siguiendo");
                inviteFriendsView.setVisibility(View.GONE);
                DecathlonLogic.getInstance().markFollowingsInviteFriendsAsCancelled();
            }

            @Override
            public void inviteFriends() {
                showInviteDialog();
            }
        });

        // Picks the analytics screen name by whether the profile is the current user's.
        if (DecathlonLogic.getInstance().isMe(userId)) {
            Tracker.getInstance().sendView("Mi perfil: Siguiendo");
        } else {
            Tracker.getInstance().sendView("Perfil de usuario: Siguiendo");
        }
    }

    private void loadFollowings() {
        if(sportId == null) {
            loadFollowings(sportId, currentPage);
            showTotals();
        } else {
            // Per-sport path: fetch this user's per-sport totals first, then the page.
            RequestByUserIdDTO requestByUserIdDTO = new RequestByUserIdDTO();
            requestByUserIdDTO.setUserId(String.valueOf(userId));

            GetTotalFollowingsTask task = new GetTotalFollowingsTask(this, R.layout.view_loading, -1, -1);
            task.execute(requestByUserIdDTO, new TaskListener<RequestByUserIdDTO, GetTotalFollowingsResponseDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdDTO request, GetTotalFollowingsResponseDTO response, ResponseInfo responseInfo) {
                    // Counts are stored before the page request and before showTotals reads
                    // getFollowingsBySport(sportId). On error only a toast appears and no page is
                    // fetched.
                    userDTO.setFollowingsCountBySport(response.getResult());
                    loadFollowings(sportId, currentPage);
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
     * The parameter sportId shadows the field and picks between the per-sport endpoint and the
     * by-user endpoint.
     */
    private void loadFollowings(String sportId, int page) {
        if(sportId != null) {
            RequestByUserIdSportNamePageDTO request = new RequestByUserIdSportNamePageDTO();
            request.setSportName(sportId);
            request.setUserId(String.valueOf(userId));
            request.setPage(page);

            GetFollowingsByUserSportTask task = new GetFollowingsByUserSportTask(this, R.layout.view_loading, -1, -1);
            task.execute(request, new TaskListener<RequestByUserIdSportNamePageDTO, GetFollowingsByUserSportResponseDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdSportNamePageDTO request, GetFollowingsByUserSportResponseDTO response, ResponseInfo responseInfo) {
                    // Any status other than 200 only shows a network toast.
                    if(responseInfo.getStatusCode() == 200) {
                        // Uses the page captured when the request was built. For example, page 0
                        // clears and refills the list, and page 1 adds its rows after page 0's.
                        if(page == 0) {
                            followingsList.clear();
                        }
                        followingsList.addAll(response.getResult());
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

            GetFollowingsByUserIdTask task = new GetFollowingsByUserIdTask(this, R.layout.view_loading, -1, -1);
            task.execute(requestByUserIdPageDTO, new TaskListener<RequestByUserIdPageDTO, UserListDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdPageDTO request, UserListDTO response, ResponseInfo responseInfo) {
                    if(responseInfo.getStatusCode() == 200) {
                        if(page == 0) {
                            followingsList.clear();
                        }
                        // getResultAsFollowers maps the user list into FollowerDTO rows, so both
                        // endpoints feed one list.
                        followingsList.addAll(response.getResultAsFollowers());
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
        // Shown only while isMe(userId) and showFollowingsInviteFriendsView() are both true, and
        // re-evaluated on each resume.
        inviteFriendsView.setVisibility(DecathlonLogic.getInstance().isMe(userId) && DecathlonLogic.getInstance().showFollowingsInviteFriendsView() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSportSelected(Sport sport) {
        // A null sport selects all sports.
        if (sport == null) {
            sportId = null;
        } else {
            sportId = sport.getSportId();
        }
        // Resetting to page 0 makes the first response for the new sport replace the old rows.
        currentPage = 0;
        if(sportId == null) {
            sportSelectionLabel.setText(getString(R.string.sport_selection_all));
        } else {
            sportSelectionLabel.setText(sportId.toUpperCase());
        }
        // Unlike the followers screen, the adapter is not told the new sport here. On the
        // per-sport path showTotals runs now and again when the totals arrive.
        loadFollowings();
        showTotals();
    }

    @Override
    public Sport getDefaultSport() {
        // Built from the current sportId, which may be null.
        return new Sport(sportId);
    }

    @Override
    public List<Sport> getSports() {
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
    public void onListEvent(int actionId, FollowerDTO followerDTO) {
        // 2: the adapter asks for the next page
        if(actionId == 2) {
            // For example, moving from page 0 to page 1 appends the next rows; with a sport
            // selected the totals request runs first.
            currentPage++;
            loadFollowings();
        }
    }

    @ItemClick(R.id.followListView)
    public void followListViewClicked(int position) {
        // A null item is ignored; otherwise the followed user's profile opens.
        FollowerDTO followerDTO = followsAdapter.getItem(position);
        if(followerDTO != null) {
            UserProfileActivity_.intent(this).userId(followerDTO.getUser().getUserId()).start();
        }
    }


    /**
     * Shows whichever count userDTO holds at call time; for a sport, that is the value from the
     * latest totals response.
     */
    public void showTotals() {
        if (sportId == null) {
            userCount.setText(ResourcesLogic.getInstance().getFollowing(userDTO.getFollowingsCount().intValue()));
        } else {
            userCount.setText(ResourcesLogic.getInstance().getFollowing(sportId, userDTO.getFollowingsBySport(sportId).intValue()));
        }
    }

    /**
     * Each choice logs an analytics event, then shares the app through WhatsApp or starts the
     * Facebook invite activity.
     */
    private void showInviteDialog() {
        InviteDialogFragment inviteDialog = new InviteDialogFragment();
        inviteDialog.setInviteDialogListener(new InviteDialogFragment.InviteDialogListener() {
            @Override
            public void onInviteWhatsapp() {
                Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Whatsapp: desde Siguiendo");
                WhatsappLogic.shareApp(UserFollowingsActivity.this);
            }

            @Override
            public void onInviteFacebook() {
                Tracker.getInstance().sendEvent("Invitar amigos de Whatsapp y Facebook", "Invitar amigos de Facebook: desde Siguiendo");
                FacebookInviteFriendsActivity_.intent(UserFollowingsActivity.this).start();
            }
        });
        inviteDialog.show(getSupportFragmentManager(), "inviteDialog");
    }
}
