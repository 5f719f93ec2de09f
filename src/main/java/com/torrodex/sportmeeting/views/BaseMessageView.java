/*
 * Shows one chat message: sender avatar, a header naming the sender, linkified text and a
 * formatted date, all found as child views by id. bind reruns initViews on every call, so it also
 * works for the attribute-set constructors, which skip the lookup.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.DateFormatter;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.MessageDTO;

import java.text.ParseException;

public class BaseMessageView extends RelativeLayout {

    private UserAvatarView_ avatarView;
    private TextView userNameText;
    private TextView messageText;
    private TextView dateText;

    public BaseMessageView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Unlike the single-argument constructor, child views are not looked up here; bind does it
     * before use.
     */
    public BaseMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMessageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initViews() {
        avatarView = (UserAvatarView_) findViewById(R.id.avatar_view);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        messageText = (TextView) findViewById(R.id.message_text);
        dateText = (TextView) findViewById(R.id.date_text);
    }

    public void bind(MessageDTO messageDTO) {
        initViews();
        avatarView.bind(messageDTO.getFrom());
        // Your own messages get a fixed header; for others, the sender's name replaces the {user}
        // placeholder.
        if (DecathlonLogic.getInstance().isMe(messageDTO.getFrom().getUserId()))
            userNameText.setText(getContext().getString(R.string.conversation_my_message_header));
        else
            userNameText.setText(getContext().getString(R.string.conversation_other_message_header).replace("{user}", messageDTO.getFrom().getName()));
        messageText.setText(messageDTO.getText());
        // Turns web URLs in the message into clickable links.
        Linkify.addLinks(messageText, Linkify.WEB_URLS);
		// If the date cannot be parsed, the date text is left empty and the bind still completes.
		try {
			dateText.setText(DateFormatter.getThreadInstance().formatMessageDate(getContext(), messageDTO.getDate()));
		} catch (ParseException e) {
			dateText.setText("");
		}
    }
}
