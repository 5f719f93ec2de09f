package com.torrodex.sportmeeting.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.State;

public class UserProfileFragmentTest extends AppTestCase {

	/** The profile as a conversation row or a timeline item opens it, once the user has loaded. */
	private UserProfileActivity_ openProfile(State.User user) throws Exception {
		UserProfileActivity_ profile = Robolectric.buildActivity(UserProfileActivity_.class,
				UserProfileActivity_.intent(RuntimeEnvironment.getApplication()).userId(user.id).get()).setup().get();
		waitFor(() -> ((TextView) profile.findViewById(R.id.user_name_text)).length() > 0);
		return profile;
	}

	@Test
	public void sendMessageOnAProfileOpensTheConversation() throws Exception {
		// Job 54: Start a conversation from a profile: UserProfileFragment (item_add_conversation)
		signIn("me@example.com", "Me");
		State.User ana;
		synchronized (server.state) {
			ana = server.state.addUser("ana@example.com", "secret", "Ana", "Lopez", "FEMALE");
		}
		UserProfileActivity_ profile = openProfile(ana);
		assertTrue(shadowOf(profile).getOptionsMenu().findItem(R.id.item_add_conversation).isVisible());
		shadowOf(profile).clickMenuItem(R.id.item_add_conversation);

		Intent next = nextStarted(profile);
		assertEquals(ConversationDetailActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals(ana.id, next.getIntExtra("userId", 0));
		ConversationDetailActivity_ conversation = Robolectric.buildActivity(ConversationDetailActivity_.class, next).setup().get();
		assertEquals("Conversación con Ana", conversation.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void myOwnProfileOffersNoConversation() throws Exception {
		State.User me = signIn("me@example.com", "Me");
		UserProfileActivity_ profile = openProfile(me);
		assertFalse(shadowOf(profile).getOptionsMenu().findItem(R.id.item_add_conversation).isVisible());
		assertTrue(shadowOf(profile).getOptionsMenu().findItem(R.id.item_edit_avatar).isVisible());
	}
}
