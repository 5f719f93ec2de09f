// Stands in for the app's backend REST API: everything it holds, in memory.
package backend;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

	public static class User {
		public int id;
		public String email;
		public String password;
		public String name;
		public String lastName;
		public String gender;
		public Integer year;
		public Integer month;
		public Integer day;
		public String facebookId;
		public String apiId;
		public String apiSecret;
		public Long avatarImageId;
		// sport id -> level and places, in the order they were added
		public final Map<String, UserSport> sports = new LinkedHashMap<String, UserSport>();
		// ids of the users this one follows
		public final Set<Integer> following = new LinkedHashSet<Integer>();
	}

	public static class UserSport {
		public int level;
		public final List<Place> places = new ArrayList<Place>();
	}

	/** Catalogue ids; any of them may be null. */
	public static class Place {
		public Integer provinceId;
		public Integer cityId;
		public Integer districtId;
	}

	/** What a timeline item is about: a proposal or a status. Ids come from one sequence. */
	public abstract static class Post {
		public long id;
		public int userId;
		public String sportId;
		public String text;
		public String privacy;
		public long date;
	}

	public static class Proposal extends Post {
		public static final String INVITED = "INVITED";
		public static final String PENDING = "PENDING";
		public static final String ACCEPTED = "ACCEPTED";
		public static final String REJECTED = "REJECTED";

		public final Place place = new Place();
		public String meetingPlace;
		// the day of the meeting (and its time, when given) in UTC millis; null = whatever
		public Long meetingDate;
		public String time;
		public Integer numPeople;
		public String gender;
		public final List<Integer> levels = new ArrayList<Integer>();
		public boolean canceled;
		public String cancelReason;
		public boolean markedFull;
		public boolean confirmed;
		public String confirmMessage;
		// user id -> their place in the proposal, in the order they came
		public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();

		public int count(String state) {
			int count = 0;
			for (Member member : members.values()) {
				if (member.state.equals(state)) {
					count++;
				}
			}
			return count;
		}

		public boolean isFull() {
			return markedFull || (numPeople != null && numPeople > 0 && count(ACCEPTED) >= numPeople);
		}

		public boolean isParticipant(int userId) {
			Member member = members.get(userId);
			return userId == this.userId || (member != null && member.state.equals(ACCEPTED));
		}
	}

	public static class Member {
		public String state;
		public String text;
		public long date;

		public Member(String state, String text, long date) {
			this.state = state;
			this.text = text;
			this.date = date;
		}
	}

	public static class Status extends Post {
		public String trainingResult;
		// null for a plain status, WELCOME for the one a user gets with their first sport
		public String statusType;
		public final List<Long> imageIds = new ArrayList<Long>();
	}

	public static class Comment {
		public int id;
		public long timelineId;
		public int userId;
		public String text;
		// PUBLIC, or PROPOSAL for a proposal's participants only
		public String privacy;
		public long date;
	}

	public static class Image {
		public long id;
		public int userId;
		public byte[] bytes;
		public String contentType;
	}

	public static class Bounce {
		public int userId;
		public long timelineId;
	}

	/** One line of the activity the timelines are built from. */
	public static class Entry {
		public static final String POST = "POST";
		public static final String BOUNCE = "BOUNCE";
		public static final String EVENT = "EVENT";

		public String kind;
		public int actorId;
		public long timelineId;
		// for EVENT: SIGNED_PROPOSAL or STATUS_COMMENT
		public String eventType;
		public long date;
	}

	public static class Message {
		public int id;
		public int fromId;
		public int toId;
		public String text;
		public long date;
		public boolean readed;
	}

	public static class Notification {
		public long id;
		public int userId;
		// USER_PROFILE, PROPOSAL, STATUS or CONVERSATION
		public String type;
		public String subtype;
		public String text;
		public Integer aboutUserId;
		public Long timelineId;
		public long date;
		public boolean readed;
	}

	public final Catalogue catalogue = new Catalogue();
	public String appVersion = "1";
	// where the server is reached; the URLs it hands out start with it
	public String baseUrl = "http://127.0.0.1:8080";

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<Long, Proposal> proposals = new LinkedHashMap<Long, Proposal>();
	public final Map<Long, Status> statuses = new LinkedHashMap<Long, Status>();
	public final Map<Integer, Comment> comments = new LinkedHashMap<Integer, Comment>();
	public final Map<Long, Image> images = new LinkedHashMap<Long, Image>();
	public final List<Bounce> bounces = new ArrayList<Bounce>();
	public final List<Entry> entries = new ArrayList<Entry>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Notification> notifications = new ArrayList<Notification>();
	// short code -> the link it stands for
	public final Map<String, String> shortUrls = new LinkedHashMap<String, String>();
	// e-mail addresses a password reminder was sent to
	public final List<String> passwordReminders = new ArrayList<String>();
	// statuses posted to the Twitter stand-in
	public final List<TwitterApi.Tweet> tweets = new ArrayList<TwitterApi.Tweet>();

	private int nextUserId = 1;
	private long nextPostId = 1;
	private int nextCommentId = 1;
	private long nextImageId = 1;
	private int nextMessageId = 1;
	private long nextNotificationId = 1;
	private final SecureRandom random = new SecureRandom();

	public long now() {
		return System.currentTimeMillis();
	}

	public User addUser(String email, String password, String name, String lastName, String gender) {
		User user = new User();
		user.id = nextUserId++;
		user.email = email;
		user.password = password;
		user.name = name;
		user.lastName = lastName;
		user.gender = gender;
		user.apiId = token();
		user.apiSecret = token();
		users.put(user.id, user);
		return user;
	}

	public String token() {
		return new BigInteger(128, random).toString(16);
	}

	public User userByEmail(String email) {
		for (User user : users.values()) {
			if (user.email != null && user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	public User userByFacebookId(String facebookId) {
		for (User user : users.values()) {
			if (facebookId.equals(user.facebookId)) {
				return user;
			}
		}
		return null;
	}

	public User userByCredentials(String apiId, String apiSecret) {
		for (User user : users.values()) {
			if (user.apiId.equals(apiId) && user.apiSecret.equals(apiSecret)) {
				return user;
			}
		}
		return null;
	}

	public void follow(User follower, User followed) {
		follower.following.add(followed.id);
	}

	public List<User> followers(User user) {
		List<User> result = new ArrayList<User>();
		for (User other : users.values()) {
			if (other.following.contains(user.id)) {
				result.add(other);
			}
		}
		return result;
	}

	public List<User> followings(User user) {
		List<User> result = new ArrayList<User>();
		for (Integer id : user.following) {
			result.add(users.get(id));
		}
		return result;
	}

	public Post post(long id) {
		Proposal proposal = proposals.get(id);
		return proposal != null ? proposal : statuses.get(id);
	}

	public long nextPostId() {
		return nextPostId++;
	}

	/**
	 * Whether a user may see a post: private proposals only to the owner and the users on them,
	 * statuses for followings only to the author and their followers.
	 */
	public boolean canSee(User viewer, Post post) {
		if (post.userId == viewer.id) {
			return true;
		}
		if (post instanceof Proposal) {
			return !"PRIVATE".equals(post.privacy) || ((Proposal) post).members.containsKey(viewer.id);
		}
		return !"ONLY_FOLLOWINGS".equals(post.privacy) || viewer.following.contains(post.userId);
	}

	public boolean hasBounced(User user, long timelineId) {
		for (Bounce bounce : bounces) {
			if (bounce.userId == user.id && bounce.timelineId == timelineId) {
				return true;
			}
		}
		return false;
	}

	/** How notifications name a proposal, e.g. "Running proposal". */
	public String proposalName(Proposal proposal) {
		return catalogue.sports.get(proposal.sportId).name + " proposal";
	}

	public Comment addComment(long timelineId, int userId, String text, String privacy) {
		Comment comment = new Comment();
		comment.id = nextCommentId++;
		comment.timelineId = timelineId;
		comment.userId = userId;
		comment.text = text;
		comment.privacy = privacy;
		comment.date = now();
		comments.put(comment.id, comment);
		return comment;
	}

	public List<Comment> commentsOf(long timelineId, String privacy) {
		List<Comment> result = new ArrayList<Comment>();
		for (Comment comment : comments.values()) {
			if (comment.timelineId == timelineId && comment.privacy.equals(privacy)) {
				result.add(comment);
			}
		}
		return result;
	}

	public Image addImage(int userId, byte[] bytes, String contentType) {
		Image image = new Image();
		image.id = nextImageId++;
		image.userId = userId;
		image.bytes = bytes;
		image.contentType = contentType;
		images.put(image.id, image);
		return image;
	}

	public String imageUrl(long imageId) {
		return baseUrl + "/images/" + imageId;
	}

	public String iconUrl(String sportId, String color, int size) {
		return baseUrl + "/icons/" + sportId + "/" + color + "/" + size + ".png";
	}

	public Message addMessage(int fromId, int toId, String text) {
		Message message = new Message();
		message.id = nextMessageId++;
		message.fromId = fromId;
		message.toId = toId;
		message.text = text;
		message.date = now();
		messages.add(message);
		return message;
	}

	public Notification notify(int userId, String type, String subtype, String text, Integer aboutUserId, Long timelineId) {
		Notification notification = new Notification();
		notification.id = nextNotificationId++;
		notification.userId = userId;
		notification.type = type;
		notification.subtype = subtype;
		notification.text = text;
		notification.aboutUserId = aboutUserId;
		notification.timelineId = timelineId;
		notification.date = now();
		notifications.add(notification);
		return notification;
	}

	public void log(String kind, int actorId, long timelineId, String eventType) {
		Entry entry = new Entry();
		entry.kind = kind;
		entry.actorId = actorId;
		entry.timelineId = timelineId;
		entry.eventType = eventType;
		entry.date = now();
		entries.add(entry);
	}

	public static String fullName(User user) {
		return (user.name + " " + (user.lastName == null ? "" : user.lastName)).trim();
	}
}
