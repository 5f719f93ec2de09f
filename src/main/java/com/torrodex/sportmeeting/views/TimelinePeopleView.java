/*
 * Person card for the timeline. bind fills in the name, either the level with the first place or a
 * summary of sports, the follow button's look and the avatar, and keeps the person in a field.
 * Tapping the button sends an unfollow or follow request based on the stored amIFollowing flag.
 * The callback flips that flag and restyles the button only when it gets the expected success
 * status, so the next tap sends the opposite request. Error statuses and network failures show a
 * toast and leave the flag and button unchanged.
 */
package com.torrodex.sportmeeting.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.PeopleDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.tasks.profile.FollowTask;
import com.torrodex.sportmeeting.tasks.profile.UnfollowTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(R.layout.view_timeline_people)
public class TimelinePeopleView extends LinearLayout {
    @ViewById
    LinearLayout sportLayout;

    @ViewById
    TextView sportsText;

    @ViewById
    UserAvatarView userAvatar;

    @ViewById
    TextView userNameText;

    @ViewById
    TextView locationText;

    @ViewById
    Button followButton;

    @ViewById
    TextView levelText;

    /**
     * Last bound person; the click handler reads it and its callbacks update it, so bind must run
     * before the button is tapped.
     */
    private PeopleDTO peopleDTO;

    public TimelinePeopleView(Context context) {
        super(context);
    }

    public TimelinePeopleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelinePeopleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(PeopleDTO peopleDTO) {
        this.peopleDTO = peopleDTO;
        userNameText.setText(peopleDTO.getFullName());
        // The level-and-place row needs both a non-empty level and at least one place. Missing
        // either one falls back to the sports text; for example, a level with an empty place list
        // shows the sports summary.
        if (!StringUtils.isEmpty(peopleDTO.getLevel()) && peopleDTO.getPlaces()!=null && !peopleDTO.getPlaces().isEmpty()) {
            sportLayout.setVisibility(VISIBLE);
            sportsText.setVisibility(GONE);
            levelText.setText(String.valueOf(peopleDTO.getLevel()));
            // Only the first place in the list is shown.
            locationText.setText(peopleDTO.getPlaces().get(0).getFullPlace());
        } else {
            sportLayout.setVisibility(GONE);
            sportsText.setVisibility(VISIBLE);
            sportsText.setText(peopleDTO.getAllSports());
        }

        // A null flag hides the button. true shows a red Unfollow button and false a green Follow
        // button, matching what the callbacks set after a successful request.
        if (peopleDTO.getAmIFollowing() != null) {
            followButton.setVisibility(VISIBLE);
            if (peopleDTO.getAmIFollowing()) {
                followButton.setBackgroundResource(R.drawable.common_button_red);
                followButton.setText(R.string.unfollow);
            } else {
                followButton.setBackgroundResource(R.drawable.common_button_green);
                followButton.setText(R.string.follow);
            }
        } else {
            followButton.setVisibility(GONE);
        }

        // The avatar is bound last, after the text and button.
        userAvatar.bind(peopleDTO.getUserDTO());
    }

    @Click(R.id.follow_button)
    public void followUnfollowUser () {
        RequestByUserIdDTO request = new RequestByUserIdDTO();
        // The user id is sent as a string.
        request.setUserId(peopleDTO.getUserId().toString());

        // Branches on the flag stored in the DTO, not on the button text; because the callbacks
        // flip that flag on success, repeated taps alternate between unfollow and follow.
        if (peopleDTO.getAmIFollowing()) {
            // The context is cast to Activity, so this view must be created with an Activity
            // context.
            new UnfollowTask((Activity) getContext(),
                    R.layout.view_loading,
                    -1, -1)
                    .execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {
                        @Override
                        public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                            // Only 204 counts as success for unfollow; any other status, such as
                            // 200, shows the unfollow error and keeps the current state.
                            if (responseInfo.getStatusCode() == 204) {
                                peopleDTO.setAmIFollowing(false);
                                followButton.setBackgroundResource(R.drawable.common_button_green);
                                followButton.setText(R.string.follow);
                            } else {
                                ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.unfollow_error));
                            }
                        }

                        @Override
                        public void onServiceError(RequestByUserIdDTO request, Exception ex) {
                            ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.network_error));
                        }
                    });
        } else {
            new FollowTask((Activity) getContext(),
                    R.layout.view_loading,
                    -1, -1)
                    .execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {
                        @Override
                        public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO response, ResponseInfo responseInfo) {
                            // Only 201 counts as success for follow; any other status, such as
                            // 200, is treated as a failure.
                            if (responseInfo.getStatusCode() == 201) {
                                peopleDTO.setAmIFollowing(true);
                                followButton.setBackgroundResource(R.drawable.common_button_red);
                                followButton.setText(R.string.unfollow);
                            } else {
                                ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.follow_error));
                            }
                        }

                        @Override
                        public void onServiceError(RequestByUserIdDTO request, Exception ex) {
                            ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.network_error));
                        }
                    });
        }
    }
}
