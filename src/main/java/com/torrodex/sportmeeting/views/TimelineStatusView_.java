/*
 * Subclass of TimelineStatusView that inflates R.layout.view_timeline_status into itself, binds
 * the superclass's view fields and click handlers by id, and then runs initViews. Each constructor
 * registers the instance on its own OnViewChangedNotifier. Inflation in onFinishInflate fires that
 * notifier, which calls back into onViewChanged. Android calls onFinishInflate only after
 * inflating a view from XML, so views made in code should come from a build method, which makes
 * that call itself.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelineStatusView_ extends TimelineStatusView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls only reach the superclass and do not add a
     * second copy of the layout's children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier with only this view registered on it, so notifyViewChanged reaches
     * this view's onViewChanged alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimelineStatusView_(Context context) {
        super(context);
        init_();
    }

    public TimelineStatusView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimelineStatusView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Forces onFinishInflate, because a view created in code gets no inflation callback; on return
     * the fields are bound and initViews has run.
     */
    public static TimelineStatusView build(Context context) {
        TimelineStatusView_ instance = new TimelineStatusView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout only once, then notifies the view listeners.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_timeline_status, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats that skip inflation, so the superclass hook still
        // executes.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one so the static registration below lands on it;
        // restoring the previous notifier afterwards leaves other views' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TimelineStatusView build(Context context, AttributeSet attrs) {
        TimelineStatusView_ instance = new TimelineStatusView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimelineStatusView build(Context context, AttributeSet attrs, int defStyle) {
        TimelineStatusView_ instance = new TimelineStatusView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after the layout is inflated into this view. A missing id leaves the field null,
        // and an id bound to a different widget type throws ClassCastException at the cast.
        sportIconImage = ((ImageView) hasViews.findViewById(R.id.sport_icon_image));
        statusInfoView = ((TimelineStatusInfoView) hasViews.findViewById(R.id.status_info_view));
        headingLineView = ((LinearLayout) hasViews.findViewById(R.id.heading_line_view));
        sportNameText = ((TextView) hasViews.findViewById(R.id.sport_name_text));
        bounceUserNameText = ((TextView) hasViews.findViewById(R.id.bounce_user_name_text));
        footerView = ((LinearLayout) hasViews.findViewById(R.id.footer_view));
        bounceSubtitleText = ((TextView) hasViews.findViewById(R.id.bounce_subtitle_text));
        bounceLayout = ((LinearLayout) hasViews.findViewById(R.id.bounce_layout));
        bounceAvatarImage = ((ImageView) hasViews.findViewById(R.id.bounce_avatar_image));
        // Each listener is attached only when its id exists, so a layout without one of these
        // views skips that handler instead of failing.
        View view_footer_view = hasViews.findViewById(R.id.footer_view);
        if (view_footer_view!= null) {
            view_footer_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    loadDetailFromFooter();
                }

            }
            );
        }
        View view_bounce_button = hasViews.findViewById(R.id.bounce_button);
        if (view_bounce_button!= null) {
            view_bounce_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    bounceStatusUpdate();
                }

            }
            );
        }
        View view_timeline_layout = hasViews.findViewById(R.id.timeline_layout);
        if (view_timeline_layout!= null) {
            view_timeline_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    loadDetailFromEntry();
                }

            }
            );
        }
        View view_share_button = hasViews.findViewById(R.id.share_button);
        if (view_share_button!= null) {
            view_share_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    shareStatusUpdate();
                }

            }
            );
        }
        // Called last, so initViews can rely on every field above already being assigned.
        initViews();
    }

}
