/*
 * Robolectric tests for the one-to-one conversation screen, opened with the other user's id and
 * name as the conversations list opens it. The test backend is seeded with messages under a lock
 * on server.state. The tests check the message order and layout, that a message written in the
 * input dialog is posted and appended, and how empty and blank texts are handled.
 */
package com.torrodex.sportmeeting.activities.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.views.MessageLeftView_;
import com.torrodex.sportmeeting.views.MessageRightView_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.State;

public class ConversationDetailActivityTest extends AppTestCase {

	/** The conversation with a user, opened as a row of the conversations list opens it. */
	private ConversationDetailActivity_ open(State.User with) throws Exception {
		// The user name travels in the intent, so the title does not wait for the server.
		ConversationDetailActivity_ screen = Robolectric.buildActivity(ConversationDetailActivity_.class,
				ConversationDetailActivity_.intent(RuntimeEnvironment.getApplication()).userId(with.id).userName(with.name).get()).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		// The message list is shown only after the conversation has loaded.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void readsTheConversationAndSendsAMessage() throws Exception {
		// Job 53: Read a conversation and send a message: ConversationDetailActivity: GET/POST /conversations/{uid}
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		synchronized (server.state) {
			// The message from the other user is added first, so it is the oldest.
			server.state.addMessage(ana.id, me.id, "Running on Sunday?");
			server.state.addMessage(me.id, ana.id, "Yes, at 9");
		}
		ConversationDetailActivity_ screen = open(ana);
		// The title is built from the userName extra.
		assertEquals("Conversación con Ana", screen.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		// Robolectric does not lay out list rows by itself; this creates the child views so
		// getChildAt can return them.
		shadowOf(list).populateItems();
		// oldest first, hers on the left and mine on the right, then the send button
		assertTrue(list.getChildAt(0) instanceof MessageLeftView_);
		assertEquals("Ana", text(list.getChildAt(0), R.id.user_name_text));
		assertEquals("Running on Sunday?", text(list.getChildAt(0), R.id.message_text));
		assertTrue(list.getChildAt(1) instanceof MessageRightView_);
		assertEquals("Tú", text(list.getChildAt(1), R.id.user_name_text));
		assertEquals("Yes, at 9", text(list.getChildAt(1), R.id.message_text));

		// The row after the two messages holds the send button.
		list.getChildAt(2).findViewById(R.id.send_message_button).performClick();
		answerInputDialog(screen, "See you there");
		// Three messages plus the send row make 4 adapter items, which shows the sent message has
		// been appended.
		waitFor(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).populateItems();
		// The new message is the third row, just above the send row.
		assertEquals("See you there", text(list.getChildAt(2), R.id.message_text));
		synchronized (server.state) {
			// Index 2 is the third stored message, after the two seeded ones.
			State.Message sent = server.state.messages.get(2);
			assertEquals(me.id, sent.fromId);
			assertEquals(ana.id, sent.toId);
			assertEquals("See you there", sent.text);
		}
	}

	@Test
	public void emptyTextIsNotSentAndARefusedMessageShowsTheNetworkError() throws Exception {
		signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		ConversationDetailActivity_ screen = open(ana);

		// The action bar's add item opens the same input dialog as the send row.
		shadowOf(screen).clickMenuItem(R.id.action_add);
		answerInputDialog(screen, "");
		// An empty answer makes no request, so the test lets pending work run and then expects no
		// toast.
		runDelayed(100);
		assertEquals(null, latestToastText());

		// blank text goes out, and the server's 400 is reported
		shadowOf(screen).clickMenuItem(R.id.action_add);
		answerInputDialog(screen, "   ");
		// A blank text is sent, so the test waits for the toast reporting the server's refusal.
		waitFor(() -> latestToastText() != null);
		assertEquals(screen.getString(R.string.network_error), latestToastText());
		synchronized (server.state) {
			// Neither attempt stored a message.
			assertTrue(server.state.messages.isEmpty());
		}
	}
}
