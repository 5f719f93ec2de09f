/*
 * Subclass of ProposalNotificationView that inflates view_proposal_notification_list_item into
 * itself and fills its seven @ViewById fields. Construction registers the view with a private
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and notifies that notifier,
 * which runs onViewChanged and looks each child up by id. Both build factories call
 * onFinishInflate themselves, so a view made in code can be bound at once.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProposalNotificationView_ extends ProposalNotificationView
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating, so repeated onFinishInflate calls skip the inflation and the
     * notification and only reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProposalNotificationView_(Context context) {
        super(context);
        init_();
    }

    public ProposalNotificationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProposalNotificationView build(Context context) {
        ProposalNotificationView_ instance = new ProposalNotificationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_proposal_notification_list_item,
                    this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced only while registering and the previous one is
        // then put back, so the registration lands on this view's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProposalNotificationView build(Context context,
            AttributeSet attrs) {
        ProposalNotificationView_ instance = new ProposalNotificationView_(
                context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids must match the layout's children; a missing one leaves its field null, and bind
        // relies on every one of them.
        titleText = (TextView) hasViews.findViewById(R.id.title_text);
        timeText = (TextView) hasViews.findViewById(R.id.time_text);
        sportImage = (ImageView) hasViews.findViewById(R.id.sport_image);
        monthText = (TextView) hasViews.findViewById(R.id.month_text);
        privateProposalImage = (ImageView) hasViews
                .findViewById(R.id.private_proposal_image);
        dayText = (TextView) hasViews.findViewById(R.id.day_text);
        locationText = (TextView) hasViews.findViewById(R.id.location_text);
    }

}
