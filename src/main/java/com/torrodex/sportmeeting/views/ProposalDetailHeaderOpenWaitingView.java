/*
 * Fills the waiting-state header of an open proposal from a TimelineDTO. It shows either the
 * formatted participant count or, for last-minute proposals, the remaining-participants view.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_proposal_detail_header_open_waiting)
public class ProposalDetailHeaderOpenWaitingView extends LinearLayout {
  @ViewById
  ProposalDetailHeaderLastMinuteView lastMinuteView;
  @ViewById
  TextView numberParticipantsText;

  public ProposalDetailHeaderOpenWaitingView(Context context) {
    super(context);
  }

  public void bind(TimelineDTO proposal) {
    // Unlike the owner headers, the participant count text itself is hidden for last-minute
    // proposals; both views still get their values below.
    numberParticipantsText.setVisibility(proposal.getIsLastMinute() ? GONE : VISIBLE);
    lastMinuteView.setVisibility(proposal.getIsLastMinute() ? VISIBLE : GONE);

    numberParticipantsText.setText(proposal.getFormattedNumberOfParticipants());
    lastMinuteView.setParticipantsNumber(proposal.getRemainingParticipants());
  }
}
