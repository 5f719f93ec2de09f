/*
 * Shows the owner's header of an open proposal once confirmation is done: the participant count
 * text, the remaining places, and a last-minute section in place of the heading line when the
 * proposal is last-minute. bind is its only entry point, and there is no click handling.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_proposal_detail_header_open_owner_confirmed)
public class ProposalDetailHeaderOpenOwnerConfirmedView extends LinearLayout {
  @ViewById
  LinearLayout headingLeftLineView;
  @ViewById
  LinearLayout lastMinuteLayout;
  @ViewById
  ProposalDetailHeaderLastMinuteView lastMinuteView;
  @ViewById
  TextView numberParticipantsText;

  public ProposalDetailHeaderOpenOwnerConfirmedView(Context context) {
    super(context);
  }

  public void bind(TimelineDTO proposal) {
    headingLeftLineView.setVisibility(proposal.getIsLastMinute() ? GONE : VISIBLE);
    // Visibility is toggled on the enclosing lastMinuteLayout rather than on lastMinuteView
    // itself.
    lastMinuteLayout.setVisibility(proposal.getIsLastMinute() ? VISIBLE : GONE);

    numberParticipantsText.setText(proposal.getFormattedNumberOfParticipants());
    lastMinuteView.setParticipantsNumber(proposal.getRemainingParticipants());
  }
}
