/*
 * List row for one conversation. bind fills the avatar, last-message time, counterpart name and
 * last-message text, and picks the background by read state. The click handlers open the
 * conversation detail or the counterpart's profile from the stored DTO, so bind must run before
 * any click.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.helpers.BindableView;
import com.torrodex.sportmeeting.helpers.DateFormatter;
import com.torrodex.sportmeeting.model.dto.ConversationDTO;
import com.torrodex.sportmeeting.model.dto.UserDTO;

import java.text.ParseException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_conversation_list_item)
public class ConversationListItemView extends BindableView<ConversationDTO> {

    @ViewById
    TextView hourText;

    @ViewById
    View rootView;

    @ViewById
    TextView userNameText;

    @ViewById
    TextView descriptionText;

    @ViewById
    UserAvatarView userAvatar;

    ConversationDTO conversationDTO;

    public ConversationListItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(ConversationDTO conversationDTO) {

        this.conversationDTO = conversationDTO;

        userAvatar.bind(conversationDTO.getWith());

        // A date the formatter cannot parse hides the time field rather than leaving earlier text
        // in a reused row.
        try {
            hourText.setText(DateFormatter.getThreadInstance().formatMessageDate(getContext(),conversationDTO.getLastMessage().getDate()));
            hourText.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            hourText.setVisibility(View.GONE);
        }
        userNameText.setText(conversationDTO.getWith().getFullName());
        descriptionText.setText(conversationDTO.getLastMessage().getText());

        // Runs after setText because Linkify scans the text currently set and turns web URLs into
        // links.
        Linkify.addLinks(descriptionText, Linkify.WEB_URLS);

        // Read conversations use the normal shadow background; unread ones use the unread variant.
        if(conversationDTO.getReaded())
        {
            rootView.setBackgroundResource(R.drawable.drop_shadow_view);
        }else
        {
            rootView.setBackgroundResource(R.drawable.drop_shadow_unread_item_view);
        }
    }

    /**
     * Tapping the message text opens the same conversation detail as tapping the row.
     */
    @Click(R.id.description_text)
    public void descriptionClick()
    {
        openDetails();
    }

    @Click(R.id.general_layout)
    public void openDetails() {
        final UserDTO user = conversationDTO.getWith();
        // Passes the counterpart's user id and getName(), not the full name shown in the row.
        ConversationDetailActivity_.intent(getContext()).userId(user.getUserId()).userName(user.getName()).start();
    }

    @Click(R.id.user_name_text)
    public void clickUserNameText()
    {
        openUserDetails();
    }

    @Click(R.id.user_avatar)
    public void openUserDetails()
    {
        // Uses a plain Intent that carries the counterpart's user id under the extra "userId".
        Intent userProfile = new Intent(getContext(), UserProfileActivity_.class);
        userProfile.putExtra("userId", conversationDTO.getWith().getUserId());
        getContext().startActivity(userProfile);
    }
}
