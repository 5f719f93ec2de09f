/*
 * Renders one list row for a CalendarEvent. Only event type 1, a proposal, is handled, and the
 * event is cast to TimelineDTO for it. The row shows the time, a status title with accepted and
 * wanted counts, a private marker, and the place. It also shows the day and short month of the
 * event date and the sport's small icon, loaded through ImageLoader.
 */
package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.DateFormatter;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(R.layout.view_proposal_notification_list_item)
public class ProposalNotificationView extends LinearLayout {
  @ViewById
  TextView titleText;
  @ViewById
  TextView timeText;
  @ViewById
  ImageView sportImage;
  @ViewById
  TextView monthText;
  @ViewById
  ImageView privateProposalImage;
  @ViewById
  TextView dayText;
  @ViewById
  TextView locationText;

  public ProposalNotificationView(Context context) {
    super(context);
  }

  public ProposalNotificationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void bind(CalendarEvent proposalNotification) {
    // Any other event type falls through the switch, so the row's views keep whatever values they
    // already had.
    switch (proposalNotification.getCalendarEventType()) {
      // proposal events
      case 1:
        final TimelineDTO proposal = (TimelineDTO) proposalNotification;

        // StringUtils.isEmpty is true for null as well as "", so a missing time also hides the
        // time view.
        if (StringUtils.isEmpty(proposal.getTime())) {
          timeText.setVisibility(View.GONE);
          timeText.setText(proposal.getTime());
        } else {
          timeText.setVisibility(View.VISIBLE);
          timeText.setText(proposal.getTime());
        }

        // Example: with no people limit (null or 0), the title is the status text plus "/3" when 3
        // users accepted, or nothing after the space when none did. With a limit of 10 and 3
        // accepted, it reads status " / 3/10".
        if (proposal.getNumPeople() == null || proposal.getNumPeople() == 0)
          titleText.setText(getContext().getString(proposal.getUserProposalStatusDescription()) + " " + (proposal.getNumUsersAccepted() == 0 ? "" : "/" + proposal.getNumUsersAccepted()));
        else
          titleText.setText(getContext().getString(proposal.getUserProposalStatusDescription()) + " / " + proposal.getNumUsersAccepted() + "/" + proposal.getNumPeople());

        if (proposal.isPrivate()) {
          privateProposalImage.setVisibility(View.VISIBLE);
        } else {
          privateProposalImage.setVisibility(View.GONE);
        }

        locationText.setText(proposal.getFullPlace());
        if (proposal.getDate()!=null) {
          Calendar calendar = Calendar.getInstance();
          // parseDate's result goes to the Date(long) constructor, so it is epoch milliseconds.
          // Calendar then yields the day of month, such as 7, and the month is formatted short and
          // upper-cased.
          calendar.setTime(new Date(DecathlonLogic.getInstance().parseDate(proposal.getDate())));
          dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
          monthText.setText(DateFormatter.getThreadInstance().formatMonthShort(calendar.getTime()).toUpperCase());
        } else {
          dayText.setText("");
          monthText.setText("");
        }
        // The icon URL comes from a Sport built from the proposal's sport id, so getSport() must
        // not be null.
        ImageLoader.getInstance().displayImage(new Sport(proposal.getSport().getSportId()).getSmallIconUrl(), sportImage, Sport.getSmallIconDisplayOptions());

        break;
    }
  }
}
