/*
 * Callbacks that InviteFriendsView uses for its invite and dismiss buttons.
 */
package com.torrodex.sportmeeting.views;

public interface InviteFriendsInterface {

    void inviteFriends();

    void hideInviteFriendsView();
}
