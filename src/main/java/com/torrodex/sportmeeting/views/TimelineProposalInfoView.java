/*
 * Fills the body of a proposal card from a TimelineDTO: date, subtitle, privacy badge, location,
 * levels, meeting place, comment and accepted-user counts, and the bounce button. The single bind
 * method first hands the timeline to the header and image-block child views, then sets text and
 * visibility on the rest. It expects the child view fields to be assigned already, which happens
 * when the layout is inflated through TimelineProposalInfoView_. Each optional section is set to
 * VISIBLE or GONE on every call, so rebinding the same instance to another timeline does not leave
 * sections shown from the previous one.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_timeline_proposal_info)
public class TimelineProposalInfoView extends LinearLayout {

    /**
     * None of these fields is assigned in this class; TimelineProposalInfoView_.onViewChanged
     * fills each one by view id, and bind uses them without null checks.
     */
    @ViewById TextView eventDateText;
    @ViewById TextView locationText;
    @ViewById TextView placeText;
    @ViewById TextView placeTitle;
    @ViewById TextView subtitleText;
    @ViewById TextView userCountText;
    @ViewById TextView commentCountText;
    @ViewById TextView levelsText;
    @ViewById LinearLayout privateProposalLayout;
    @ViewById LinearLayout placeLayout;
    @ViewById View usersLayout;
    @ViewById ProposalHeaderView proposalHeader;
    @ViewById ImageView bounceButton;
    @ViewById TimelineImageBlockView imageBlock;

    public TimelineProposalInfoView(Context context) {
        super(context);
    }

    public TimelineProposalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The timeline must be non-null, and getPlace() is dereferenced without a check, so a timeline
     * with a null place makes this throw a NullPointerException.
     */
    public void bind(TimelineDTO timeline) {
        proposalHeader.bind(timeline);
        // A missing date shows the no_date string instead of being passed to the shared date
        // formatter.
        if (timeline.getDate() == null)
            eventDateText.setText(getContext().getString(R.string.no_date));
        else
            eventDateText.setText(DecathlonLogic.getInstance().formatDate(timeline.getDate()));
        // Null and empty text are treated alike and hide the subtitle entirely.
        if ((timeline.getText() == null) || timeline.getText().isEmpty()) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(timeline.getText());
            // Runs after setText because Linkify scans the text currently in the view and turns
            // web URLs in it into clickable links.
            Linkify.addLinks(subtitleText, Linkify.WEB_URLS);
        }
        if (timeline.isPrivate())
            privateProposalLayout.setVisibility(View.VISIBLE);
        else
            privateProposalLayout.setVisibility(View.GONE);
        locationText.setText(timeline.getPlace().getFullPlace());
        levelsText.setText(timeline.getLevelsFormatted());
        imageBlock.bind(timeline);

        // Same null-or-empty rule as the subtitle: the whole meeting-place row is hidden, not just
        // left blank.
        if ((timeline.getMeetingPlace() == null) || timeline.getMeetingPlace().isEmpty()) {
            placeLayout.setVisibility(View.GONE);
        } else {
            placeLayout.setVisibility(View.VISIBLE);
            placeText.setText(timeline.getMeetingPlace());
        }
        // Zero or any negative count hides the counter rather than showing "0".
        if (timeline.getCommentCount() > 0) {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(String.valueOf(timeline.getCommentCount()));
        } else {
            commentCountText.setVisibility(View.GONE);
        }
        // A null accepted count is read as 0, so the text becomes "0" and the users row is hidden;
        // the text is set even when the row ends up hidden.
        int accepted = (timeline.getNumUsersAccepted() == null) ? 0 : timeline.getNumUsersAccepted();
        userCountText.setText(String.valueOf(accepted));
        if (accepted == 0) {
            usersLayout.setVisibility(View.GONE);
        } else {
            usersLayout.setVisibility(View.VISIBLE);
        }
        // The button shows only when the owner is known and is not the current user, so a null
        // owner or the user's own proposal hides it.
        boolean showBounceButton = ((timeline.getOwner() != null) && (!DecathlonLogic.getInstance().isMe(timeline.getOwner().getUserId())));
        if (showBounceButton) {
            bounceButton.setVisibility(View.VISIBLE);
            // Once the current user has bounced this timeline, the button is disabled and switches
            // to the alternate drawable, so it cannot be bounced again from this card.
            if (timeline.getAlreadyBounceByMe()) {
                bounceButton.setEnabled(false);
                bounceButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.timeline_rebotado_but));
            } else {
                bounceButton.setEnabled(true);
                bounceButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.timeline_bounce_button));
            }
        } else {
            bounceButton.setVisibility(View.GONE);
        }
    }

}
