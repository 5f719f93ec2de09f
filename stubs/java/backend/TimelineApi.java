// Stands in for the app's backend REST API: statuses, comments, bounces, and the timelines built from them and from proposals.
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
import backend.State.Bounce;
import backend.State.Comment;
import backend.State.Entry;
import backend.State.Place;
import backend.State.Post;
import backend.State.Proposal;
import backend.State.Status;
import backend.State.User;
import backend.State.UserSport;

public class TimelineApi {

	public static final int PAGE_SIZE = 20;

	private final State state;

	public TimelineApi(State state) {
		this.state = state;
	}

	/** A post the caller may see. */
	private Post post(Call call, Long id) {
		Post post = id == null ? null : state.post(id);
		if (post == null) {
			throw new HttpError(404, "no such item");
		}
		if (!state.canSee(call.me, post)) {
			throw new HttpError(403, "the item is private");
		}
		return post;
	}

	private Status status(Call call) {
		Post post = post(call, call.longParam("timelineStatusId"));
		if (!(post instanceof Status)) {
			throw new HttpError(404, "no such status");
		}
		return (Status) post;
	}

	// POST /statuses
	public void sendStatus(Call call) throws Exception {
		JSONObject body = call.body();
		String sportId = Json.str(body, "sportName");
		if (sportId == null || !state.catalogue.sports.containsKey(sportId)) {
			throw new HttpError(400, "unknown sport: " + sportId);
		}
		Status status = new Status();
		status.id = state.nextPostId();
		status.userId = call.me.id;
		status.sportId = sportId;
		status.privacy = "ONLY_FOLLOWINGS".equals(Json.str(body, "privacy")) ? "ONLY_FOLLOWINGS" : "PUBLIC";
		status.text = Json.str(body, "text");
		status.trainingResult = Json.str(body, "trainingResult");
		status.date = state.now();
		for (Long imageId : Json.longs(body, "imagesIds")) {
			State.Image image = state.images.get(imageId);
			if (image == null || image.userId != call.me.id) {
				throw new HttpError(400, "no such uploaded image: " + imageId);
			}
			status.imageIds.add(imageId);
		}
		state.statuses.put(status.id, status);
		state.log(Entry.POST, call.me.id, status.id, null);
		call.reply(201, new Views(state, call.me).post(status, null));
	}

	// GET /statuses/{timelineStatusId}
	public void getStatus(Call call) throws Exception {
		call.reply(200, new Views(state, call.me).post(status(call), null));
	}

	// GET /statuses/{timelineStatusId}/comments
	public void getStatusComments(Call call) throws Exception {
		call.reply(200, comments(call, status(call), "PUBLIC"));
	}

	// POST /statuses/{timelineStatusId}/comments
	public void sendStatusComment(Call call) throws Exception {
		comment(call, status(call), Json.str(call.body(), "text"), "PUBLIC");
	}

	// GET /proposals/{proposalId}/comments[?privacy=PROPOSAL]
	public void getProposalComments(Call call) throws Exception {
		Proposal proposal = proposal(call);
		String privacy = "PROPOSAL".equals(call.param("privacy")) ? "PROPOSAL" : "PUBLIC";
		if (privacy.equals("PROPOSAL") && !proposal.isParticipant(call.me.id)) {
			throw new HttpError(403, "only the people on the proposal read its messages");
		}
		call.reply(200, comments(call, proposal, privacy));
	}

	// POST /proposals/{proposalId}/comments
	public void sendProposalComment(Call call) throws Exception {
		comment(call, proposal(call), Json.str(call.body(), "text"), Json.str(call.body(), "privacy"));
	}

	private Proposal proposal(Call call) {
		Post post = post(call, call.longParam("proposalId"));
		if (!(post instanceof Proposal)) {
			throw new HttpError(404, "no such proposal");
		}
		return (Proposal) post;
	}

	// POST /comments: a comment on any timeline item
	public void sendComment(Call call) throws Exception {
		JSONObject body = call.body();
		comment(call, post(call, Json.lng(body, "timelineId")), Json.str(body, "text"), Json.str(body, "privacy"));
	}

	private JSONObject comments(Call call, Post post, String privacy) throws Exception {
		Views views = new Views(state, call.me);
		JSONArray array = new JSONArray();
		for (Comment comment : state.commentsOf(post.id, privacy)) {
			array.put(views.comment(comment));
		}
		return AccountApi.result(array);
	}

