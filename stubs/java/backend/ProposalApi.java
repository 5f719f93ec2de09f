// Stands in for the app's backend REST API: proposals, the people on them and what their owners do, and the proposal search.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Call;
import backend.BackendServer.HttpError;
import backend.State.Member;
import backend.State.Proposal;
import backend.State.User;

public class ProposalApi {

	private final State state;

	public ProposalApi(State state) {
		this.state = state;
	}

	/** The proposal a request names, if the caller may see it. */
	private Proposal proposal(Call call) {
		Long id = call.longParam("proposalId");
		Proposal proposal = id == null ? null : state.proposals.get(id);
		if (proposal == null) {
			throw new HttpError(404, "no such proposal");
		}
		if (!state.canSee(call.me, proposal)) {
			throw new HttpError(403, "the proposal is private");
		}
		return proposal;
	}

	private Proposal ownProposal(Call call) {
		Proposal proposal = proposal(call);
		if (proposal.userId != call.me.id) {
			throw new HttpError(403, "only the owner may do that");
		}
		return proposal;
	}

	// POST /proposals
	public void create(Call call) throws Exception {
		JSONObject body = call.body();
		String sportId = Json.str(body, "sportName");
		if (sportId == null || !state.catalogue.sports.containsKey(sportId)) {
			throw new HttpError(400, "unknown sport: " + sportId);
		}
		if (Json.lng(body, "provinceId") == null) {
			throw new HttpError(400, "provinceId is required");
		}
		Proposal proposal = new Proposal();
		proposal.id = state.nextPostId();
		proposal.userId = call.me.id;
		proposal.sportId = sportId;
		proposal.date = state.now();
		fill(proposal, body);
		state.proposals.put(proposal.id, proposal);
		state.log(State.Entry.POST, call.me.id, proposal.id, null);
		invite(proposal, call.me, Json.longs(body, "invitedUsersIds"));
		call.reply(201, new Views(state, call.me).post(proposal, null));
	}

	/** The fields a proposal is created or edited with; a field left out means "whatever". */
	private void fill(Proposal proposal, JSONObject body) {
		proposal.place.provinceId = Json.integer(body, "provinceId");
		proposal.place.cityId = Json.integer(body, "cityId");
		proposal.place.districtId = Json.integer(body, "districtId");
		proposal.meetingPlace = Json.str(body, "meetingPlace");
		proposal.text = Json.str(body, "text");
		proposal.numPeople = Json.integer(body, "numPeople");
		proposal.gender = Json.str(body, "gender");
		proposal.privacy = "PRIVATE".equals(Json.str(body, "privacy")) ? "PRIVATE" : "PUBLIC";
		proposal.levels.clear();
		for (Long level : Json.longs(body, "levels")) {
			proposal.levels.add(level.intValue());
		}
		String day = Json.str(body, "date");
		proposal.time = Json.str(body, "time");
		proposal.meetingDate = null;
		if (day != null && !day.isEmpty()) {
			proposal.meetingDate = Json.parseDay(day);
			if (proposal.meetingDate == null) {
				throw new HttpError(400, "unreadable date: " + day);
			}
			if (proposal.time != null && proposal.time.matches("\\d{1,2}:\\d{1,2}")) {
				String[] hourMinute = proposal.time.split(":");
				proposal.meetingDate += (Integer.parseInt(hourMinute[0]) * 60L + Integer.parseInt(hourMinute[1])) * 60 * 1000;
			}
		}
	}

	/** Invites users who are not on the proposal yet. */
	private void invite(Proposal proposal, User inviter, List<Long> userIds) {
		for (Long userId : userIds) {
			User user = state.users.get(userId.intValue());
			if (user == null || user.id == proposal.userId || proposal.members.containsKey(user.id)) {
				continue;
			}
			proposal.members.put(user.id, new Member(Proposal.INVITED, null, state.now()));
			state.notify(user.id, "PROPOSAL", "NOTIFICATION_INVITATION_RECEIVED",
					State.fullName(inviter) + " invited you to a " + state.proposalName(proposal), inviter.id, proposal.id);
		}
	}

