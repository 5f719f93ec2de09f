/*
 * Concrete NotificationMenuItemView that inflates view_notification and wires
 * notificationCountText. init_ registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout once and notifies that notifier, which calls
 * onViewChanged to look up the count view. The build factories call onFinishInflate themselves, so
 * code-created instances are ready for setCount. XML-inflated instances get the call from the
 * framework.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationMenuItemView_
    extends NotificationMenuItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationMenuItemView_(Context context) {
        super(context);
        init_();
    }

    public NotificationMenuItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NotificationMenuItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static NotificationMenuItemView build(Context context) {
        NotificationMenuItemView_ instance = new NotificationMenuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_notification, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration goes to whichever notifier is current. This one is therefore swapped in for the
     * call and the previous one restored right after, leaving the shared current notifier as it
     * was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static NotificationMenuItemView build(Context context, AttributeSet attrs) {
        NotificationMenuItemView_ instance = new NotificationMenuItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NotificationMenuItemView build(Context context, AttributeSet attrs, int defStyle) {
        NotificationMenuItemView_ instance = new NotificationMenuItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs from notifyViewChanged after inflation. If the id is absent from the layout,
     * notificationCountText is left null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        notificationCountText = ((TextView) hasViews.findViewById(R.id.notification_count_text));
    }

}
