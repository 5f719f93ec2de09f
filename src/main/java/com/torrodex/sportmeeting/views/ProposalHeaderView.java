/*
 * Fills the top of a proposal card from one TimelineDTO: the owner's avatar and name, the creation
 * date, a search subline for open proposals, and a coloured status label. The creation date goes
 * through a shared singleton's formatDate. The subline text comes from ResourcesLogic, keyed by
 * sport id and number of people.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_proposal_header)
public class ProposalHeaderView extends RelativeLayout {

  @ViewById
  TextView userNameText;
  @ViewById
  UserAvatarView avatarView;
  @ViewById
  TextView dateText;
  @ViewById
  TextView statusText;
  @ViewById
  TextView sublineText;

  public ProposalHeaderView(Context context) {
    super(context);
  }

  public ProposalHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProposalHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void bind(TimelineDTO proposalDTO) {
    dateText.setText(DecathlonLogic.getInstance().formatDate(proposalDTO.getDateCreated()));

    // Without an owner the avatar is left untouched and the name is blanked; with one, the owner's
    // user id is stored as the name view's tag.
    if (proposalDTO.getOwner() != null) {
      avatarView.bind(proposalDTO.getOwner());
      userNameText.setText(proposalDTO.getOwner().getFullName());
      userNameText.setTag(proposalDTO.getOwner().getUserId());
    }
    else
      userNameText.setText("");

    dateText.setText(DecathlonLogic.getInstance().formatDate(proposalDTO.getDateCreated()));

    sublineText.setVisibility(GONE);

    // Open proposals need getSport() to be non-null here, since the sport id feeds the subline
    // text.
    if (proposalDTO.isProposalOpen()) {
      sublineText.setVisibility(VISIBLE);
      sublineText.setText(ResourcesLogic.getInstance().getProposalSearch(proposalDTO.getSport().getSportId(), proposalDTO.getNumPeople()));
    } else {
      sublineText.setVisibility(GONE);
    }

    statusText.setTextColor(proposalDTO.getStatusColor());
    statusText.setText(proposalDTO.getFormattedStatus());
  }
}
