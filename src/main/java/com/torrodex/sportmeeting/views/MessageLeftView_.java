/*
 * Concrete MessageLeftView that inflates view_message_left into itself. Every constructor runs
 * init_. Each build factory constructs an instance with the matching constructor and then calls
 * onFinishInflate directly, because a view created in code never receives that framework callback.
 * A view inflated from XML gets the call from the inflater instead. The alreadyInflated_ flag
 * makes the inflation happen only once either way.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageLeftView_
    extends MessageLeftView
    implements HasViews
{

    /**
     * Set on the first onFinishInflate, so a second call does not add the layout's children again.
     * An example is build followed by a framework callback.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageLeftView_(Context context) {
        super(context);
        init_();
    }

    public MessageLeftView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MessageLeftView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MessageLeftView build(Context context) {
        MessageLeftView_ instance = new MessageLeftView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_message_left, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in as the current one and at once restores the previous one.
     * No listener is registered in between.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MessageLeftView build(Context context, AttributeSet attrs) {
        MessageLeftView_ instance = new MessageLeftView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MessageLeftView build(Context context, AttributeSet attrs, int defStyle) {
        MessageLeftView_ instance = new MessageLeftView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
