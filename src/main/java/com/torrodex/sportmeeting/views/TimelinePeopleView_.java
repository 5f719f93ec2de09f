/*
 * Builds TimelinePeopleView for use. Each constructor registers the instance with its own
 * notifier. onFinishInflate inflates the people-card layout once and then notifies, so
 * onViewChanged assigns the seven child fields and routes follow-button clicks to
 * followUnfollowUser. The build variants construct and inflate in one call, so bind can follow
 * directly.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelinePeopleView_
    extends TimelinePeopleView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first inflation, so a second onFinishInflate call, from build or from the
     * framework, does not add the layout again.
     */
    private boolean alreadyInflated_ = false;

    public TimelinePeopleView_(Context context) {
        super(context);
        init_();
    }

    public TimelinePeopleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimelinePeopleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static TimelinePeopleView build(Context context) {
        TimelinePeopleView_ instance = new TimelinePeopleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_timeline_people, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, whether or not inflation happened.
        super.onFinishInflate();
    }

    /**
     * The static registration targets the current notifier, so this view's notifier is swapped in
     * briefly and the previous one is then restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Inflates before returning, so the child fields are ready for bind.
     */
    public static TimelinePeopleView build(Context context, AttributeSet attrs) {
        TimelinePeopleView_ instance = new TimelinePeopleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimelinePeopleView build(Context context, AttributeSet attrs, int defStyle) {
        TimelinePeopleView_ instance = new TimelinePeopleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sportLayout = ((LinearLayout) hasViews.findViewById(R.id.sport_layout));
        sportsText = ((TextView) hasViews.findViewById(R.id.sports_text));
        userAvatar = ((UserAvatarView) hasViews.findViewById(R.id.user_avatar));
        userNameText = ((TextView) hasViews.findViewById(R.id.user_name_text));
        locationText = ((TextView) hasViews.findViewById(R.id.location_text));
        followButton = ((Button) hasViews.findViewById(R.id.follow_button));
        levelText = ((TextView) hasViews.findViewById(R.id.level_text));
        // The button is looked up again as a plain View to attach the listener; if the layout has
        // no such id, clicks are simply not wired.
        View view = hasViews.findViewById(R.id.follow_button);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The qualified this calls the outer view's method, which works on the person
                    // from the most recent bind.
                    TimelinePeopleView_.this.followUnfollowUser();
                }
            });
        }
    }

}
