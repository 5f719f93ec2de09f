/*
 * Renders the body of one timeline status entry. `bind` copies a `TimelineDTO` into the header,
 * welcome, shared-link, training-result, text, image, comment-count and bounce-button views. It
 * sets every section's visibility, colours and texts on each call, so a reused view keeps nothing
 * from the entry it showed before. The DTO is stored in `statusUpdate` for the click handlers:
 * `followUnfollowUser` runs a follow or unfollow task and updates the welcome button on success,
 * and `showURL` opens the shared link. The view fields are filled only after
 * `TimelineStatusInfoView_` inflates the layout, so `bind` and the handlers must run after that.
 */
package com.torrodex.sportmeeting.views;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.WebViewActivity_;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.tasks.profile.FollowTask;
import com.torrodex.sportmeeting.tasks.profile.UnfollowTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(R.layout.view_timeline_status_info)
public class TimelineStatusInfoView extends LinearLayout {

    @ViewById
    TextView subtitleText;

    // user info
    @ViewById
    ImageView avatarImage;
    @ViewById
    TextView userNameText;
    @ViewById
    TextView dateText;
    @ViewById
    ImageView bounceButton;

    // achievement info
    @ViewById
    LinearLayout achievementView;
    @ViewById
    TextView achievementTitleText;
    @ViewById
    TextView achievementDescriptionText;

    // content info
    @ViewById
    TimelineImageBlockView imageBlock;

    @ViewById
    TextView timelineText;

    @ViewById
    TextView commentCountText;

    /**
     * This holds the entry last passed to `bind` and is null before the first `bind`. The follow
     * and link handlers read it, so they need a prior `bind`. The follow handler also changes its
     * `amIFollowing` flag in place, so binding the same DTO again shows the new state.
     */
    private TimelineDTO statusUpdate;

    // welcome info
    @ViewById
    LinearLayout welcomeLayout;
    @ViewById
    UserAvatarView welcomeUserAvatar;
    @ViewById
    TextView welcomeUserNameText;
    @ViewById
    TextView welcomeLocationText;
    @ViewById
    TextView welcomeSportsText;
    @ViewById
    Button welcomeFollowButton;
    @ViewById
    LinearLayout timelineLayout;

    @ViewById
    LinearLayout linkLayout;
    @ViewById
    ImageView linkImage;
    @ViewById
    TextView linkText;
    @ViewById
    TextView linkUrlText;

    public TimelineStatusInfoView(Context context) {
        super(context);
    }

