/*
 * Concrete MessageRightView that inflates view_message_right into itself. Each build factory
 * constructs the view with the matching constructor and calls onFinishInflate by hand, since a
 * view made in code gets no such callback. A view inflated from XML receives that call from the
 * inflater. Inflation is guarded by alreadyInflated_, so it happens once.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageRightView_
    extends MessageRightView
    implements HasViews
{

    /**
     * Prevents a second inflate when onFinishInflate runs again, which would append another copy
     * of the layout's children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageRightView_(Context context) {
        super(context);
        init_();
    }

    public MessageRightView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MessageRightView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MessageRightView build(Context context) {
        MessageRightView_ instance = new MessageRightView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_message_right, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this notifier current and immediately puts the previous one back. Nothing is
     * registered while it is current.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MessageRightView build(Context context, AttributeSet attrs) {
        MessageRightView_ instance = new MessageRightView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MessageRightView build(Context context, AttributeSet attrs, int defStyle) {
        MessageRightView_ instance = new MessageRightView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
