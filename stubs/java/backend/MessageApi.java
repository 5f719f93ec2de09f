// Stands in for the app's backend REST API: private conversations and the notifications users get.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Call;
import backend.BackendServer.HttpError;
import backend.State.Message;
import backend.State.Notification;
import backend.State.User;

public class MessageApi {

	private final State state;

	public MessageApi(State state) {
		this.state = state;
	}

	/** The messages between two users, oldest first. */
	private List<Message> between(User me, User other) {
		List<Message> result = new ArrayList<Message>();
		for (Message message : state.messages) {
			if ((message.fromId == me.id && message.toId == other.id) || (message.fromId == other.id && message.toId == me.id)) {
				result.add(message);
			}
		}
		return result;
	}

	/** Whether the user has read everything sent to them in these messages. */
	private static boolean readed(User me, List<Message> messages) {
		for (Message message : messages) {
			if (message.toId == me.id && !message.readed) {
				return false;
			}
		}
		return true;
	}

	// GET /conversations: one per user the caller exchanged messages with, latest first
	public void getConversations(Call call) throws Exception {
		Map<Integer, Message> last = new LinkedHashMap<Integer, Message>();
		for (int i = state.messages.size() - 1; i >= 0; i--) {
			Message message = state.messages.get(i);
			int other = message.fromId == call.me.id ? message.toId : message.fromId;
			if ((message.fromId == call.me.id || message.toId == call.me.id) && !last.containsKey(other)) {
				last.put(other, message);
			}
		}
		Views views = new Views(state, call.me);
		JSONArray conversations = new JSONArray();
		for (Map.Entry<Integer, Message> conversation : last.entrySet()) {
			User other = state.users.get(conversation.getKey());
			JSONObject json = new JSONObject();
			// a conversation is known by the other user's id, as the app marks it read by that id
			json.put("id", other.id);
			json.put("readed", readed(call.me, between(call.me, other)));
			json.put("with", views.user(other));
			json.put("lastMessage", views.message(conversation.getValue()));
			conversations.put(json);
		}
		call.reply(200, new JSONObject().put("conversations", conversations));
	}

	// GET /conversations/{userId}
	public void getConversation(Call call) throws Exception {
		User other = AccountApi.user(state, call, "userId");
		List<Message> messages = between(call.me, other);
		Views views = new Views(state, call.me);
		JSONArray array = new JSONArray();
		for (Message message : messages) {
			array.put(views.message(message));
		}
		JSONObject json = new JSONObject();
		json.put("id", other.id);
		if (other.avatarImageId != null) {
			json.put("avatar", state.imageUrl(other.avatarImageId));
		}
		json.put("readed", readed(call.me, messages));
		json.put("messages", array);
		call.reply(200, json);
	}

	// POST /conversations/{userId}
	public void sendMessage(Call call) throws Exception {
		User other = AccountApi.user(state, call, "userId");
		String text = Json.str(call.body(), "text");
		if (other == call.me) {
			throw new HttpError(400, "one cannot write to oneself");
		}
		if (text == null || text.trim().isEmpty()) {
			throw new HttpError(400, "the message is empty");
		}
		state.addMessage(call.me.id, other.id, text);
		state.notify(other.id, "CONVERSATION", null, State.fullName(call.me) + " sent you a message: " + text, call.me.id, null);
		call.reply(201, new JSONObject());
	}

	// GET /conversations/number
	public void getConversationStats(Call call) throws Exception {
		JSONObject json = new JSONObject();
		json.put("numMessages", unreadMessages(call.me).size());
		json.put("numConversations", unreadConversations(call.me));
		call.reply(200, json);
	}

	private List<Message> unreadMessages(User me) {
		List<Message> result = new ArrayList<Message>();
		for (Message message : state.messages) {
			if (message.toId == me.id && !message.readed) {
				result.add(message);
			}
		}
		return result;
	}

	private int unreadConversations(User me) {
		Set<Integer> senders = new HashSet<Integer>();
		for (Message message : unreadMessages(me)) {
			senders.add(message.fromId);
		}
		return senders.size();
	}

	// POST /conversations/read: {"users":["5",..]} marks what those users sent the caller as read
	public void markConversationsRead(Call call) throws Exception {
		for (Long userId : Json.longs(call.body(), "users")) {
			for (Message message : state.messages) {
				if (message.toId == call.me.id && message.fromId == userId) {
					message.readed = true;
				}
			}
		}
		call.replyEmpty(204);
	}

	// GET /notifications: the caller's, latest first
	public void getNotifications(Call call) throws Exception {
		Views views = new Views(state, call.me);
		JSONArray array = new JSONArray();
		for (int i = state.notifications.size() - 1; i >= 0; i--) {
			Notification notification = state.notifications.get(i);
			if (notification.userId == call.me.id) {
				array.put(views.notification(notification));
			}
		}
		call.reply(200, new JSONObject().put("notifications", array));
	}

	// GET /notifications/number
	public void getNotificationStats(Call call) throws Exception {
		int unread = 0;
		for (Notification notification : state.notifications) {
			if (notification.userId == call.me.id && !notification.readed) {
				unread++;
			}
		}
		JSONObject json = new JSONObject();
		json.put("numNotifications", unread);
		json.put("numConversations", unreadConversations(call.me));
		call.reply(200, json);
	}

	// POST /notifications/read: {"notifications":["12",..]}
	public void markNotificationsRead(Call call) throws Exception {
		for (Long id : Json.longs(call.body(), "notifications")) {
			for (Notification notification : state.notifications) {
				if (notification.id == id && notification.userId == call.me.id) {
					notification.readed = true;
				}
			}
		}
		call.replyEmpty(204);
	}
}
