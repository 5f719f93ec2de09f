/*
 * Timeline card for a proposal: sport header, sign-in or signed state, an optional banner naming
 * who bounced it, and the card body delegated to an embedded TimelineProposalInfoView. bind stores
 * the DTO in the inherited timelineDTO field and fills every section, and the click handlers read
 * that field back, so they always act on the timeline bound last. Taps on the outer view, timeline
 * layout, footer or subtitle all open the proposal detail, while sign-in, share and bounce go
 * through the inherited listener and helpers of BaseTimelineView. TimelineProposalView_ attaches
 * the @Click methods to their views.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_timeline_proposal)
public class TimelineProposalView extends BaseTimelineView {

    @ViewById TimelineProposalInfoView proposalInfoView;
    @ViewById LinearLayout bounceLayout;
    @ViewById TextView bounceUserNameText;
    @ViewById LinearLayout headingLineView;
    @ViewById Button signInButton;
    @ViewById LinearLayout signedLayout;
    @ViewById TextView bounceSubtitleText;
    @ViewById ImageView bounceAvatarImage;
    @ViewById LinearLayout generalView;
    @ViewById TextView sportNameText;
    @ViewById ImageView sportIconImage;

    /**
     * Routes taps on generalView into loadProposalDetail so the outer view behaves like the
     * timeline layout.
     */
    private OnClickListener proposalDetailListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            loadProposalDetail();
        }
    };

    public TimelineProposalView(Context context) {
        super(context);
    }

    public TimelineProposalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineProposalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called at the end of TimelineProposalView_.onViewChanged, after the view fields are
     * assigned, so generalView and bounceAvatarImage are non-null here.
     */
    @AfterViews
    public void initViews() {
        generalView.setOnClickListener(getProposalDetailListener());
        bounceAvatarImage.setOnClickListener(getUserDetailListener());
    }

    @Override
    public void bind(TimelineDTO timeline, Sport selectedSport) {
        timelineDTO = timeline;
        // The outer view is tagged with the timeline id.
        generalView.setTag(timelineDTO.getTimelineId());
        // The icon URL comes from a Sport built from the DTO's sport id, while the label uses the
        // DTO's localized name in upper case.
        Sport sport = new Sport(timelineDTO.getSport().getSportId());
        if (sport != null) {
            ImageLoader.getInstance().displayImage(sport.getSmallIconUrl(), sportIconImage, Sport.getSmallIconDisplayOptions());
            sportNameText.setText(timelineDTO.getSport().getLocalizedName().toUpperCase());
        }
        // Owner or closed proposals show neither sign-in control, and the heading appears only
        // when no sport filter is selected: viewing all sports shows it, filtering by one sport
        // hides it.
        if (timeline.isProposalOwner() || !timeline.isProposalOpen()) {
            headingLineView.setVisibility((selectedSport == null) ? View.VISIBLE : View.GONE);
            signInButton.setVisibility(View.GONE);
            signedLayout.setVisibility(View.GONE);
        } else if (timeline.isProposalNone()) {
            headingLineView.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            signedLayout.setVisibility(View.GONE);
        } else if (timeline.isProposalAccepted()) {
            headingLineView.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            signedLayout.setVisibility(View.VISIBLE);
        } else {
            // Any remaining state leaves the heading shown and both sign-in controls hidden.
            headingLineView.setVisibility((selectedSport == null) ? View.VISIBLE : View.GONE);
            headingLineView.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            signedLayout.setVisibility(View.GONE);
        }
        // The banner appears when the timeline is itself a bounce or when the current user has
        // already bounced it.
        if (timelineDTO.getIsBounce() || timeline.getAlreadyBounceByMe()) {
            bounceLayout.setVisibility(VISIBLE);
            // Without a bouncer user the avatar and name are hidden and both tags are set to 0,
            // but the banner and its subtitle text still show.
            if (timelineDTO.getBouncerUser() != null) {
                bounceUserNameText.setText(timelineDTO.getBouncerUser().getFullName());
                if (timelineDTO.getBouncerUser().getAvatar() != null) {
                    ImageLoader.getInstance().displayImage(timelineDTO.getBouncerUser().getAvatar(), bounceAvatarImage);
                } else {
                    // Falls back to a bundled drawable when the bouncer has no avatar URL.
                    bounceAvatarImage.setImageDrawable(getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
                }
                // Both the avatar and the name carry the bouncer's user id as their tag.
                bounceAvatarImage.setTag(timelineDTO.getBouncerUser().getUserId());
                bounceUserNameText.setTag(timelineDTO.getBouncerUser().getUserId());
                bounceUserNameText.setVisibility(VISIBLE);
                bounceAvatarImage.setVisibility(VISIBLE);
            } else {
                bounceAvatarImage.setTag(0);
                bounceUserNameText.setTag(0);
                bounceUserNameText.setVisibility(GONE);
                bounceAvatarImage.setVisibility(GONE);
            }
            bounceSubtitleText.setText(timelineDTO.getBounceText(getContext()));
        } else {
            bounceLayout.setVisibility(GONE);
        }
        // The embedded info view is bound last, with the same DTO.
        proposalInfoView.bind(timelineDTO);
    }

    @Click(R.id.share_button)
    void shareProposal() {
        shareTimeline(getResources().getString(R.string.shared_proposal_chooser_title));
    }

    public OnClickListener getProposalDetailListener() {
        return proposalDetailListener;
    }

    @Click(R.id.bounce_button)
    void bounceProposal() {
        bounceContent();
    }

    /**
     * With no listener set, the tap does nothing.
     */
    @Click(R.id.sign_in_button)
    void signInProposal() {
        if (timelineBlockListener != null)
            timelineBlockListener.signInProposal(timelineDTO);
    }

    @Click(R.id.timeline_layout)
    void loadProposalDetail() {
        // Reports only the timeline id; a null listener makes this a no-op.
        if (timelineBlockListener != null)
            timelineBlockListener.showProposalDetails(getTimeline().getTimelineId());
    }

    /**
     * Footer taps open the same detail as the main layout.
     */
    @Click(R.id.footer_layout)
    void loadDetailFromFooter() {
        loadProposalDetail();
    }

    /**
     * Subtitle taps also open the detail.
     */
    @Click(R.id.subtitle_text)
    void loadDetail() {
        loadProposalDetail();
    }
}
