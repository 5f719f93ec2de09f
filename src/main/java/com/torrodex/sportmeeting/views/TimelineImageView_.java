/*
 * Builds TimelineImageView for use. Each constructor registers the instance with its own notifier.
 * onFinishInflate inflates the image-entry layout into the view once and then notifies, so
 * onViewChanged assigns the date, container and bounce fields. The three build variants construct
 * and inflate in one call, so those fields are set before bind runs.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelineImageView_
    extends TimelineImageView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first inflation, so later onFinishInflate calls skip inflating again.
     */
    private boolean alreadyInflated_ = false;

    public TimelineImageView_(Context context) {
        super(context);
        init_();
    }

    public TimelineImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimelineImageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Inflating before returning means bind can be called as soon as build returns.
     */
    public static TimelineImageView build(Context context) {
        TimelineImageView_ instance = new TimelineImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_timeline_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every invocation, including calls that skipped inflation.
        super.onFinishInflate();
    }

    /**
     * The notifier is swapped in only long enough for the static registration to target this view,
     * then the previous notifier is restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TimelineImageView build(Context context, AttributeSet attrs) {
        TimelineImageView_ instance = new TimelineImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimelineImageView build(Context context, AttributeSet attrs, int defStyle) {
        TimelineImageView_ instance = new TimelineImageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Unlike the image block, no init hook runs after the fields are assigned. bounceText may come
     * back null, which bind checks for.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        imageContainer = ((LinearLayout) hasViews.findViewById(R.id.image_container));
        bounceText = ((TextView) hasViews.findViewById(R.id.bounce_text));
        dateText = ((TextView) hasViews.findViewById(R.id.date_text));
    }

}
