/*
 * A panel with two buttons that passes its clicks to an InviteFriendsInterface. The no-thanks
 * button asks for the panel to be hidden, and the Facebook button asks for an invite.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_invite_friends)
public class InviteFriendsView extends LinearLayout {

    /**
     * Until this is set, both buttons do nothing.
     */
    private InviteFriendsInterface inviteFriendsInterface;

    public InviteFriendsView(Context context) {
        super(context);
    }

    public InviteFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This view does not hide itself; hiding is left to the interface.
     */
    @Click(R.id.no_thanks_button)
    void hideView() {
        if (inviteFriendsInterface != null)
            inviteFriendsInterface.hideInviteFriendsView();
    }

    @Click(R.id.invite_facebook_button)
    void inviteFacebookFriends() {
        if (inviteFriendsInterface != null)
            inviteFriendsInterface.inviteFriends();
    }

    public void setInviteFriendsInterface(InviteFriendsInterface inviteFriendsInterface) {
        this.inviteFriendsInterface = inviteFriendsInterface;
    }
}
