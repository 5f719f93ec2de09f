/*
 * This subclass makes `TimelineStatusInfoView` usable by inflating its layout, filling its view
 * fields and wiring its click handlers. Each constructor registers the instance with its own
 * `OnViewChangedNotifier`. `onFinishInflate` inflates the layout once and fires that notifier,
 * which calls `onViewChanged` to look up every field by id and attach the follow-button and
 * link-layout listeners. The `build` factories construct an instance and call `onFinishInflate`
 * themselves for use from code.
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

public final class TimelineStatusInfoView_ extends TimelineStatusInfoView implements HasViews, OnViewChangedListener {

    /**
     * This guards against inflating twice. A second call would add a second copy of the layout's
     * children, so later calls only reach `super.onFinishInflate()`.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Each instance owns its notifier, so the lookups in `onViewChanged` run only for this view's
     * children.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimelineStatusInfoView_(Context context) {
        super(context);
        init_();
    }

    public TimelineStatusInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calling `onFinishInflate` here inflates the layout at once, so the returned view is ready
     * for `bind`.
     */
    public static TimelineStatusInfoView build(Context context) {
        TimelineStatusInfoView_ instance = new TimelineStatusInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing `this` as the root attaches the layout's children directly to this
            // `LinearLayout`.
            inflate(getContext(), R.layout.view_timeline_status_info, this);
            // The notification must come after `inflate`; otherwise `findViewById` in
            // `onViewChanged` would find no children and every field would be null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The static registration applies to whichever notifier is current. Swapping in this
     * instance's notifier, registering, then restoring the previous one binds this view to its own
     * notifier without disturbing a notifier already in use around it.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TimelineStatusInfoView build(Context context, AttributeSet attrs) {
        TimelineStatusInfoView_ instance = new TimelineStatusInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout has no view with that id, leaving the field null.
        subtitleText = (TextView) hasViews.findViewById(R.id.subtitle_text);
        welcomeUserNameText = (TextView) hasViews.findViewById(R.id.welcome_user_name_text);
        linkUrlText = (TextView) hasViews.findViewById(R.id.link_url_text);
        commentCountText = (TextView) hasViews.findViewById(R.id.comment_count_text);
        dateText = (TextView) hasViews.findViewById(R.id.date_text);
        linkLayout = (LinearLayout) hasViews.findViewById(R.id.link_layout);
        linkImage = (ImageView) hasViews.findViewById(R.id.link_image);
        timelineText = (TextView) hasViews.findViewById(R.id.timeline_text);
        achievementDescriptionText = (TextView) hasViews.findViewById(R.id.achievement_description_text);
        imageBlock = (TimelineImageBlockView) hasViews.findViewById(R.id.image_block);
        achievementTitleText = (TextView) hasViews.findViewById(R.id.achievement_title_text);
        welcomeUserAvatar = (UserAvatarView) hasViews.findViewById(R.id.welcome_user_avatar);
        timelineLayout = (LinearLayout) hasViews.findViewById(R.id.timeline_layout);
        avatarImage = (ImageView) hasViews.findViewById(R.id.avatar_image);
        welcomeLayout = (LinearLayout) hasViews.findViewById(R.id.welcome_layout);
        welcomeSportsText = (TextView) hasViews.findViewById(R.id.welcome_sports_text);
        achievementView = (LinearLayout) hasViews.findViewById(R.id.achievement_view);
        welcomeLocationText = (TextView) hasViews.findViewById(R.id.welcome_location_text);
        welcomeFollowButton = (Button) hasViews.findViewById(R.id.welcome_follow_button);
        linkText = (TextView) hasViews.findViewById(R.id.link_text);
        userNameText = (TextView) hasViews.findViewById(R.id.user_name_text);
        bounceButton = (ImageView) hasViews.findViewById(R.id.bounce_button);

        // Listeners are attached only when the view exists. A tap calls the handler in
        // `TimelineStatusInfoView`, which reads `statusUpdate`, so it needs a prior `bind`.
        View view = hasViews.findViewById(R.id.welcome_follow_button);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    followUnfollowUser();
                }
            });
        }

        view = hasViews.findViewById(R.id.link_layout);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showURL();
                }
            });
        }
    }
}
