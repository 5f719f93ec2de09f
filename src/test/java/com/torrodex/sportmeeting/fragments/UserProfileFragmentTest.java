/*
 * Checks that the add-conversation menu item on another user's profile starts the conversation
 * screen for that user. It then builds the conversation screen from that same intent and checks
 * that it titles itself with the bare name passed to addUser.
 */
package com.torrodex.sportmeeting.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.State;

public class UserProfileFragmentTest extends AppTestCase {

	@Test
	public void sendMessageOnAProfileOpensTheConversation() throws Exception {
		// Job 54: Start a conversation from a profile: UserProfileFragment (item_add_conversation)
		signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		UserProfileActivity_ profile = openProfile(ana.id);
		assertTrue(shadowOf(profile).getOptionsMenu().findItem(R.id.item_add_conversation).isVisible());
		shadowOf(profile).clickMenuItem(R.id.item_add_conversation);

		Intent next = nextStarted(profile);
		assertEquals(ConversationDetailActivity_.class.getName(), next.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing extra fails the check, since addUser gives the
		// user an id of its own.
		assertEquals(ana.id, next.getIntExtra("userId", 0));
		ConversationDetailActivity_ conversation = Robolectric.buildActivity(ConversationDetailActivity_.class, next).setup().get();
		assertEquals("Conversación con Ana", conversation.getSupportActionBar().getTitle().toString());
	}
}
