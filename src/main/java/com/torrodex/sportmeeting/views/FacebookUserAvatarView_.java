/*
 * A subclass of FacebookUserAvatarView that inflates view_user_avatar into itself and then assigns
 * componentAvatarImage from the inflated views. Each constructor registers the instance with its
 * own OnViewChangedNotifier. onFinishInflate inflates once and notifies, which triggers
 * onViewChanged. The static build methods construct the view and call onFinishInflate at once, so
 * a view made in code is set up the same way as one inflated from XML.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookUserAvatarView_ extends FacebookUserAvatarView implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen at most once per instance, however many times onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FacebookUserAvatarView_(Context context) {
        super(context);
        init_();
    }

    public FacebookUserAvatarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FacebookUserAvatarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static FacebookUserAvatarView build(Context context) {
        FacebookUserAvatarView_ instance = new FacebookUserAvatarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_user_avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every pass, including repeats that skip inflation.
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier so the registration lands there, then puts the previous
     * notifier back so an enclosing component's notifier is left as it was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FacebookUserAvatarView build(Context context, AttributeSet attrs) {
        FacebookUserAvatarView_ instance = new FacebookUserAvatarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FacebookUserAvatarView build(Context context, AttributeSet attrs, int defStyle) {
        FacebookUserAvatarView_ instance = new FacebookUserAvatarView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs from notifyViewChanged after inflation. Until then componentAvatarImage is null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        componentAvatarImage = ((ImageView) hasViews.findViewById(R.id.component_avatar_image));
    }

}