	// GET /proposals/{proposalId}
	public void get(Call call) throws Exception {
		call.reply(200, new Views(state, call.me).post(proposal(call), null));
	}

	// PUT /proposals/{proposalId}
	public void update(Call call) throws Exception {
		Proposal proposal = ownProposal(call);
		JSONObject body = call.body();
		fill(proposal, body);
		invite(proposal, call.me, Json.longs(body, "invitedUsersIds"));
		notifyMembers(proposal, Proposal.ACCEPTED, "NOTIFICATION_CHANGES_ON_PROPOSAL",
				State.fullName(call.me) + " changed the " + state.proposalName(proposal));
		call.replyEmpty(204);
	}

	private void notifyMembers(Proposal proposal, String memberState, String subtype, String text) {
		for (Map.Entry<Integer, Member> member : proposal.members.entrySet()) {
			if (memberState == null ? !member.getValue().state.equals(Proposal.REJECTED) : member.getValue().state.equals(memberState)) {
				state.notify(member.getKey(), "PROPOSAL", subtype, text, proposal.userId, proposal.id);
			}
		}
	}

	// POST /proposals/{proposalId}/pending-requests: asks to join, or takes up an invitation
	public void signUp(Call call) throws Exception {
		Proposal proposal = proposal(call);
		Views views = new Views(state, call.me);
		Member member = proposal.members.get(call.me.id);
		if (proposal.userId == call.me.id || (member != null && !member.state.equals(Proposal.INVITED) && !member.state.equals(Proposal.REJECTED))) {
			throw new HttpError(409, "already on the proposal");
		}
		if (member != null && member.state.equals(Proposal.REJECTED)) {
			throw new HttpError(403, "the owner turned you down");
		}
		if (!views.proposalStatus(proposal).equals("Open")) {
			throw new HttpError(409, "the proposal is " + views.proposalStatus(proposal));
		}
		if (proposal.isFull() || proposal.confirmed) {
			throw new HttpError(412, "the proposal is full");
		}
		String text = Json.str(call.body(), "text");
		if (member != null) {
			member.state = Proposal.ACCEPTED;
			member.text = text;
			member.date = state.now();
			state.log(State.Entry.EVENT, call.me.id, proposal.id, "SIGNED_PROPOSAL");
			state.notify(proposal.userId, "PROPOSAL", "NOTIFICATION_INVITATION_ACCEPTED",
					State.fullName(call.me) + " accepted your invitation to your " + state.proposalName(proposal), call.me.id, proposal.id);
			notifyIfFull(proposal);
		} else {
			proposal.members.put(call.me.id, new Member(Proposal.PENDING, text, state.now()));
			state.notify(proposal.userId, "PROPOSAL", "NOTIFICATION_PROPOSAL_SIGNUP",
					State.fullName(call.me) + " wants to join your " + state.proposalName(proposal), call.me.id, proposal.id);
		}
		call.reply(201, new JSONObject());
	}

	private void notifyIfFull(Proposal proposal) {
		if (proposal.isFull()) {
			state.notify(proposal.userId, "PROPOSAL", "NOTIFICATION_OWNER_WHEN_PROPOSAL_IS_FULL",
					"Your " + state.proposalName(proposal) + " is full", null, proposal.id);
		}
	}

	// GET /proposals/{proposalId}/pending-requests (owner)
	public void getPending(Call call) throws Exception {
		Proposal proposal = ownProposal(call);
		call.reply(200, new JSONObject().put("pendingRequests", requests(call, proposal, Proposal.PENDING)));
	}

	// GET /proposals/{proposalId}/accepted
	public void getAccepted(Call call) throws Exception {
		Proposal proposal = proposal(call);
		call.reply(200, new JSONObject().put("acceptedUsers", requests(call, proposal, Proposal.ACCEPTED)));
	}

	// GET /proposals/{proposalId}/rejected (owner)
	public void getRejected(Call call) throws Exception {
		Proposal proposal = ownProposal(call);
		call.reply(200, new JSONObject().put("rejectedUsers", requests(call, proposal, Proposal.REJECTED)));
	}

