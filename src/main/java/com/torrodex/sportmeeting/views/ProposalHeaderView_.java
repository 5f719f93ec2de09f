/*
 * Subclass of ProposalHeaderView that inflates view_proposal_header into itself and assigns the
 * five @ViewById fields from the inflated children. Each constructor registers the instance on its
 * own OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged to look the views up by id. The build factories construct the view and call
 * onFinishInflate at once, so views made in code are ready for bind. XML inflation reaches the
 * same path through the framework's own onFinishInflate call.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProposalHeaderView_ extends ProposalHeaderView implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated at most once, however often onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProposalHeaderView_(Context context) {
        super(context);
        init_();
    }

    public ProposalHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProposalHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ProposalHeaderView build(Context context) {
        ProposalHeaderView_ instance = new ProposalHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_proposal_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous global notifier is swapped out only for the registration and restored right
        // after, so this view is registered only with its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProposalHeaderView build(Context context, AttributeSet attrs) {
        ProposalHeaderView_ instance = new ProposalHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProposalHeaderView build(Context context, AttributeSet attrs, int defStyle) {
        ProposalHeaderView_ instance = new ProposalHeaderView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per inflation; an id missing from the layout leaves its field null.
        userNameText = ((TextView) hasViews.findViewById(R.id.user_name_text));
        avatarView = ((UserAvatarView) hasViews.findViewById(R.id.avatar_view));
        dateText = ((TextView) hasViews.findViewById(R.id.date_text));
        statusText = ((TextView) hasViews.findViewById(R.id.status_text));
        sublineText = ((TextView) hasViews.findViewById(R.id.subline_text));
    }

}
