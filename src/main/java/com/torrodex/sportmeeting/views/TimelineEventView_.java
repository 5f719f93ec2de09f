/*
 * Subclass that performs the inflation, field binding and click wiring declared by annotations on
 * TimelineEventView. Each constructor registers the view for view-change callbacks.
 * onFinishInflate inflates the layout into the view once and then fires the callback.
 * onViewChanged looks up every field by id, attaches the click handlers, and calls initViews last
 * so that it sees bound fields. The build factories create an instance and run onFinishInflate
 * themselves.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimelineEventView_
  extends TimelineEventView
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards against inflating the layout twice if onFinishInflate is called both by a build factory
   * and again later.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Each instance has its own notifier, so it only notifies its own listener and no other view's.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public TimelineEventView_(Context context) {
    super(context);
    init_();
  }

  public TimelineEventView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public TimelineEventView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  /**
   * A view created in code is not inflated from XML, so the framework never calls onFinishInflate;
   * the factory calls it so that the fields are bound before the view is returned.
   */
  public static TimelineEventView build(Context context) {
    TimelineEventView_ instance_ = new TimelineEventView_(context);
    instance_.onFinishInflate();
    return instance_;
  }

  @Override
  public void onFinishInflate() {
    // The first call inflates the layout into this view and fires onViewChanged; later calls skip
    // straight to the parent's onFinishInflate.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_timeline_event, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The parent's onFinishInflate runs on every call, after the fields have been bound on the
    // first one.
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this view's notifier, registers the view with it, then restores the previous
    // notifier so that any construction already in progress keeps its own.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public static TimelineEventView build(Context context, AttributeSet attrs) {
    TimelineEventView_ instance_ = new TimelineEventView_(context, attrs);
    instance_.onFinishInflate();
    return instance_;
  }

  public static TimelineEventView build(Context context, AttributeSet attrs, int defStyle) {
    TimelineEventView_ instance_ = new TimelineEventView_(context, attrs, defStyle);
    instance_.onFinishInflate();
    return instance_;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each field is looked up by its layout id; a missing id leaves the field null, and initViews
    // or bind would then throw NullPointerException.
    statusInfoView = ((TimelineStatusInfoView) hasViews.findViewById(R.id.status_info_view));
    headingLineView = ((LinearLayout) hasViews.findViewById(R.id.heading_line_view));
    sportIconImage = ((ImageView) hasViews.findViewById(R.id.sport_icon_image));
    statusText = ((TextView) hasViews.findViewById(R.id.status_text));
    sportNameText = ((TextView) hasViews.findViewById(R.id.sport_name_text));
    avatarImage = ((ImageView) hasViews.findViewById(R.id.avatar_image));
    proposalInfoView = ((TimelineProposalInfoView) hasViews.findViewById(R.id.proposal_info_view));
    userNameText = ((TextView) hasViews.findViewById(R.id.user_name_text));
    dateText = ((TextView) hasViews.findViewById(R.id.date_text));
    {
      View view = hasViews.findViewById(R.id.header_view);
      // Click targets are optional: if an id is not in the layout, its handler is simply not
      // attached.
      if (view != null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View _view) {
            loadDetail();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.bounce_button);
      if (view != null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View _view) {
            bounce();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.share_button);
      if (view != null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View _view) {
            share();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.footer_layout);
      if (view != null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View _view) {
            loadDetailFromFooter();
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.timeline_layout);
      if (view != null) {
        view.setOnClickListener(new OnClickListener() {


          @Override
          public void onClick(View _view) {
            loadDetailFromInfo();
          }

        }
        );
      }
    }
    // initViews runs only after every field and click handler above is set, because it calls
    // setters on avatarImage and statusInfoView.
    initViews();
  }

}
