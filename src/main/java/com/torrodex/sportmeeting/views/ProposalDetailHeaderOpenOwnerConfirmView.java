/*
 * Fills the owner's confirm header of an open proposal from a TimelineDTO and forwards the confirm
 * button's click to the ProposalDetailInterface stored by bind. bind must run before any click,
 * since sendConfirmation reads the interface kept in that field.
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

@EViewGroup(R.layout.view_proposal_detail_header_open_owner_confirm)
public class ProposalDetailHeaderOpenOwnerConfirmView extends LinearLayout {
  @ViewById
  LinearLayout headingLeftLineView;
  @ViewById
  ProposalDetailHeaderLastMinuteView lastMinuteView;
  @ViewById
  TextView numberParticipantsText;
  private ProposalDetailInterface proposalDetailInterface;

  public ProposalDetailHeaderOpenOwnerConfirmView(Context context) {
    super(context);
  }

  public void bind(TimelineDTO proposal, ProposalDetailInterface proposalDetailInterface) {
    this.proposalDetailInterface = proposalDetailInterface;
    // The last-minute flag swaps the heading line and the last-minute view, so exactly one of the
    // two is shown.
    headingLeftLineView.setVisibility(proposal.getIsLastMinute() ? GONE : VISIBLE);
    lastMinuteView.setVisibility(proposal.getIsLastMinute() ? VISIBLE : GONE);

    numberParticipantsText.setText(proposal.getFormattedNumberOfParticipants());
    // The remaining count is set whether or not lastMinuteView is visible.
    lastMinuteView.setParticipantsNumber(proposal.getRemainingParticipants());
  }

  @Click(R.id.send_confirmation_button)
  void sendConfirmation() {
    proposalDetailInterface.sendConfirmation();
  }
}
