// Stands in for the app's backend REST API: the JSON it answers with, as the app's DAOs read it, seen by one user.
package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.State.Comment;
import backend.State.Entry;
import backend.State.Member;
import backend.State.Message;
import backend.State.Notification;
import backend.State.Place;
import backend.State.Post;
import backend.State.Proposal;
import backend.State.Status;
import backend.State.User;
import backend.State.UserSport;

public class Views {

	static final long DAY = 24L * 60 * 60 * 1000;

	private final State state;
	private final User viewer;

	public Views(State state, User viewer) {
		this.state = state;
		this.viewer = viewer;
	}

	public JSONObject user(User user) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", user.id);
		json.put("name", user.name);
		json.put("lastName", user.lastName);
		if (user.avatarImageId != null) {
			json.put("avatar", state.imageUrl(user.avatarImageId));
		}
		json.put("followersCount", state.followers(user).size());
		json.put("followingsCount", user.following.size());
		json.put("amIFollowing", viewer.following.contains(user.id));
		json.put("isFollower", user.following.contains(viewer.id));
		JSONArray sports = new JSONArray();
		for (String sportId : user.sports.keySet()) {
			sports.put(sport(sportId));
		}
		json.put("sports", sports);
		return json;
	}

	/** A user with their level and places in one sport. */
	public JSONObject people(User user, String sportId) throws Exception {
		JSONObject json = user(user);
		UserSport userSport = user.sports.get(sportId);
		if (userSport != null) {
			json.put("level", String.valueOf(userSport.level));
			json.put("places", places(userSport.places));
		}
		return json;
	}

	public JSONObject follower(User user, String sportId) throws Exception {
		JSONObject json = new JSONObject();
		UserSport userSport = user.sports.get(sportId);
		if (userSport != null) {
			json.put("level", String.valueOf(userSport.level));
			json.put("places", places(userSport.places));
		}
		json.put("user", user(user));
		return json;
	}

	public JSONObject sport(String sportId) throws Exception {
		return new JSONObject().put("id", sportId);
	}

	public JSONObject province(Catalogue.Province province) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", province.id);
		json.put("name", province.name);
		json.put("latitude", province.latitude);
		json.put("longitude", province.longitude);
		return json;
	}

	public JSONObject city(Catalogue.City city) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", city.id);
		json.put("name", city.name);
		json.put("provinceId", city.provinceId);
		json.put("latitude", city.latitude);
		json.put("longitude", city.longitude);
		return json;
	}

	public JSONObject district(Catalogue.District district) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", district.id);
		json.put("name", district.name);
		json.put("cityId", district.cityId);
		json.put("latitude", district.latitude);
		json.put("longitude", district.longitude);
		return json;
	}

	public JSONObject place(Place place) throws Exception {
		JSONObject json = new JSONObject();
		if (place.provinceId != null && state.catalogue.provinces.containsKey(place.provinceId)) {
			json.put("province", province(state.catalogue.provinces.get(place.provinceId)));
		}
		if (place.cityId != null && state.catalogue.cities.containsKey(place.cityId)) {
			json.put("city", city(state.catalogue.cities.get(place.cityId)));
		}
		if (place.districtId != null && state.catalogue.districts.containsKey(place.districtId)) {
			json.put("district", district(state.catalogue.districts.get(place.districtId)));
		}
		return json;
	}

	public JSONArray places(List<Place> places) throws Exception {
		JSONArray array = new JSONArray();
		for (Place place : places) {
			array.put(place(place));
		}
		return array;
	}

	/** A user's entry in a proposal's list of requests, guests or participants. */
	public JSONObject request(User user, Member member, String sportId) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", user.id);
		if (user.avatarImageId != null) {
			json.put("avatar", state.imageUrl(user.avatarImageId));
		}
		json.put("name", user.name);
		json.put("lastName", user.lastName);
		json.put("date", Json.date(member.date));
		json.put("text", member.text);
		UserSport userSport = user.sports.get(sportId);
		if (userSport != null) {
			json.put("sportLevel", userSport.level);
		}
		json.put("amIFollowing", viewer.following.contains(user.id));
		json.put("isFollower", user.following.contains(viewer.id));
		return json;
	}

	public JSONObject comment(Comment comment) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", comment.id);
		json.put("date", Json.date(comment.date));
		json.put("text", comment.text);
		json.put("user", user(state.users.get(comment.userId)));
		return json;
	}

	public JSONObject image(long imageId) throws Exception {
		String url = state.imageUrl(imageId);
		JSONObject json = new JSONObject();
		json.put("url", url);
		json.put("urlLarge", url);
		json.put("urlMedium", url);
		json.put("urlSmall", url);
		return json;
	}

	/** A proposal or status as a timeline item; bouncer is who bounced it to the viewer, if anyone. */
	public JSONObject post(Post post, User bouncer) throws Exception {
		JSONObject json = post instanceof Proposal ? proposal((Proposal) post) : status((Status) post);
		json.put("isBounce", bouncer != null);
		if (bouncer != null) {
			json.put("bouncerUser", user(bouncer));
		}
		json.put("alreadyBounceByMe", state.hasBounced(viewer, post.id));
		return json;
	}

	/** Open, Closed once the meeting day is over, or Canceled. */
	public String proposalStatus(Proposal proposal) {
		if (proposal.canceled) {
			return "Canceled";
		}
		if (proposal.meetingDate != null && state.now() >= proposal.meetingDate - proposal.meetingDate % DAY + DAY) {
			return "Closed";
		}
		return "Open";
	}

	/** The viewer's relation to a proposal: OWNER, ACCEPTED, WAITING, INVITED or NONE. */
	public String relation(Proposal proposal) {
		if (proposal.userId == viewer.id) {
			return "OWNER";
		}
		Member member = proposal.members.get(viewer.id);
		if (member == null || member.state.equals(Proposal.REJECTED)) {
			return "NONE";
		}
		if (member.state.equals(Proposal.PENDING)) {
			return "WAITING";
		}
		return member.state;
	}

	private JSONObject proposal(Proposal proposal) throws Exception {
		String status = proposalStatus(proposal);
		int publicComments = state.commentsOf(proposal.id, "PUBLIC").size();
		int privateComments = proposal.isParticipant(viewer.id) ? state.commentsOf(proposal.id, "PROPOSAL").size() : 0;
		JSONObject json = new JSONObject();
		json.put("id", proposal.id);
		json.put("type", "PROPOSAL");
		json.put("text", proposal.text);
		if (proposal.meetingDate != null) {
			json.put("date", Json.date(proposal.meetingDate));
		}
		json.put("dateCreated", Json.date(proposal.date));
		json.put("time", proposal.time);
		json.put("status", status);
		json.put("userProposalStatus", relation(proposal));
		json.put("gender", proposal.gender == null ? "" : proposal.gender);
		json.put("meetingPlace", proposal.meetingPlace);
		json.put("numPeople", proposal.numPeople);
		json.put("numUsersAccepted", proposal.count(Proposal.ACCEPTED));
		json.put("numUsersPending", proposal.count(Proposal.PENDING));
		json.put("numUsersRejected", proposal.count(Proposal.REJECTED));
		json.put("numUsersInvitedNoAnswer", proposal.count(Proposal.INVITED));
		json.put("numComments", publicComments + privateComments);
		json.put("numPublicComments", publicComments);
		// left out for those not on the proposal: the app then hides its private messages tab
		if (proposal.isParticipant(viewer.id)) {
			json.put("numProposalPrivateComments", privateComments);
		}
		json.put("isProposalFull", proposal.isFull());
		json.put("isConfirmed", proposal.confirmed);
		json.put("isLastMinute", status.equals("Open") && proposal.meetingDate != null && proposal.meetingDate - state.now() <= DAY);
		json.put("privacy", proposal.privacy);
		json.put("levels", new JSONArray(proposal.levels));
		json.put("owner", user(state.users.get(proposal.userId)));
		json.put("sport", sport(proposal.sportId));
		json.put("place", place(proposal.place));
		return json;
	}

	private JSONObject status(Status status) throws Exception {
		User author = state.users.get(status.userId);
		JSONObject json = new JSONObject();
		json.put("id", status.id);
		json.put("type", "STATUS");
		json.put("text", status.text);
		json.put("date", Json.date(status.date));
		json.put("trainingResult", status.trainingResult);
		json.put("privacy", status.privacy);
		json.put("numComments", state.commentsOf(status.id, "PUBLIC").size());
		json.put("user", user(author));
		json.put("sport", sport(status.sportId));
		JSONArray images = new JSONArray();
		for (Long imageId : status.imageIds) {
			images.put(image(imageId));
		}
		json.put("images", images);
		if (status.statusType != null) {
			json.put("statusType", status.statusType);
			JSONObject welcomeInfo = new JSONObject();
			welcomeInfo.put("user", user(author));
			UserSport userSport = author.sports.get(status.sportId);
			if (userSport != null && !userSport.places.isEmpty()) {
				welcomeInfo.put("place", place(userSport.places.get(0)));
			}
			json.put("welcomeInfo", welcomeInfo);
		}
		return json;
	}

	/** Something a user did about a proposal or status. */
	public JSONObject event(Entry entry, Post post) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", post.id);
		json.put("type", "EVENT");
		json.put("eventType", entry.eventType);
		json.put("date", Json.date(entry.date));
		json.put("user", user(state.users.get(entry.actorId)));
		json.put("sport", sport(post.sportId));
		json.put("timeline", post(post, null));
		json.put("isBounce", false);
		json.put("alreadyBounceByMe", state.hasBounced(viewer, post.id));
		return json;
	}

	/** The images of one day: an item with no type. */
	public JSONObject imageDay(long day, List<Long> imageIds) throws Exception {
		JSONObject json = new JSONObject();
		json.put("day", Json.date(day));
		JSONArray images = new JSONArray();
		for (Long imageId : imageIds) {
			images.put(image(imageId));
		}
		json.put("images", images);
		json.put("isBounce", false);
		json.put("alreadyBounceByMe", false);
		return json;
	}

	public JSONObject message(Message message) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", message.id);
		json.put("text", message.text);
		json.put("date", Json.date(message.date));
		json.put("readed", message.readed);
		json.put("from", user(state.users.get(message.fromId)));
		return json;
	}

	public JSONObject notification(Notification notification) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", notification.id);
		json.put("text", notification.text);
		json.put("date", Json.date(notification.date));
		json.put("readed", notification.readed);
		json.put("type", notification.type);
		json.put("subtype", notification.subtype);
		json.put("userId", notification.aboutUserId);
		json.put("timelineId", notification.timelineId);
		return json;
	}
}
