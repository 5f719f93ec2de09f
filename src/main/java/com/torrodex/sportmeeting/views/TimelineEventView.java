/*
 * Shows one timeline entry as a card with a sport heading, a user avatar and name, a date, a
 * status line, and either a proposal or a status-update info panel. The annotations link fields to
 * layout ids and methods to clicks. initViews runs after those fields are set, and bind then fills
 * them from a TimelineDTO. The entry's calendar event type decides which panel is shown and which
 * detail screen opens on a tap.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.StatusUpdateDetailsActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_timeline_event)
public class TimelineEventView extends BaseTimelineView {
	@ViewById
	ImageView avatarImage;
	@ViewById
	TextView userNameText;
	@ViewById
	TextView dateText;
	@ViewById
	TextView statusText;
	@ViewById
	LinearLayout headingLineView;
	@ViewById
	TextView sportNameText;
	@ViewById
	ImageView sportIconImage;
	@ViewById
	TimelineProposalInfoView proposalInfoView;
	@ViewById
	TimelineStatusInfoView statusInfoView;

	public TimelineEventView(Context context) {
		super(context);
	}
	
	public TimelineEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TimelineEventView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@AfterViews
	public void initViews() {
		// The user-detail listener is shared by the header avatar and the status panel's avatar,
		// so both lead to the same user.
		this.avatarImage.setOnClickListener(this.getUserDetailListener());
		
		this.statusInfoView.setAvatarImageOnClickListener(this.getUserDetailListener());
		// The status panel routes taps on its own layout to the same detail screen as the card's
		// header and footer.
		this.statusInfoView.setTimelineLayoutOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadTimelineDetail();
			}
		});
	}
	
	@Override
	public void bind(TimelineDTO timelineDTO, Sport selectedSport) {
		// The base class runs first; loadTimelineDetail later relies on the timelineDTO it reads,
		// which this call is expected to set.
		super.bind(timelineDTO, selectedSport);

		// The sport is rebuilt from the DTO's sport id to get its icon URL, while the displayed
		// name comes from the DTO's localized name, upper-cased.
		Sport sport = new Sport(timelineDTO.getSport().getSportId());
		
		if(sport != null) {
			ImageLoader.getInstance().displayImage(sport.getSmallIconUrl(), this.sportIconImage, Sport.getSmallIconDisplayOptions());
			this.sportNameText.setText(timelineDTO.getSport().getLocalizedName().toUpperCase());
		}
		
		// With no sport filter selected, the heading is shown so a mixed feed names each entry's
		// sport; under a filter it is hidden because all entries share the sport.
		if(selectedSport == null)
			this.headingLineView.setVisibility(VISIBLE);
		else
			this.headingLineView.setVisibility(GONE);
		
		// Tags are cleared first so that, if bind runs again on this view for an entry without a
		// user, no earlier user id stays on the avatar or name.
		this.avatarImage.setTag(null);
		this.userNameText.setTag(null);
		
		if(timelineDTO.getUser() != null) {
			// A user without an avatar URL gets the app logo drawable, which is the same fallback
			// used when there is no user.
			if(timelineDTO.getUser().getAvatar() != null)
				ImageLoader.getInstance().displayImage(timelineDTO.getUser().getAvatar(), this.avatarImage);
			else
				this.avatarImage.setImageDrawable(this.getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
			
			this.userNameText.setText(timelineDTO.getUser().getFullName());
			
			// The user id is stored as a tag on both avatar and name, which is how a click
			// listener can read whose profile to open.
			this.avatarImage.setTag(timelineDTO.getUser().getUserId());
			this.userNameText.setTag(timelineDTO.getUser().getUserId());
		} else {
			this.avatarImage.setImageDrawable(this.getResources().getDrawable(R.drawable.comun_img_actionbarlogo));
			this.userNameText.setText("");
		}
		
		// The date and both status values come from shared helpers; the status icon goes on the
		// left of the text, with no drawable on the other three sides.
		this.dateText.setText(DecathlonLogic.getInstance().formatDate(timelineDTO.getDate()));
		this.statusText.setText(timelineDTO.getEventStatusText(this.getContext()));
		this.statusText.setCompoundDrawablesWithIntrinsicBounds(timelineDTO.getEventStatusImage(), 0, 0, 0);
		
		// 1 = proposal, 2 = status update
		switch (timelineDTO.getTimeline().getCalendarEventType()) {
			case 1:
				proposalInfoView.bind(timelineDTO.getTimeline());
				this.proposalInfoView.setVisibility(VISIBLE);
				this.statusInfoView.setVisibility(GONE);
				break;
			case 2:
				statusInfoView.bind(timelineDTO.getTimeline());
				this.proposalInfoView.setVisibility(GONE);
				this.statusInfoView.setVisibility(VISIBLE);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The header, the info layout and the footer all call loadTimelineDetail, so a tap on any of
	 * them opens the same screen.
	 */
	@Click(R.id.header_view)
	void loadDetail() {
		loadTimelineDetail();
	}
	
	@Click(R.id.share_button)
	void share() {
		// The chooser title comes from a string resource, and the sharing itself happens in the
		// base class.
		this.shareTimeline(this.getResources().getString(R.string.shared_update_chooser_title));
	}
	
	@Click(R.id.bounce_button)
	void bounce() {
		this.bounceContent();
	}
	
	@Click(R.id.timeline_layout)
	void loadDetailFromInfo() {
		loadTimelineDetail();
	}
	
	@Click(R.id.footer_layout)
	void loadDetailFromFooter() {
		loadTimelineDetail();
	}
	
	private void loadTimelineDetail() {
		// The same event type codes as in bind are used: type 1 opens the proposal screen and type
		// 2 the status-update screen, both with the timeline id. Any other type does nothing, so a
		// tap then has no effect.
		switch (timelineDTO.getTimeline().getCalendarEventType()) {
			case 1:
				ProposalDetailActivity_.intent(getContext()).proposalId(getTimeline().getTimeline().getTimelineId()).start();
				break;
			case 2:
				StatusUpdateDetailsActivity_.intent(getContext()).statusUpdateId(getTimeline().getTimeline().getTimelineId()).start();
				break;
			default:
				break;
		}
	}
}
