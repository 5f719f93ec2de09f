/*
 * A subclass of LevelInfoRowView that inflates view_level_info_item into itself and then looks up
 * the number and description text views. The constructors register the instance with a notifier of
 * its own. onFinishInflate inflates once and fires that notifier, which calls onViewChanged. The
 * build factories run onFinishInflate right after construction, so rows made in code get their
 * child views before bind.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelInfoRowView_ extends LevelInfoRowView implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate, from the framework or a build call, from adding the layout
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelInfoRowView_(Context context) {
        super(context);
        init_();
    }

    public LevelInfoRowView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LevelInfoRowView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LevelInfoRowView build(Context context) {
        LevelInfoRowView_ instance = new LevelInfoRowView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_level_info_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call happens on every call, whether or not inflation ran.
        super.onFinishInflate();
    }

    /**
     * Puts this row's notifier in place only while registering, then restores the one that was
     * active before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LevelInfoRowView build(Context context, AttributeSet attrs) {
        LevelInfoRowView_ instance = new LevelInfoRowView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LevelInfoRowView build(Context context, AttributeSet attrs, int defStyle) {
        LevelInfoRowView_ instance = new LevelInfoRowView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called after inflation. Both fields stay null before this, so bind would fail if called
     * earlier.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        levelNumberText = ((TextView) hasViews.findViewById(R.id.level_number_text));
        levelDescriptionText = ((TextView) hasViews.findViewById(R.id.level_description_text));
    }

}
