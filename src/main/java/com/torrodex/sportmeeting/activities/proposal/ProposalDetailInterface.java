package com.torrodex.sportmeeting.activities.proposal;

/**
 * Actions that can be performed on a proposal.
 */
public interface ProposalDetailInterface {
    /**
     * Methods take no arguments, so the implementer must already hold the proposal.
     */
    void sendConfirmation();

    void signInNoneProposal();

    void signOutAcceptedProposal();

    void acceptInvitedProposal();

    void rejectInvitedProposal();
}
