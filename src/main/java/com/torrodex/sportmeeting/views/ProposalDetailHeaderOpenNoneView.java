/*
 * Open-proposal header that offers sign-in. bind picks either the heading line or the last-minute
 * block, fills the participant texts, and shows the sign-in button only if canISignIn is true. The
 * button calls signInNoneProposal on the interface kept by bind.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailInterface;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_proposal_detail_header_open_none)
public class ProposalDetailHeaderOpenNoneView extends LinearLayout  {

    @ViewById
    LinearLayout headingLeftLineView;

    @ViewById
    TextView numberParticipantsText;

    @ViewById
    ProposalDetailHeaderLastMinuteView lastMinuteView;

    @ViewById
    Button proposalBtnSignIn;

    private ProposalDetailInterface proposalInterface;

    public ProposalDetailHeaderOpenNoneView(Context context) {
        super(context);
    }

    public  void bind(TimelineDTO proposal, ProposalDetailInterface proposalInterface) {
        this.proposalInterface = proposalInterface;

        // Exactly one of the heading line and the last-minute block is visible, chosen by
        // getIsLastMinute.
        headingLeftLineView.setVisibility(proposal.getIsLastMinute() ? GONE : VISIBLE);
        lastMinuteView.setVisibility(proposal.getIsLastMinute() ? VISIBLE : GONE);

        numberParticipantsText.setText(proposal.getFormattedNumberOfParticipants());
        lastMinuteView.setParticipantsNumber(proposal.getRemainingParticipants());
        // Hidden with GONE rather than INVISIBLE, so the button takes no space when sign-in is not
        // allowed.
        proposalBtnSignIn.setVisibility(proposal.canISignIn() ? VISIBLE : GONE);
    }

    @Click(R.id.proposal_btn_signin)
    public void signIn() {
        proposalInterface.signInNoneProposal();
    }

}
