/*
 * Performs the layout inflation and view lookup for TimelineProposalInfoView under the
 * AndroidAnnotations HasViews and OnViewChangedListener contract. Construction registers the
 * instance with its own notifier; onFinishInflate, run by the framework after XML inflation or
 * directly by build, inflates view_timeline_proposal_info into this layout once and fires that
 * notifier, which calls onViewChanged to assign each @ViewById field. Java code creating this view
 * should use build rather than a constructor, since only build triggers onFinishInflate, and bind
 * must not run before that.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelineProposalInfoView_
        extends TimelineProposalInfoView
        implements HasViews, OnViewChangedListener
{
    /**
     * Keeps inflation to a single run when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimelineProposalInfoView_(Context context) {
        super(context);
        init_();
    }

    public TimelineProposalInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TimelineProposalInfoView build(Context context) {
        TimelineProposalInfoView_ instance = new TimelineProposalInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly under this
            // LinearLayout.
            inflate(getContext(), R.layout.view_timeline_proposal_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whatever notifier is current, so the instance's
        // own notifier is swapped in, this is registered, and the previous one is restored so
        // other views under construction keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TimelineProposalInfoView build(Context context, AttributeSet attrs) {
        TimelineProposalInfoView_ instance = new TimelineProposalInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when no descendant has the id, and a view of a different type
        // makes the cast throw ClassCastException.
        locationText = ((TextView) hasViews.findViewById(R.id.location_text));
        placeLayout = ((LinearLayout) hasViews.findViewById(R.id.place_layout));
        userCountText = ((TextView) hasViews.findViewById(R.id.user_count_text));
        commentCountText = ((TextView) hasViews.findViewById(R.id.comment_count_text));
        levelsText = ((TextView) hasViews.findViewById(R.id.levels_text));
        usersLayout = hasViews.findViewById(R.id.users_layout);
        eventDateText = ((TextView) hasViews.findViewById(R.id.event_date_text));
        privateProposalLayout = ((LinearLayout) hasViews.findViewById(R.id.private_proposal_layout));
        placeTitle = ((TextView) hasViews.findViewById(R.id.place_title));
        subtitleText = ((TextView) hasViews.findViewById(R.id.subtitle_text));
        imageBlock = ((TimelineImageBlockView) hasViews.findViewById(R.id.image_block));
        proposalHeader = ((ProposalHeaderView) hasViews.findViewById(R.id.proposal_header));
        bounceButton = ((ImageView) hasViews.findViewById(R.id.bounce_button));
        placeText = ((TextView) hasViews.findViewById(R.id.place_text));
    }
}
