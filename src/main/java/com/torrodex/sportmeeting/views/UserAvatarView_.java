/*
 * Subclass of UserAvatarView that inflates R.layout.view_user_avatar into itself, binds
 * componentAvatarImage, routes its clicks to clickAvatar and then calls initViews. It uses the
 * same sequence as TimelineStatusView_: constructors register the instance on its own notifier,
 * onFinishInflate inflates once and fires that notifier, and onViewChanged does the binding.
 * Instances created in code need a build method to trigger onFinishInflate.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserAvatarView_ extends UserAvatarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stays true after the first onFinishInflate, so repeated calls do not inflate the avatar
     * layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserAvatarView_(Context context) {
        super(context);
        init_();
    }

    public UserAvatarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserAvatarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Forces onFinishInflate because a view made in code gets no inflation callback; without it
     * componentAvatarImage stays null and bind's default-image paths would dereference a null
     * field.
     */
    public static UserAvatarView build(Context context) {
        UserAvatarView_ instance = new UserAvatarView_(context);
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
            inflate(getContext(), R.layout.view_user_avatar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this view's notifier the current one so the registration lands on it,
        // then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static UserAvatarView build(Context context, AttributeSet attrs) {
        UserAvatarView_ instance = new UserAvatarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserAvatarView build(Context context, AttributeSet attrs, int defStyle) {
        UserAvatarView_ instance = new UserAvatarView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        componentAvatarImage = ((ImageView) hasViews.findViewById(R.id.component_avatar_image));
        View view_component_avatar_image = hasViews.findViewById(R.id.component_avatar_image);
        if (view_component_avatar_image!= null) {
            view_component_avatar_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickAvatar();
                }

            }
            );
        }
        // Runs only after componentAvatarImage is assigned and its click listener is set.
        initViews();
    }

}
