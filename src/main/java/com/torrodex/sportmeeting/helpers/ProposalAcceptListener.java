/*
 * Callback that receives the timeline event when a proposal is accepted or rejected.
 */
package com.torrodex.sportmeeting.helpers;

import com.torrodex.sportmeeting.model.dto.TimelineDTO;

public interface ProposalAcceptListener {

	public void onProposalAccept(TimelineDTO event);
	public void onProposalReject(TimelineDTO event);
}
