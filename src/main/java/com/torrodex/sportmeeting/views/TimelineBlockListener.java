/*
 * Declares the callbacks a timeline block makes toward its host, such as sign-ins, service errors,
 * bounces, result refreshes and detail screens.
 */
package com.torrodex.sportmeeting.views;

import com.torrodex.sportmeeting.model.dto.TimelineDTO;

public interface TimelineBlockListener {
	public void signInProposal(TimelineDTO timeline);
	public void onServiceError(String message);
	public void bounceContent(TimelineDTO timelineDTO);
	public void updateResults(boolean reset);
	public void showProposalDetails(Long proposalId);
	public void showStatusDetils(Long eventId);
}
