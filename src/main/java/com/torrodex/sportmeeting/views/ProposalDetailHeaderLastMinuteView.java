/*
 * Header block for last-minute proposals that shows a participant string in
 * numberParticipantsText. The open-state proposal headers show or hide it and pass in the text.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_proposal_detail_header_last_minute)
public class ProposalDetailHeaderLastMinuteView extends LinearLayout {

    @ViewById
    TextView numberParticipantsText;

    public ProposalDetailHeaderLastMinuteView(Context context) {
        super(context);
    }

    public ProposalDetailHeaderLastMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The string is shown exactly as given. numberParticipantsText must already be bound from the
     * layout.
     */
    public void setParticipantsNumber(String participantsNumber) {
        numberParticipantsText.setText(participantsNumber);
    }
}