    public TimelineStatusInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(TimelineDTO statusUpdate) {
        this.statusUpdate = statusUpdate;

        // The tags are reset to 0 first, so an entry with no user cannot keep the user id of the
        // entry previously bound. The avatar and name tags then carry the user id that the click
        // listeners see.
        avatarImage.setTag(0);
        userNameText.setTag(0);
        if (statusUpdate.getUser() != null) {
            if (statusUpdate.getUser().getAvatar() != null) {
                ImageLoader.getInstance().displayImage(statusUpdate.getUser().getAvatar(), avatarImage);
            } else {
                // When the user has no avatar URL, the app logo takes the place of the previous
                // entry's image.
                avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
            }
            userNameText.setText(statusUpdate.getUser().getFullName());
            avatarImage.setTag(statusUpdate.getUser().getUserId());
            userNameText.setTag(statusUpdate.getUser().getUserId());
        } else {
            avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
            userNameText.setText("");
        }
        // Date formatting is delegated to `DecathlonLogic`, so the format is the same as elsewhere
        // that uses it.
        dateText.setText(DecathlonLogic.getInstance().formatDate(statusUpdate.getDate()));

        // These default colours, the empty subtitle drawable and the "published" subtitle are set
        // on every `bind`. They undo any blue styling a reused view kept from a welcome or share
        // entry; the two branches below override them.
        userNameText.setTextColor(getResources().getColor(R.color.decathlon_user_name_text));
        dateText.setTextColor(getResources().getColor(R.color.decathlon_date_text));

        subtitleText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));
        subtitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        timelineText.setTextColor(getResources().getColor(R.color.decathlon_light_grey));

        subtitleText.setText(getContext().getString(R.string.timeline_user_published));

        // Si es de tipo bienvenida (WELCOME)
        if (statusUpdate.isWelcomeStatus()) {
            userNameText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));
            dateText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));

            subtitleText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));
            timelineText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));

            subtitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.interaccion_bienvenida_ic, 0, 0, 0);
            subtitleText.setText(getResources().getString(R.string.timeline_status_welcome_text));

            welcomeLayout.setVisibility(View.VISIBLE);
            welcomeUserAvatar.bind(statusUpdate.getWelcomeInfo().getUser());
            welcomeUserNameText.setText(statusUpdate.getWelcomeInfo().getUser().getFullName());
            welcomeLocationText.setText(statusUpdate.getWelcomeInfo().getFullPlace());
            welcomeSportsText.setText(statusUpdate.getWelcomeInfo().getUser().getAllSports());

            // The follow button is hidden when the welcomed user is the current user. Otherwise a
            // red "unfollow" button means the user is already followed and a green "follow" button
            // means not, which is the same mapping `followUnfollowUser` applies after a successful
            // call.
            if (!DecathlonLogic.getInstance().isMe(statusUpdate.getWelcomeInfo().getUser().getUserId())) {
                welcomeFollowButton.setVisibility(View.VISIBLE);
                if (statusUpdate.getWelcomeInfo().getUser().getAmIFollowing()) {
                    welcomeFollowButton.setBackgroundResource(R.drawable.common_button_red);
                    welcomeFollowButton.setText(R.string.unfollow);
                } else {
                    welcomeFollowButton.setBackgroundResource(R.drawable.common_button_green);
                    welcomeFollowButton.setText(R.string.follow);
                }
            } else {
                welcomeFollowButton.setVisibility(View.GONE);
            }
        } else {
            welcomeLayout.setVisibility(View.GONE);
        }

        // Si es de tipo compartir (SHARE)
        if (statusUpdate.isShareWeb()) {
            userNameText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));
            dateText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));

            subtitleText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));
            timelineText.setTextColor(getResources().getColor(R.color.decathlon_event_blue));

            subtitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.interaccion_enlace_ic, 0, 0, 0);
            subtitleText.setText(getResources().getString(R.string.timeline_status_share_link_text));

            linkLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(statusUpdate.getShareInfo().getImage(), linkImage);
            linkText.setText(statusUpdate.getShareInfo().getText());
            linkUrlText.setText(statusUpdate.getShareInfo().getUrl());
        } else {
            linkLayout.setVisibility(View.GONE);
        }

        // Resultado del entrenamiento
        if (statusUpdate.getTrainingResult() != null) {
            achievementView.setVisibility(View.VISIBLE);
            achievementDescriptionText.setText(statusUpdate.getTrainingResult());
            Linkify.addLinks(achievementDescriptionText, Linkify.WEB_URLS);
        } else {
            achievementView.setVisibility(View.GONE);
        }


        // Imagen y texto principal del evento
        if ((statusUpdate.getText() != null) && !statusUpdate.getText().isEmpty()) {
            timelineText.setVisibility(View.VISIBLE);
            timelineText.setText(statusUpdate.getText());
            Linkify.addLinks(timelineText, Linkify.WEB_URLS);
        } else {
            timelineText.setVisibility(View.GONE);
        }

        // The image block is bound only when there is at least one image, so
        // `TimelineImageBlockView.bind` never receives an entry without images.
        if ((statusUpdate.getImages() != null) && (statusUpdate.getImages().size() > 0)) {
            imageBlock.setVisibility(View.VISIBLE);
            imageBlock.bind(statusUpdate);
        } else {
            imageBlock.setVisibility(View.GONE);
        }

        // comentarios
        if ((statusUpdate.getNumComments() != null) && (statusUpdate.getNumComments() > 0)) {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(String.valueOf(statusUpdate.getNumComments()));
        } else {
            commentCountText.setVisibility(View.GONE);
        }

        bounceButton.setVisibility(statusUpdate.getAlreadyBounceByMe() ? View.GONE : View.VISIBLE);

        // Owners never see the bounce button. Other users see it enabled with the bounce icon, or
        // disabled with the "already bounced" drawable once they have bounced the entry. This
        // block sets the visibility in every case.
        if (statusUpdate.isProposalOwner()) {
            bounceButton.setVisibility(View.GONE);
        } else {
            bounceButton.setVisibility(View.VISIBLE);
            if (statusUpdate.getAlreadyBounceByMe()) {
                bounceButton.setEnabled(false);
                bounceButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.timeline_rebotado_but));
            } else {
                bounceButton.setEnabled(true);
                bounceButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.timeline_bounce_button));
            }
        }
    }

    /**
     * The listener is attached to the avatar, whose tag holds the bound user's id, or 0 when the
     * entry has no user.
     */
    public void setAvatarImageOnClickListener(OnClickListener userDetailListener) {
        avatarImage.setOnClickListener(userDetailListener);
    }

    /**
     * The action is chosen from the cached `amIFollowing` flag and not from the server, and the
     * user id is sent as a string. Casting the context to `Activity` throws `ClassCastException`
     * if the view was created with a non-Activity context. The flag and the button change only on
     * the expected success status.
     */
    @Click(R.id.welcome_follow_button)
    public void followUnfollowUser() {
        RequestByUserIdDTO request;

        request = new RequestByUserIdDTO();
        request.setUserId(statusUpdate.getWelcomeInfo().getUser().getUserId().toString());

        // Unfollow
        if (statusUpdate.getWelcomeInfo().getUser().getAmIFollowing()) {

            UnfollowTask task = new UnfollowTask((Activity) getContext(), R.layout.view_loading, -1, -1);
            task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {

                @Override
                public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO response,
                                              ResponseInfo responseInfo) {

                    // Only HTTP 204 counts as a successful unfollow. Any other status shows an
                    // error and leaves the flag and the button as they were.
                    if (responseInfo.getStatusCode() == 204) {
                        statusUpdate.getWelcomeInfo().getUser().setAmIFollowing(false);
                        welcomeFollowButton.setBackgroundResource(R.drawable.common_button_green);
                        welcomeFollowButton.setText(R.string.follow);
                    } else {
                        ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.unfollow_error));
                    }
                }

                @Override
                public void onServiceError(RequestByUserIdDTO request, Exception e) {
                    // A failed request, as opposed to a non-204 reply, shows the generic network
                    // error instead.
                    ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.network_error));
                }
            });
        }
        // Follow
        else {
            FollowTask task = new FollowTask((Activity) getContext(), R.layout.view_loading, -1, -1);
            task.execute(request, new TaskListener<RequestByUserIdDTO, DefaultResponseDTO>() {

                @Override
                public void onServiceResponse(RequestByUserIdDTO request, DefaultResponseDTO response,
                                              ResponseInfo responseInfo) {

                    // Only HTTP 201 counts as a successful follow. Setting the flag to true makes
                    // the next tap run the unfollow branch.
                    if (responseInfo.getStatusCode() == 201) {
                        statusUpdate.getWelcomeInfo().getUser().setAmIFollowing(true);
                        welcomeFollowButton.setBackgroundResource(R.drawable.common_button_red);
                        welcomeFollowButton.setText(R.string.unfollow);
                    } else {
                        ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.follow_error));
                    }
                }

                @Override
                public void onServiceError(RequestByUserIdDTO request, Exception e) {
                    // A failed follow request shows the same network-error message as the unfollow
                    // path.
                    ToastHelper.showErrorMessage(getContext(), getContext().getString(R.string.network_error));
                }
            });
        }
    }

    /**
     * `StringUtils.isEmpty` is true for both null and "", so a missing share info or URL makes the
     * tap do nothing. Otherwise the URL opens in `WebViewActivity_` with its navigation menu
     * shown.
     */
    @Click(R.id.link_layout)
    public void showURL() {
        if ((statusUpdate.getShareInfo() != null) && (!StringUtils.isEmpty(statusUpdate.getShareInfo().getUrl()))) {
            WebViewActivity_.intent(getContext()).urlToLoad(statusUpdate.getShareInfo().getUrl()).showNavigateMenu(true)
                    .start();
        }
    }

    /**
     * This exposes the content layout so the containing view can react to taps on the entry body.
     */
    public void setTimelineLayoutOnClickListener(OnClickListener onClickListener) {
        timelineLayout.setOnClickListener(onClickListener);
    }
}