	private JSONArray requests(Call call, Proposal proposal, String memberState) throws Exception {
		Views views = new Views(state, call.me);
		JSONArray array = new JSONArray();
		for (Map.Entry<Integer, Member> member : proposal.members.entrySet()) {
			if (member.getValue().state.equals(memberState)) {
				array.put(views.request(state.users.get(member.getKey()), member.getValue(), proposal.sportId));
			}
		}
		return array;
	}

	/** The member a request's userId names, if in one of the given states. */
	private Member member(Call call, Proposal proposal, String... states) {
		Long userId = call.longParam("userId");
		Member member = userId == null ? null : proposal.members.get(userId.intValue());
		for (String memberState : states) {
			if (member != null && member.state.equals(memberState)) {
				return member;
			}
		}
		throw new HttpError(404, "that user has no such place on the proposal");
	}

	// POST /proposals/{proposalId}/accepted/{userId} (owner)
	public void accept(Call call) throws Exception {
		Proposal proposal = ownProposal(call);
		Member member = member(call, proposal, Proposal.PENDING, Proposal.REJECTED);
		if (proposal.isFull()) {
			throw new HttpError(412, "the proposal is full");
		}
		int userId = call.longParam("userId").intValue();
		member.state = Proposal.ACCEPTED;
		member.date = state.now();
		state.log(State.Entry.EVENT, userId, proposal.id, "SIGNED_PROPOSAL");
		state.notify(userId, "PROPOSAL", "NOTIFICATION_PROPOSAL_REQUEST_ACCEPTED",
				State.fullName(call.me) + " accepted you on the " + state.proposalName(proposal), call.me.id, proposal.id);
		notifyIfFull(proposal);
		call.reply(201, new JSONObject());
	}

	// POST /proposals/{proposalId}/rejected/{userId} (owner)
	public void reject(Call call) throws Exception {
		Proposal proposal = ownProposal(call);
		Member member = member(call, proposal, Proposal.PENDING);
		member.state = Proposal.REJECTED;
		member.date = state.now();
		call.reply(201, new JSONObject());
	}

	// DELETE /proposals/{proposalId}/accepted/{userId} (owner)
	public void removeAccepted(Call call) throws Exception {
		Proposal proposal = ownProposal(call);
		member(call, proposal, Proposal.ACCEPTED);
		int userId = call.longParam("userId").intValue();
		proposal.members.remove(userId);
		state.notify(userId, "PROPOSAL", "NOTIFICATION_OWNER_REMOVES_USER_FROM_PROPOSAL",
				State.fullName(call.me) + " took you off the " + state.proposalName(proposal), call.me.id, proposal.id);
		call.replyEmpty(204);
	}

	// DELETE /proposals/{proposalId}/accepted: the caller leaves, or withdraws a request
	public void leave(Call call) throws Exception {
		Proposal proposal = proposal(call);
		Member member = proposal.members.get(call.me.id);
		if (member == null || !(member.state.equals(Proposal.ACCEPTED) || member.state.equals(Proposal.PENDING))) {
			throw new HttpError(404, "not on the proposal");
		}
		proposal.members.remove(call.me.id);
		if (member.state.equals(Proposal.ACCEPTED)) {
			state.notify(proposal.userId, "PROPOSAL", "NOTIFICATION_OWNER_WHEN_USER_REMOVES_HIMSELF_FROM_PROPOSAL",
					State.fullName(call.me) + " left your " + state.proposalName(proposal), call.me.id, proposal.id);
		}
		call.replyEmpty(204);
	}

	// POST /proposals/{proposalId}/guests (anyone who sees it: the app offers inviting on every open proposal)
	public void invite(Call call) throws Exception {
		Proposal proposal = proposal(call);
		invite(proposal, call.me, Json.longs(call.body(), "users"));
		call.replyEmpty(204);
	}

