/*
 * Exercises the main screen's messages and notifications sections, log-out and the invite dialog
 * against the backend server. Tests seed users, messages and notifications in server.state under
 * its lock, then build MainActivity and switch sections through the options menu. They read both
 * the rows of the shared section list and the unread counts that the screen writes into menu
 * titles. Row clicks are checked through the intents they start, one screen per target type.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.UserLogic;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.State;

public class MainActivityTest extends AppTestCase {

	private MainActivity_ openMain() {
		return Robolectric.buildActivity(MainActivity_.class).setup().get();
	}

	private static int background(View row) {
		// Tells unread rows (drop_shadow_unread_item_view) from read ones (drop_shadow_view) by
		// the drawable resource the background was inflated from.
		return shadowOf(row.findViewById(R.id.root_view).getBackground()).getCreatedFromResId();
	}

	private String menuTitle(MainActivity_ main, int id) {
		// The section titles carry the unread count in parentheses, for example "Mensajes (1)".
		return shadowOf(main).getOptionsMenu().findItem(id).getTitle().toString();
	}

	@Test
	public void conversationsListShowsLatestFirstMarksThemReadAndOpensOne() throws Exception {
		// Job 52: Conversations list: MainActivity messages section: GET /conversations, POST /conversations/read, GET /conversations/number
		State.User me = signIn("me@example.com", "Me");
		State.User ana;
		State.User bo;
		synchronized (server.state) {
			ana = server.state.addUser("ana@example.com", "secret", "Ana", "Lopez", "FEMALE");
			bo = server.state.addUser("bo@example.com", "secret", "Bo", "Ruiz", "MALE");
			// Bo's message is already read and my reply is the newest in that conversation, so
			// Bo's row shows "Sure" with the read background even though Bo has not read it.
			server.state.addMessage(bo.id, me.id, "Tennis tomorrow?").readed = true;
			server.state.addMessage(me.id, bo.id, "Sure");
			// Ana's two unread messages are the newest, so her conversation comes first and shows
			// her last text.
			server.state.addMessage(ana.id, me.id, "Hello");
			server.state.addMessage(ana.id, me.id, "Are you there?");
		}
		MainActivity_ main = openMain();
		shadowOf(main).clickMenuItem(R.id.item_section_messages);
		ListView list = (ListView) main.findViewById(R.id.section_list);
		// Four messages make two rows, one per other user.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.item_new_conversation).isVisible());
		shadowOf(list).populateItems();

		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		assertEquals("Ana Lopez", text(first, R.id.user_name_text));
		assertEquals("Are you there?", text(first, R.id.description_text));
		assertEquals(R.drawable.drop_shadow_unread_item_view, background(first));
		assertEquals("Bo Ruiz", text(second, R.id.user_name_text));
		assertEquals("Sure", text(second, R.id.description_text));
		assertEquals(R.drawable.drop_shadow_view, background(second));

		// what Ana sent is now read on the server, and the count follows
		waitFor(() -> menuTitle(main, R.id.item_section_messages).equals("Mensajes (0)"));
		synchronized (server.state) {
			for (State.Message message : server.state.messages) {
				assertTrue(message.toId != me.id || message.readed);
			}
		}

		first.findViewById(R.id.general_layout).performClick();
		Intent next = nextStarted(main);
		assertEquals(ConversationDetailActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals(ana.id, next.getIntExtra("userId", 0));
		assertEquals("Ana", next.getStringExtra("userName"));
	}

	@Test
	public void unreadCountsInTheMenuCountConversationsNotMessages() throws Exception {
		State.User me = signIn("me@example.com", "Me");
		synchronized (server.state) {
			State.User ana = server.state.addUser("ana@example.com", "secret", "Ana", "Lopez", "FEMALE");
			// Two unread messages from one sender count as one conversation, giving (1), while the
			// two notifications count one by one, giving (2).
			server.state.addMessage(ana.id, me.id, "One");
			server.state.addMessage(ana.id, me.id, "Two");
			server.state.notify(me.id, "USER_PROFILE", "NOTIFICATION_NEW_FOLLOWER", "Ana follows you", ana.id, null);
			server.state.notify(me.id, "USER_PROFILE", "NOTIFICATION_NEW_FOLLOWER", "Ana follows you again", ana.id, null);
		}
		MainActivity_ main = openMain();
		waitFor(() -> menuTitle(main, R.id.item_section_messages).equals("Mensajes (1)")
				&& menuTitle(main, R.id.item_section_notifications).equals("Notificaciones (2)"));
		// the new-conversation item belongs to the messages section alone
		assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.item_new_conversation).isVisible());

		// opening notifications reads them all, and leaves the messages unread
		shadowOf(main).clickMenuItem(R.id.item_section_notifications);
		waitFor(() -> menuTitle(main, R.id.item_section_notifications).equals("Notificaciones (0)"));
		assertEquals("Mensajes (1)", menuTitle(main, R.id.item_section_messages));
	}

	@Test
	public void notificationsListOpensTheScreenOfEachType() throws Exception {
		// Job 56: Notifications list and open the related item: MainActivity notifications section: GET /notifications, /notifications/number, POST /notifications/read
		State.User me = signIn("me@example.com", "Me");
		State.User ana;
		synchronized (server.state) {
			ana = server.state.addUser("ana@example.com", "secret", "Ana", "Lopez", "FEMALE");
			server.state.notify(me.id, "USER_PROFILE", "NOTIFICATION_NEW_FOLLOWER", "Ana follows you", ana.id, null);
			// The last argument is the related item's id: 7 opens proposal 7 and 8 opens status 8
			// below; it is null where the target is the sender.
			server.state.notify(me.id, "PROPOSAL", "NOTIFICATION_PROPOSAL_SIGNUP", "Ana signed up", ana.id, 7L);
			server.state.notify(me.id, "STATUS", "NOTIFICATION_NEW_STATUS_COMMENT", "Ana commented", ana.id, 8L);
			server.state.notify(me.id, "CONVERSATION", null, "Ana sent you a message: Hi", ana.id, null);
		}
		MainActivity_ main = openMain();
		shadowOf(main).clickMenuItem(R.id.item_section_notifications);
		ListView list = (ListView) main.findViewById(R.id.section_list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).populateItems();

		// newest first, all unread until the next load; the server has them read already
		assertEquals("Ana sent you a message: Hi", text(list.getChildAt(0), R.id.description_text));
		assertEquals("Ana follows you", text(list.getChildAt(3), R.id.description_text));
		// The name shown on the conversation notice is the generic "Un usuario", not Ana's.
		assertEquals("Un usuario", text(list.getChildAt(0), R.id.user_name_text));
		assertEquals(R.drawable.drop_shadow_unread_item_view, background(list.getChildAt(0)));
		// The server marks every notification read once the list loads, while the rows keep the
		// unread look; this is polled under the state lock.
		waitFor(() -> {
			synchronized (server.state) {
				for (State.Notification notification : server.state.notifications) {
					if (!notification.readed) {
						return false;
					}
				}
				return true;
			}
		});

		list.getChildAt(0).findViewById(R.id.openDetailsButton).performClick();
		// This row's start is awaited; the later rows are checked with nextStarted right after
		// their clicks.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent conversation = nextStarted(main);
		assertEquals(ConversationDetailActivity_.class.getName(), conversation.getComponent().getClassName());
		assertEquals(ana.id, conversation.getIntExtra("userId", 0));
		// Building the detail from that intent shows that the user's first name reaches its title.
		ConversationDetailActivity_ detail = Robolectric.buildActivity(ConversationDetailActivity_.class, conversation).setup().get();
		assertEquals("Conversación con Ana", detail.getSupportActionBar().getTitle().toString());

		// The status notice opens from its description text, not only from the details button.
		list.getChildAt(1).findViewById(R.id.description_text).performClick();
		Intent status = nextStarted(main);
		assertEquals(StatusUpdateDetailsActivity_.class.getName(), status.getComponent().getClassName());
		assertEquals(8L, status.getLongExtra("statusUpdateId", 0));

		list.getChildAt(2).findViewById(R.id.openDetailsButton).performClick();
		Intent proposal = nextStarted(main);
		assertEquals(ProposalDetailActivity_.class.getName(), proposal.getComponent().getClassName());
		assertEquals(7L, proposal.getLongExtra("proposalId", 0));

		list.getChildAt(3).findViewById(R.id.openDetailsButton).performClick();
		Intent profile = nextStarted(main);
		assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
		assertEquals(ana.id, profile.getIntExtra("userId", 0));
	}

	@Test
	public void logOut() throws Exception {
		// Job 7: Log out
		signIn("me@example.com", "Me");
		MainActivity_ main = openMain();
		// a timeline filter, as the filter screen leaves it
		DecathlonLogic.getInstance().setCurrentGender("FEMALE");
		shadowOf(main).clickMenuItem(R.id.item_logout);

		assertEquals(LoginActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Log-out leaves no user logged in memory and stores user id 0.
		assertFalse(UserLogic.getInstance().userLogged());
		assertEquals(0, (int) preferences().userId().get());
		// the next user starts with no filter
		assertFalse(DecathlonLogic.getInstance().areFiltersApplied());
	}

	@Test
	public void inviteDialogShowsAtTheFirstStartAndEveryThirdAfter() throws Exception {
		// Job 65: Background: the invite-the-app dialog every third start
		signIn("me@example.com", "Me");
		boolean[] shown = new boolean[4];
		MainActivity_ main = null;
		// Four starts, each earlier screen finished first; the dialog shows at start 0 and again
		// at start 3, giving true, false, false, true.
		for (int start = 0; start < shown.length; start++) {
			if (main != null) {
				main.finish();
			}
			main = openMain();
			shown[start] = shownDialog(main, "inviteDialog") != null;
		}
		assertArrayEquals(new boolean[] { true, false, false, true }, shown);

		View dialog = shownDialog(main, "inviteDialog");
		assertEquals("Invita a tus amigos", text(dialog, R.id.title_text));
		// The Facebook button opens the invite screen and closes the dialog.
		dialog.findViewById(R.id.facebook_button).performClick();
		assertEquals(FacebookInviteFriendsActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
		assertNull(shownDialog(main, "inviteDialog"));
	}
}
