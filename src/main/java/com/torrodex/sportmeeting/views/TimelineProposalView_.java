/*
 * Performs the inflation, view lookup and click wiring for TimelineProposalView under the
 * AndroidAnnotations HasViews and OnViewChangedListener contract. Each constructor registers the
 * instance with its own notifier; onFinishInflate inflates view_timeline_proposal once and fires
 * the notifier, which calls onViewChanged. That method assigns every @ViewById field and, for six
 * ids, sets a listener that calls the matching @Click method, then runs initViews last. The build
 * methods are the Java entry points, because a plain constructor never calls onFinishInflate and
 * leaves the fields null.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelineProposalView_
    extends TimelineProposalView
    implements HasViews, OnViewChangedListener
{
    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimelineProposalView_(Context context) {
        super(context);
        init_();
    }

    public TimelineProposalView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimelineProposalView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Each build variant constructs the view and forces onFinishInflate so the returned view is
     * inflated and wired.
     */
    public static TimelineProposalView build(Context context) {
        TimelineProposalView_ instance = new TimelineProposalView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view as root, so the card's children sit directly under it.
            inflate(getContext(), R.layout.view_timeline_proposal, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps the instance's notifier in only for the registration and restores the previous one, so
     * other views being built keep their own listeners.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TimelineProposalView build(Context context, AttributeSet attrs) {
        TimelineProposalView_ instance = new TimelineProposalView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimelineProposalView build(Context context, AttributeSet attrs, int defStyle) {
        TimelineProposalView_ instance = new TimelineProposalView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Plain id lookups; an id absent from the hierarchy leaves its field null.
        bounceLayout = ((LinearLayout) hasViews.findViewById(R.id.bounce_layout));
        signInButton = ((Button) hasViews.findViewById(R.id.sign_in_button));
        bounceUserNameText = ((TextView) hasViews.findViewById(R.id.bounce_user_name_text));
        generalView = ((LinearLayout) hasViews.findViewById(R.id.general_view));
        bounceSubtitleText = ((TextView) hasViews.findViewById(R.id.bounce_subtitle_text));
        signedLayout = ((LinearLayout) hasViews.findViewById(R.id.signed_layout));
        bounceAvatarImage = ((ImageView) hasViews.findViewById(R.id.bounce_avatar_image));
        headingLineView = ((LinearLayout) hasViews.findViewById(R.id.heading_line_view));
        proposalInfoView = ((TimelineProposalInfoView) hasViews.findViewById(R.id.proposal_info_view));
        sportNameText = ((TextView) hasViews.findViewById(R.id.sport_name_text));
        sportIconImage = ((ImageView) hasViews.findViewById(R.id.sport_icon_image));
        {
            // The null check means a missing view simply gets no listener instead of causing a
            // crash.
            View view = hasViews.findViewById(R.id.sign_in_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimelineProposalView_.this.signInProposal();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.share_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimelineProposalView_.this.shareProposal();
                    }
                });
            }
        }
        {
            // findViewById searches every descendant, including the embedded
            // TimelineProposalInfoView, whose layout also uses the subtitle_text and bounce_button
            // ids.
            View view = hasViews.findViewById(R.id.subtitle_text);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimelineProposalView_.this.loadDetail();
                    }
                });
            }
        }
        {
            // Both timeline_layout and footer_layout end in loadProposalDetail, one directly and
            // one through loadDetailFromFooter.
            View view = hasViews.findViewById(R.id.timeline_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimelineProposalView_.this.loadProposalDetail();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.footer_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimelineProposalView_.this.loadDetailFromFooter();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.bounce_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimelineProposalView_.this.bounceProposal();
                    }
                });
            }
        }
        // Runs after every field and listener is set, which is the ordering the @AfterViews method
        // initViews relies on.
        initViews();
    }
}
