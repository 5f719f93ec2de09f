/*
 * Proposal detail header for the closed state. It only shows the
 * view_proposal_detail_header_closed layout and has no data or actions.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_proposal_detail_header_closed)
public class ProposalDetailHeaderClosedView extends LinearLayout {

    public ProposalDetailHeaderClosedView(Context context) {
        super(context);
    }
}
