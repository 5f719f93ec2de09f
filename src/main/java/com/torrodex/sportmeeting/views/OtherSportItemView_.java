/*
 * Concrete OtherSportItemView that inflates view_other_sport, finds sportNameText and connects its
 * click to nameClick. init_ registers this instance on its own notifier. onFinishInflate inflates
 * once and notifies, which runs onViewChanged to do the lookup and click wiring. Each build
 * factory calls onFinishInflate itself, so views made in code are complete. Views from XML get the
 * call from the framework.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherSportItemView_
    extends OtherSportItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * True after the first inflation, so later onFinishInflate calls only reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OtherSportItemView_(Context context) {
        super(context);
        init_();
    }

    public OtherSportItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OtherSportItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static OtherSportItemView build(Context context) {
        OtherSportItemView_ instance = new OtherSportItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_other_sport, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * registerOnViewChangedListener adds to the current notifier. That is why this instance's
     * notifier is swapped in and the previous one restored right after.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OtherSportItemView build(Context context, AttributeSet attrs) {
        OtherSportItemView_ instance = new OtherSportItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OtherSportItemView build(Context context, AttributeSet attrs, int defStyle) {
        OtherSportItemView_ instance = new OtherSportItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sportNameText = ((TextView) hasViews.findViewById(R.id.sport_name_text));
        // The same id is looked up again as a plain View for the listener. If the layout lacks it,
        // no click handler is set and sportNameText stays null.
        View view_sport_name_text = hasViews.findViewById(R.id.sport_name_text);
        if (view_sport_name_text!= null) {
            view_sport_name_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherSportItemView_.this.nameClick();
                }
            });
        }
    }

}
