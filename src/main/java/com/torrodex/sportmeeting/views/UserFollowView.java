/*
 * Row view for one follower: it shows the name, an optional level, the first place's province, the
 * avatar, and a follow or unfollow button styled from the user's amIFollowing flag. load must run
 * before the follow button is clicked, since the handler dereferences the stored user without a
 * null check. A click sends a follow or unfollow request for that user through a task. On the
 * expected status code, the handler flips the flag and restyles the button in place without
 * reloading the row. Tapping the name opens that user's profile.
 */
package com.torrodex.sportmeeting.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.FollowerDTO;
import com.torrodex.sportmeeting.model.dto.PlaceDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.tasks.profile.FollowTask;
import com.torrodex.sportmeeting.tasks.profile.UnfollowTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_user_follow)
public class UserFollowView extends RelativeLayout {

    /**
     * Set by load and read by clickName; it stays null until load runs, and a tap on the name then
     * does nothing.
     */
    UserDTO userDTO;

    @ViewById
    UserAvatarView userAvatar;

    @ViewById
    TextView userNameText;

    @ViewById
    TextView levelText;

    @ViewById
    TextView locationText;

    @ViewById
    Button followButton;

    /**
     * Holds the same user as userDTO after load; the follow handlers update its amIFollowing flag
     * in place, so the next click sends the opposite request.
     */
    private UserDTO followerUserDTO;

    public UserFollowView(Context context) {
        super(context);
    }

    public UserFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @AfterViews
    public void initView() {
    }

    /**
     * follower and its user must both be non-null, since both are dereferenced without checks.
     */
    public void load(FollowerDTO follower, String sportId) {
        userDTO = follower.getUser();
        userNameText.setText(follower.getUser().getFullName());

        // A null level hides the text; otherwise the level is shown as its plain value, so level 3
        // displays as "3".
        if (follower.getLevel() == null) {
            levelText.setVisibility(GONE);
        } else {
            levelText.setVisibility(VISIBLE);
            levelText.setText(String.valueOf(follower.getLevel()));
        }

        // Only the first place is shown, cast to PlaceDTO, and it must have a province; a null or
        // empty list sets an empty string, so an earlier value on this view is cleared.
        if (follower.getPlaces() != null && !follower.getPlaces().isEmpty()) {
            locationText.setText(((PlaceDTO) follower.getPlaces().get(0)).getProvince().getName());
        } else {
            locationText.setText("");
        }
        followerUserDTO = follower.getUser();
        // Three states: null hides the button, true shows a red unfollow button and false shows a
        // green follow button.
        if (followerUserDTO.getAmIFollowing() != null) {
            followButton.setVisibility(VISIBLE);
            if (followerUserDTO.getAmIFollowing()) {
                followButton.setBackgroundResource(R.drawable.common_button_red);
                followButton.setText(R.string.unfollow);
            } else {
                followButton.setBackgroundResource(R.drawable.common_button_green);
                followButton.setText(R.string.follow);
            }
        } else {
            followButton.setVisibility(GONE);
        }

        // Para el usuario con id 1 el botón se oculta.
        if (followerUserDTO.getUserId() == 1) {
            followButton.setVisibility(GONE);
        }

        userAvatar.bind(follower.getUser());
    }

    @Click(R.id.follow_button)
    public void followUnfollowUser() {
        // The id is sent as a string, so getUserId must be non-null; user 42 is sent as "42".
        RequestByUserIdDTO request = new RequestByUserIdDTO();
        request.setUserId(followerUserDTO.getUserId().toString());

        if (followerUserDTO.getAmIFollowing() != null) {
            if (followerUserDTO.getAmIFollowing()) {
                // The task receives the context cast to Activity, so this view must live in an
                // Activity context or the cast throws ClassCastException.
                UnfollowTask task = new UnfollowTask((Activity) getContext(), R.layout.view_loading, -1, -1);
                task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO defaultResponseDTO, ResponseInfo responseInfo) {
                        // Only status 204 counts as a successful unfollow; any other status leaves
                        // the flag and the button unchanged and shows an error toast.
                        if (responseInfo.getStatusCode() == 204) {
                            Tracker.getInstance().sendEvent("Perfil Usuario", "Seguir_Siguiendo");
                            followerUserDTO.setAmIFollowing(false);
                            followButton.setBackgroundResource(R.drawable.common_button_green);
                            followButton.setText(R.string.follow);
                        } else {
                            ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.unfollow_error));
                        }
                    }

                    @Override
                    public void onServiceError(RequestByUserIdDTO request, Exception exception) {
                        // A transport failure keeps the current state and only shows the network
                        // error.
                        ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.network_error));
                    }
                });
            } else {
                FollowTask task = new FollowTask((Activity) getContext(), R.layout.view_loading, -1, -1);
                task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {
                    @Override
                    public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO defaultResponseDTO, ResponseInfo responseInfo) {
                        // A follow succeeds only on status 201; the flag then becomes true, so the
                        // next click takes the unfollow branch.
                        if (responseInfo.getStatusCode() == 201) {
                            Tracker.getInstance().sendEvent("Perfil Usuario", "Seguir_Siguiendo");
                            followerUserDTO.setAmIFollowing(true);
                            followButton.setBackgroundResource(R.drawable.common_button_red);
                            followButton.setText(R.string.unfollow);
                        } else {
                            ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.follow_error));
                        }
                    }

                    @Override
                    public void onServiceError(RequestByUserIdDTO request, Exception exception) {
                        ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.network_error));
                    }
                });
            }
        } else {
            UnfollowTask task = new UnfollowTask((Activity) getContext(), R.layout.view_loading, -1, -1);
            task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO defaultResponseDTO, ResponseInfo responseInfo) {
                    if (responseInfo.getStatusCode() == 201) {
                        Tracker.getInstance().sendEvent("Perfil Usuario", "Seguir_Seguidores");
                        followerUserDTO.setAmIFollowing(true);
                        followButton.setBackgroundResource(R.drawable.common_button_red);
                        followButton.setText(R.string.unfollow);
                    } else {
                        ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.unfollow_error));
                    }
                }

                @Override
                public void onServiceError(RequestByUserIdDTO request, Exception exception) {
                    ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.network_error));
                }
            });
        }

    }

    @Click(R.id.user_name_text)
    public void clickName() {
        if (userDTO != null) {
            // Uses the user stored by load rather than followerUserDTO, although after load both
            // hold the same user.
            Intent intent = new Intent(getContext(), UserProfileActivity_.class);
            intent.putExtra("userId", userDTO.getUserId());
            getContext().startActivity(intent);
        }
    }
}