	/** Adds a comment: public, or for a proposal's participants only (privacy PROPOSAL). */
	private void comment(Call call, Post post, String text, String privacy) throws Exception {
		if (text == null || text.trim().isEmpty()) {
			throw new HttpError(400, "the comment is empty");
		}
		User me = call.me;
		String name = State.fullName(me);
		if (post instanceof Proposal) {
			Proposal proposal = (Proposal) post;
			String what = state.proposalName(proposal);
			if ("PROPOSAL".equals(privacy)) {
				if (!proposal.isParticipant(me.id)) {
					throw new HttpError(403, "only the people on the proposal may write to them");
				}
				state.addComment(proposal.id, me.id, text, "PROPOSAL");
				List<Integer> participants = new ArrayList<Integer>();
				participants.add(proposal.userId);
				for (Map.Entry<Integer, State.Member> member : proposal.members.entrySet()) {
					if (member.getValue().state.equals(Proposal.ACCEPTED)) {
						participants.add(member.getKey());
					}
				}
				for (Integer participant : participants) {
					if (participant != me.id) {
						state.notify(participant, "PROPOSAL", "NOTIFICATION_NEW_PRIVATE_PROPOSAL_COMMENT", name + " wrote on the " + what + ": " + text, me.id, proposal.id);
					}
				}
			} else {
				state.addComment(proposal.id, me.id, text, "PUBLIC");
				if (proposal.userId != me.id) {
					state.notify(proposal.userId, "PROPOSAL", "NOTIFICATION_NEW_PROPOSAL_COMMENT", name + " commented on your " + what + ": " + text, me.id, proposal.id);
				}
			}
		} else {
			if ("PROPOSAL".equals(privacy)) {
				throw new HttpError(400, "statuses take public comments only");
			}
			state.addComment(post.id, me.id, text, "PUBLIC");
			if (post.userId != me.id) {
				state.notify(post.userId, "STATUS", "NOTIFICATION_NEW_STATUS_COMMENT", name + " commented on your update: " + text, me.id, post.id);
				state.log(Entry.EVENT, me.id, post.id, "STATUS_COMMENT");
			}
		}
		call.reply(201, new JSONObject());
	}

	// DELETE /comments/{commentId}, /statuses/{id}/comments/{commentId}, /proposals//comments/{commentId}
	public void deleteComment(Call call) throws Exception {
		Long commentId = call.longParam("commentId");
		Comment comment = commentId == null ? null : state.comments.get(commentId.intValue());
		Long itemId = call.param("timelineStatusId") != null ? call.longParam("timelineStatusId") : call.longParam("proposalId");
		if (comment == null || (itemId != null && itemId != comment.timelineId)) {
			throw new HttpError(404, "no such comment");
		}
		Post post = state.post(comment.timelineId);
		if (comment.userId != call.me.id && post.userId != call.me.id) {
			throw new HttpError(403, "only its writer or the item's owner may delete a comment");
		}
		state.comments.remove(comment.id);
		call.replyEmpty(204);
	}

	// POST /timeline/{timelineId}/bounce: passes an item on to the caller's followers
	public void bounce(Call call) throws Exception {
		Post post = post(call, call.longParam("timelineId"));
		if (post.userId == call.me.id) {
			throw new HttpError(409, "one's own items cannot be bounced");
		}
		if (state.hasBounced(call.me, post.id)) {
			throw new HttpError(409, "already bounced");
		}
		Bounce bounce = new Bounce();
		bounce.userId = call.me.id;
		bounce.timelineId = post.id;
		state.bounces.add(bounce);
		state.log(Entry.BOUNCE, call.me.id, post.id, null);
		call.replyEmpty(204);
	}

	/**
	 * A timeline, newest first. With an actor: what that user posted, bounced and did. Without:
	 * the caller's feed. type PROPOSAL or STATUS keeps those items only; events come with
	 * neither.
	 */
	private List<JSONObject> feed(User viewer, User actor, String sportId, String type) throws Exception {
		Views views = new Views(state, viewer);
		List<JSONObject> items = new ArrayList<JSONObject>();
		Set<Long> seen = new HashSet<Long>();
		for (int i = state.entries.size() - 1; i >= 0; i--) {
			Entry entry = state.entries.get(i);
			Post post = state.post(entry.timelineId);
			if (post == null || !state.canSee(viewer, post) || (sportId != null && !sportId.equals(post.sportId))) {
				continue;
			}
			if (actor != null ? entry.actorId != actor.id : !reaches(viewer, entry, post)) {
				continue;
			}
			if (type != null && !type.equals(post instanceof Proposal ? "PROPOSAL" : "STATUS")) {
				continue;
			}
			if (entry.kind.equals(Entry.EVENT)) {
				if (type == null) {
					items.add(views.event(entry, post));
				} else if (actor != null && "SIGNED_PROPOSAL".equals(entry.eventType) && seen.add(post.id)) {
					// a user's proposals include the ones they joined
					items.add(views.post(post, null));
				}
			} else if (seen.add(post.id)) {
				items.add(views.post(post, entry.kind.equals(Entry.BOUNCE) ? state.users.get(entry.actorId) : null));
			}
		}
		return items;
	}

