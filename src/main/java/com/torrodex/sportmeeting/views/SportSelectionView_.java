/*
 * Subclass of SportSelectionView that inflates view_sport_selection into itself and assigns
 * sportText and sportImage from the inflated children. Each constructor registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate inflates on its first run and fires the
 * notifier, whose callback onViewChanged does the lookups. The build factories call
 * onFinishInflate directly, so views created in code have their fields set before bind or
 * markSelected.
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

public final class SportSelectionView_ extends SportSelectionView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation and field lookup to a single run even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SportSelectionView_(Context context) {
        super(context);
        init_();
    }

    public SportSelectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SportSelectionView build(Context context) {
        SportSelectionView_ instance = new SportSelectionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sport_selection, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored right after registering, so this view listens
        // only on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SportSelectionView build(Context context, AttributeSet attrs) {
        SportSelectionView_ instance = new SportSelectionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sportText = (TextView) hasViews.findViewById(R.id.sport_text);
        sportImage = (ImageView) hasViews.findViewById(R.id.sport_image);
    }

}