	// DELETE /proposals/{proposalId}/guests: the caller turns an invitation down
	public void decline(Call call) throws Exception {
		Proposal proposal = proposal(call);
		Member member = proposal.members.get(call.me.id);
		if (member == null || !member.state.equals(Proposal.INVITED)) {
			throw new HttpError(404, "not invited");
		}
		proposal.members.remove(call.me.id);
		call.replyEmpty(204);
	}

	// POST /proposals/{proposalId}/actions: confirm, cancel, full, not-full (owner)
	public void action(Call call) throws Exception {
		Proposal proposal = ownProposal(call);
		if (proposal.canceled) {
			throw new HttpError(409, "the proposal is canceled");
		}
		String action = Json.str(call.body(), "proposalAction");
		String text = Json.str(call.body(), "text");
		if ("confirm".equals(action)) {
			proposal.confirmed = true;
			proposal.confirmMessage = text;
			notifyMembers(proposal, Proposal.ACCEPTED, "NOTIFICATION_PROPOSAL_IS_CONFIRMED",
					"The " + state.proposalName(proposal) + " is confirmed" + (text == null ? "" : ": " + text));
		} else if ("cancel".equals(action)) {
			proposal.canceled = true;
			proposal.cancelReason = text;
			notifyMembers(proposal, null, "NOTIFICATION_OWNER_CANCELS_PROPOSAL",
					"The " + state.proposalName(proposal) + " was canceled" + (text == null ? "" : ": " + text));
		} else if ("full".equals(action)) {
			proposal.markedFull = true;
		} else if ("not-full".equals(action)) {
			proposal.markedFull = false;
		} else {
			throw new HttpError(400, "unknown action: " + action);
		}
		call.replyEmpty(204);
	}

	// GET /proposals/activity: every proposal the caller owns, asked for, joined or was invited to
	public void getMine(Call call) throws Exception {
		Views views = new Views(state, call.me);
		List<Proposal> proposals = new ArrayList<Proposal>(state.proposals.values());
		JSONArray result = new JSONArray();
		for (int i = proposals.size() - 1; i >= 0; i--) {
			Proposal proposal = proposals.get(i);
			if (!views.relation(proposal).equals("NONE")) {
				result.put(views.post(proposal, null));
			}
		}
		call.reply(200, AccountApi.result(result));
	}

	// GET /proposals?sportName&level..&gender&provinceId&cityId&districtId&isProposalFull&isConfirmed&page
	public void find(Call call) throws Exception {
		String sportName = call.param("sportName");
		List<String> levels = call.params("level");
		String gender = call.param("gender");
		Long provinceId = call.longParam("provinceId");
		Long cityId = call.longParam("cityId");
		Long districtId = call.longParam("districtId");
		String full = call.param("isProposalFull");
		String confirmed = call.param("isConfirmed");
		Views views = new Views(state, call.me);
		List<Proposal> proposals = new ArrayList<Proposal>(state.proposals.values());
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = proposals.size() - 1; i >= 0; i--) {
			Proposal proposal = proposals.get(i);
			if (state.canSee(call.me, proposal)
					&& views.proposalStatus(proposal).equals("Open")
					&& (sportName == null || sportName.equals(proposal.sportId))
					&& (levels.isEmpty() || proposal.levels.isEmpty() || anyLevel(proposal, levels))
					&& (gender == null || proposal.gender == null || proposal.gender.isEmpty() || gender.equals(proposal.gender))
					&& AccountApi.isIn(java.util.Collections.singletonList(proposal.place), provinceId, cityId, districtId)
					&& (full == null || Boolean.parseBoolean(full) == proposal.isFull())
					&& (confirmed == null || Boolean.parseBoolean(confirmed) == proposal.confirmed)) {
				found.add(views.post(proposal, null));
			}
		}
		call.reply(200, AccountApi.result(AccountApi.page(found, call.page())));
	}

	private static boolean anyLevel(Proposal proposal, List<String> levels) {
		for (Integer level : proposal.levels) {
			if (levels.contains(String.valueOf(level))) {
				return true;
			}
		}
		return false;
	}
}
