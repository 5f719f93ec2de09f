/*
 * Builds the image block for use. Each constructor registers the instance as a listener on its own
 * notifier. onFinishInflate inflates the block's layout into the view once and then fires that
 * notifier, so onViewChanged looks up every child field by id and then runs init. The build
 * methods construct and inflate in a single call, while a bare constructor leaves the child fields
 * null until inflation happens.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelineImageBlockView_
    extends TimelineImageBlockView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * onFinishInflate can be reached both from build and from the framework after XML inflation,
     * so this flag keeps the layout from being added twice.
     */
    private boolean alreadyInflated_ = false;

    public TimelineImageBlockView_(Context context) {
        super(context);
        init_();
    }

    public TimelineImageBlockView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calling onFinishInflate here means the child fields are already set when the instance is
     * returned, so bind can be called right away.
     */
    public static TimelineImageBlockView build(Context context) {
        TimelineImageBlockView_ instance = new TimelineImageBlockView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_timeline_image_block, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including calls that skipped inflation.
        super.onFinishInflate();
    }

    /**
     * The static registration goes to whichever notifier is current, so this view's notifier is
     * swapped in just long enough to register, and the previous notifier is then restored
     * unchanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TimelineImageBlockView build(Context context, AttributeSet attrs) {
        TimelineImageBlockView_ instance = new TimelineImageBlockView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once the layout has been inflated into this view. All fields are assigned before init
     * is called, so the hook sees bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        imageV2I2 = ((ImageView) hasViews.findViewById(R.id.image_v2_i2));
        imageV2I1 = ((ImageView) hasViews.findViewById(R.id.image_v2_i1));
        layoutImagesV1 = ((LinearLayout) hasViews.findViewById(R.id.layout_images_v1));
        imageV1I1 = ((ImageView) hasViews.findViewById(R.id.image_v1_i1));
        imageV3I2 = ((ImageView) hasViews.findViewById(R.id.image_v3_i2));
        layoutImagesV3 = ((LinearLayout) hasViews.findViewById(R.id.layout_images_v3));
        imageV3I1 = ((ImageView) hasViews.findViewById(R.id.image_v3_i1));
        layoutImagesV2 = ((LinearLayout) hasViews.findViewById(R.id.layout_images_v2));
        imageV3I3 = ((ImageView) hasViews.findViewById(R.id.image_v3_i3));
        init();
    }

}