	/** Whether an entry belongs in a user's feed: their own, the people they follow, their sports. */
	private boolean reaches(User viewer, Entry entry, Post post) {
		if (entry.actorId == viewer.id) {
			return !entry.kind.equals(Entry.BOUNCE);
		}
		if (viewer.following.contains(entry.actorId)) {
			return true;
		}
		return entry.kind.equals(Entry.POST) && viewer.sports.containsKey(post.sportId);
	}

	private void replyFeed(Call call, User actor, String type) throws Exception {
		call.reply(200, AccountApi.result(AccountApi.page(feed(call.me, actor, call.param("sportName"), type), call.page())));
	}

	// GET /dashboard
	public void getDashboard(Call call) throws Exception {
		replyFeed(call, null, null);
	}

	// GET /users/{userId}[/sports/{sportName}]/timeline
	public void getUserTimeline(Call call) throws Exception {
		replyFeed(call, AccountApi.user(state, call, "userId"), null);
	}

	// GET /users/{userId}[/sports/{sportName}]/timeline/proposals
	public void getUserProposals(Call call) throws Exception {
		replyFeed(call, AccountApi.user(state, call, "userId"), "PROPOSAL");
	}

	// GET /users/{userId}[/sports/{sportName}]/timeline/statuses
	public void getUserStatuses(Call call) throws Exception {
		replyFeed(call, AccountApi.user(state, call, "userId"), "STATUS");
	}

	// GET /timeline/sports/{sportName}
	public void getMyTimeline(Call call) throws Exception {
		replyFeed(call, null, null);
	}

	// GET /timeline/proposals, /timeline/sports/{sportName}/proposals
	public void getMyProposals(Call call) throws Exception {
		replyFeed(call, null, "PROPOSAL");
	}

	// GET /timeline/statuses, /timeline/sports/{sportName}/statuses
	public void getMyStatuses(Call call) throws Exception {
		replyFeed(call, null, "STATUS");
	}

	// GET /users/{userId}[/sports/{sportName}]/timeline/images: the user's photos, a day per item
	public void getUserImages(Call call) throws Exception {
		User user = AccountApi.user(state, call, "userId");
		String sportId = call.param("sportName");
		Map<Long, List<Long>> days = new LinkedHashMap<Long, List<Long>>();
		List<Status> statuses = new ArrayList<Status>(state.statuses.values());
		for (int i = statuses.size() - 1; i >= 0; i--) {
			Status status = statuses.get(i);
			if (status.userId == user.id && state.canSee(call.me, status) && (sportId == null || sportId.equals(status.sportId))) {
				long day = status.date - status.date % Views.DAY;
				if (!days.containsKey(day)) {
					days.put(day, new ArrayList<Long>());
				}
				days.get(day).addAll(status.imageIds);
			}
		}
		Views views = new Views(state, call.me);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Map.Entry<Long, List<Long>> day : days.entrySet()) {
			if (!day.getValue().isEmpty()) {
				items.add(views.imageDay(day.getKey(), day.getValue()));
			}
		}
		call.reply(200, AccountApi.result(AccountApi.page(items, call.page())));
	}

	// GET /timeline/users: people who share a sport with the caller, those nearby first
	public void getPeopleAroundMe(Call call) throws Exception {
		Views views = new Views(state, call.me);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (User user : peopleAround(call.me, null)) {
			items.add(views.user(user));
		}
		call.reply(200, AccountApi.result(AccountApi.page(items, call.page())));
	}

	// GET /timeline/sports/{sportName}/users
	public void getPeopleAroundMeForSport(Call call) throws Exception {
		String sportId = AccountApi.sport(state, call, "sportName");
		Views views = new Views(state, call.me);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (User user : peopleAround(call.me, sportId)) {
			items.add(views.people(user, sportId));
		}
		call.reply(200, AccountApi.result(AccountApi.page(items, call.page())));
	}

	private List<User> peopleAround(User me, String sportId) {
		Set<Integer> myProvinces = new HashSet<Integer>();
		for (UserSport userSport : me.sports.values()) {
			for (Place place : userSport.places) {
				myProvinces.add(place.provinceId);
			}
		}
		List<User> near = new ArrayList<User>();
		List<User> far = new ArrayList<User>();
		for (User user : state.users.values()) {
			boolean sharesSport = false;
			boolean isNear = false;
			for (Map.Entry<String, UserSport> sport : user.sports.entrySet()) {
				if (sportId == null ? me.sports.containsKey(sport.getKey()) : sportId.equals(sport.getKey())) {
					sharesSport = true;
					for (Place place : sport.getValue().places) {
						isNear |= place.provinceId != null && myProvinces.contains(place.provinceId);
					}
				}
			}
			if (user != me && sharesSport) {
				(isNear ? near : far).add(user);
			}
		}
		near.addAll(far);
		return near;
	}
}
