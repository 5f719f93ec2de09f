/*
 * Base for timeline entries: keeps the bound TimelineDTO and gives subclasses sharing, a shared
 * listener that opens a user's profile, and a bounce hook passed to a TimelineBlockListener. bind
 * only stores the entry and ignores the Sport argument.
 */
package com.torrodex.sportmeeting.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.helpers.ShareHelper;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

public class BaseTimelineView extends RelativeLayout {

	protected TimelineDTO timelineDTO;
	protected TimelineBlockListener timelineBlockListener;

	public BaseTimelineView(Context context) {
		super(context);
	}

	public BaseTimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTimelineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bind(TimelineDTO timelineDTO, Sport sport) {
		this.timelineDTO = timelineDTO;
	}

	public TimelineDTO getTimeline() {
		return this.timelineDTO;
	}

	/**
	 * Static, so every instance shares one listener; the view's tag must hold the user id, whose
	 * string form must parse as an int.
	 */
	private static View.OnClickListener userDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getTag() != null) {
				final String userId = String.valueOf(view.getTag());
				UserProfileActivity_.intent(view.getContext()).userId(Integer.parseInt(userId)).start();
			}
		}
	};

	public OnClickListener getUserDetailListener() {
		return userDetailListener;
	}

	protected void shareTimeline(final String message) {
		// Casts the context to Activity, so the view must live in an Activity; the share text
		// arrives later through ShareListener.
		ShareHelper.getSharedTextForTimelineDTO((Activity) getContext(), timelineDTO, new ShareHelper.ShareListener() {
			@Override
			public void onShareTextReady(final String text) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				// Only PROPOSAL and STATUS entries get the text and a tracking event; other types
				// still open the chooser, with no text.
				if (timelineDTO.getType().equals("PROPOSAL")) {
					shareIntent.putExtra(Intent.EXTRA_TEXT, text);
					Tracker.getInstance().sendEvent("Timeline", "Compartir_Prop_TL");
				}
				if (timelineDTO.getType().equals("STATUS")) {
					shareIntent.putExtra(Intent.EXTRA_TEXT, text);
					Tracker.getInstance().sendEvent("Timeline", "Compartir_Act_TL");
				}
				getContext().startActivity(Intent.createChooser(shareIntent, message));
			}
		});
	}

	public void hideBounce() {
		final View bounceButton = findViewById(R.id.bounce_button);
		if (bounceButton != null) {
			bounceButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until setTimelineBlockListener has supplied a listener.
	 */
	protected void bounceContent() {
		if (timelineBlockListener != null)
			timelineBlockListener.bounceContent(timelineDTO);
	}

	public void setTimelineBlockListener(TimelineBlockListener listener) {
		timelineBlockListener = listener;
	}
}
