/*
 * List row for one NotificationDTO. bind fills the date, a fixed user label and the linkified
 * text, and picks a read or unread background. Clicks on the text or the details button open the
 * screen the notification points to. bind keeps the DTO in a field, so openDetails relies on bind
 * having run first. For conversations, the target user is fetched with GetUserInfoTask and the
 * conversation screen opens from its callback. Proposal, status and profile notifications open
 * their screen at once, passing an id extra.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.StatusUpdateDetailsActivity_;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.helpers.BindableView;
import com.torrodex.sportmeeting.model.dto.NotificationDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;
import com.torrodex.sportmeeting.tasks.user.GetUserInfoTask;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.text.ParseException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_notification_list_item)
public class NotificationListItemView extends BindableView<NotificationDTO> {


    @ViewById
    TextView dateText;

    @ViewById
    TextView descriptionText;

    @ViewById
    TextView userNameText;

    @ViewById
    View rootView;

    /**
     * Last bound notification, read by openDetails. It is null until bind runs.
     */
    private NotificationDTO notificationDTO;

    public NotificationListItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(NotificationDTO notificationDTO) {
        this.notificationDTO = notificationDTO;

        // A date that fails to parse leaves the field blank instead of letting ParseException
        // escape from bind.
        try {
            dateText.setText(notificationDTO.getDateFormatted());
        } catch (ParseException e) {
            dateText.setText("");
        }

        // The user name is always the default string resource, never a value from the DTO.
        userNameText.setText(getContext().getString(R.string.notifications_default_user));
        descriptionText.setText(notificationDTO.getText());
        // Must follow setText, because Linkify works on the text already in the view. Only web
        // URLs are turned into links.
        Linkify.addLinks(descriptionText, Linkify.WEB_URLS);

        // Both branches set a background, so rebinding this view to another notification always
        // replaces the previous read or unread look.
        if (notificationDTO.getReaded()) {
            rootView.setBackgroundResource(R.drawable.drop_shadow_view);
        } else {
            rootView.setBackgroundResource(R.drawable.drop_shadow_unread_item_view);
        }


    }

    @Click(R.id.description_text)
    public void descriptionClick() {
        openDetails();
    }

    @Click(R.id.openDetailsButton)
    public void openDetails() {
        // A conversation needs the other user's id and name, so these are fetched first. Only a
        // 200 status opens the conversation. Any other status, or an error, leaves the user on the
        // current screen.
        if (notificationDTO.isConversation()) {
            GetUserInfoTask task = new GetUserInfoTask(R.layout.view_loading, -1, -1);
            RequestByUserIdDTO request = new RequestByUserIdDTO();
            // String.valueOf turns the DTO's user id into the string form the request carries.
            request.setUserId(String.valueOf(notificationDTO.getUserId()));
            task.execute(request, new TaskListener<RequestByUserIdDTO, UserDTO>() {
                @Override
                public void onServiceResponse(RequestByUserIdDTO requestDTO, UserDTO response, ResponseInfo responseInfo) {
                    if (responseInfo.getStatusCode() == 200) {
                        Intent conversationDetailActivity = new Intent(getContext(), ConversationDetailActivity_.class);
                        // The conversation screen reads the fetched user's id and name.
                        conversationDetailActivity.putExtra("userId", response.getUserId());
                        conversationDetailActivity.putExtra("userName", response.getName());
                        getContext().startActivity(conversationDetailActivity);
                    }
                }

                @Override
                public void onServiceError(RequestByUserIdDTO requestDTO, Exception ex) {
                    // Nothing to do...
                }
            });
        }
        // Checked independently of the conversation branch above. Among proposal, status and
        // profile, only the first match opens, in that order. A notification of none of these
        // kinds opens nothing here.
        if (notificationDTO.isProposal()) {
            Intent proposalDetailActivity = new Intent(getContext(), ProposalDetailActivity_.class);
            proposalDetailActivity.putExtra("proposalId", notificationDTO.getTimelineId());
            getContext().startActivity(proposalDetailActivity);
        } else if (notificationDTO.isStatus()) {
            Intent statusDetailsActivity = new Intent(getContext(), StatusUpdateDetailsActivity_.class);
            statusDetailsActivity.putExtra("statusUpdateId", notificationDTO.getTimelineId());
            getContext().startActivity(statusDetailsActivity);
        } else if (notificationDTO.isUserProfile()) {
            Intent userProfile = new Intent(getContext(), UserProfileActivity_.class);
            userProfile.putExtra("userId", notificationDTO.getUserId());
            getContext().startActivity(userProfile);
        }
    }


}
