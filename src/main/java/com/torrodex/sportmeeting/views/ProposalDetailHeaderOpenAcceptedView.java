/*
 * Header for an open proposal the user has accepted. bind shows either the normal heading line or
 * the last-minute block, fills both participant texts, and keeps the callback interface. The
 * sign-out button forwards to that interface, so bind must run before any click.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailInterface;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_proposal_detail_header_open_accepted)
public class ProposalDetailHeaderOpenAcceptedView extends LinearLayout  {

    @ViewById
    LinearLayout headingLeftLineView;

    @ViewById
    TextView numberParticipantsText;

    @ViewById
    ProposalDetailHeaderLastMinuteView lastMinuteView;

    private ProposalDetailInterface proposalDetailInterface;

    public ProposalDetailHeaderOpenAcceptedView(Context context) {
        super(context);
    }

    public  void bind(TimelineDTO proposal, ProposalDetailInterface proposalDetailInterface) {
        this.proposalDetailInterface = proposalDetailInterface;

        // The two views swap on the same flag, so exactly one is visible. For example, a
        // last-minute proposal hides headingLeftLineView and shows lastMinuteView.
        headingLeftLineView.setVisibility(proposal.getIsLastMinute() ? GONE : VISIBLE);
        lastMinuteView.setVisibility(proposal.getIsLastMinute() ? VISIBLE : GONE);

        numberParticipantsText.setText(proposal.getFormattedNumberOfParticipants());
        lastMinuteView.setParticipantsNumber(proposal.getRemainingParticipants());
    }

    @Click(R.id.proposal_btn_signout)
    public void signOut() {
        proposalDetailInterface.signOutAcceptedProposal();
    }

}
