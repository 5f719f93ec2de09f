/*
 * Subclass generated by AndroidAnnotations that does the real setup for CalendarProposalView. Each
 * constructor registers this instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout into the view once and fires that notifier, which calls onViewChanged. onViewChanged
 * assigns each annotated child field by id, wires the accept and reject clicks, and then calls
 * initViews. The build factories call onFinishInflate right after construction, so views made in
 * code end up populated the same way as views inflated from XML.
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

public final class CalendarProposalView_ extends CalendarProposalView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation and a second round of field binding if onFinishInflate is
     * called again, for example by the framework after build has already called it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CalendarProposalView_(Context context) {
        super(context);
        init_();
    }

    public CalendarProposalView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CalendarProposalView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CalendarProposalView build(Context context) {
        CalendarProposalView_ instance = new CalendarProposalView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as parent, so its children are added directly to
            // this view.
            inflate(getContext(), R.layout.view_calendar_proposal_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current. Swapping in this
        // instance's notifier makes sure it is registered there, and restoring the old one
        // afterwards leaves outer registrations undisturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CalendarProposalView build(Context context, AttributeSet attrs) {
        CalendarProposalView_ instance = new CalendarProposalView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CalendarProposalView build(Context context, AttributeSet attrs, int defStyle) {
        CalendarProposalView_ instance = new CalendarProposalView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups run only after inflation. An id that is missing from the layout leaves its field
        // null.
        userNameText = ((TextView) hasViews.findViewById(R.id.user_name_text));
        acceptButton = ((Button) hasViews.findViewById(R.id.accept_button));
        levelsText = ((TextView) hasViews.findViewById(R.id.levels_text));
        sportNameText = ((TextView) hasViews.findViewById(R.id.sport_name_text));
        locationText = ((TextView) hasViews.findViewById(R.id.location_text));
        eventDateText = ((TextView) hasViews.findViewById(R.id.event_date_text));
        sportIconImage = ((ImageView) hasViews.findViewById(R.id.sport_icon_image));
        headingLineView = ((LinearLayout) hasViews.findViewById(R.id.heading_line_view));
        rejectButton = ((Button) hasViews.findViewById(R.id.reject_button));
        dateText = ((TextView) hasViews.findViewById(R.id.date_text));
        generalView = ((LinearLayout) hasViews.findViewById(R.id.general_view));
        privateProposalImage = ((ImageView) hasViews.findViewById(R.id.private_proposal_image));
        descriptionText = ((TextView) hasViews.findViewById(R.id.description_text));
        avatarImage = ((ImageView) hasViews.findViewById(R.id.avatar_image));
        // Click wiring is skipped when a button is absent, so a layout without it does not throw
        // here.
        View view = hasViews.findViewById(R.id.accept_button);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CalendarProposalView_.this.acceptClick();
                }
            });
        }
        view = hasViews.findViewById(R.id.reject_button);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CalendarProposalView_.this.rejectClick();
                }
            });
        }
        // Called last because initViews uses avatarImage, userNameText and generalView, which are
        // assigned above.
        initViews();
    }
}
