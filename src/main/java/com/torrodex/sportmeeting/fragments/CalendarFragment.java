/*
 * Shows the user's proposals on a month calendar widget and in a list split into active or expired
 * ones, and sends taps on either to the create or detail screens. On each resume, and from the
 * refresh menu item, refreshProposals clears the stored events, runs GetMyProposalsTask and, on a
 * 200 response, fills calendarEvents, draws them on the widget, counts invites and rebuilds the
 * options menu. updateProposalLists then rebuilds listEvents from calendarEvents by whichever
 * toggle button is selected, and the list adapter reads listEvents. The invite count drives a menu
 * action view that opens the calendar proposal list.
 */
package com.torrodex.sportmeeting.fragments;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.calendar.CalendarProposalListActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;
import com.torrodex.sportmeeting.adapters.ProposalNotificationAdapter;
import com.torrodex.sportmeeting.animation.AnimationUtils;
import com.torrodex.sportmeeting.dialogs.ConfirmDialogFragment;
import com.torrodex.sportmeeting.dialogs.ProposalNotificationDialogFragment;
import com.torrodex.sportmeeting.helpers.DateFormatter;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.tasks.proposal.GetMyProposalsTask;
import com.torrodex.sportmeeting.views.CalendarEvent;
import com.torrodex.sportmeeting.views.CalendarListener;
import com.torrodex.sportmeeting.views.CalendarWidget;
import com.torrodex.sportmeeting.views.NotificationMenuItemView;
import com.torrodex.sportmeeting.views.NotificationMenuItemView_;
import com.weltebex.logic.TaskListener;
import com.weltebex.utils.ResponseInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_calendar)
public class CalendarFragment extends BaseFragment {
	@ViewById
	CalendarWidget calendarWidget;
	@ViewById
	ImageButton btnCollapse;
	@ViewById
	LinearLayout calendarContainer;
	@ViewById
	ListView calendarEventList;
	@ViewById
	Button activeButton, expiredButton;
	/**
	 * Set when the container is collapsed; calendarBlockSize keeps the height measured before
	 * collapsing, so that expand can restore it.
	 */
	private boolean isCalendarHidden = false;
	private int calendarBlockSize;
	NotificationMenuItemView notificationMenuItemView;
	int invitesCount = 0;
	/**
	 * calendarEvents holds everything the server returned; listEvents is the filtered subset shown
	 * in the list below the calendar.
	 */
	List<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
	List<CalendarEvent> listEvents = new ArrayList<CalendarEvent>();

	@SuppressWarnings("deprecation")
	private ProposalNotificationAdapter proposalNotificationAdapter = new ProposalNotificationAdapter(App.getInstance().getBaseContext(), -1, listEvents);

	@AfterViews
	public void initViews() {
		setHasOptionsMenu(true);
		// A day with no events offers to create a proposal on that date; a day with events opens a
		// dialog listing them.
		calendarWidget.setCalendarListener(new CalendarListener() {
			@Override
			public void onDateChanged(int newYear, int newMonth) {
			}

			@Override
			public void onDayClick(int day, int month, int year, List<CalendarEvent> events) {
				Calendar eventDateCalendar = Calendar.getInstance();

				if (events.isEmpty()) {
					showCreateNewProposal(day, month, year);
				} else {
					showNotifications(events);
				}
			}
		});
		// Active is the default tab, so the first list build shows current and upcoming proposals.
		activeButton.setSelected(true);
		calendarEventList.setAdapter(proposalNotificationAdapter);
		Tracker.getInstance().sendView("Mis propuestas");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so that proposals created or changed in other screens show up on
		// return.
		refreshProposals();
	}

	private void refreshProposals() {
		// Both stores are emptied before the request so that repeated refreshes do not append the
		// same proposals twice.
		calendarEvents.clear();
		calendarWidget.clear();

		@SuppressWarnings("deprecation")
		GetMyProposalsTask getMyProposalTask = new GetMyProposalsTask(getActivity(), R.layout.view_loading, 0, 0);
		getMyProposalTask.execute(new DefaultRequestDTO(), new TaskListener<DefaultRequestDTO, TimelineResponseDTO>() {
			public void onServiceResponse(DefaultRequestDTO request, TimelineResponseDTO response, ResponseInfo responseInfo) {
				// Only a 200 status updates the views; any other status leaves the calendar empty
				// until the next refresh.
				if (responseInfo.getStatusCode() == 200) {
					calendarEvents.addAll(response.getResult());
					calendarWidget.updateCalendar(calendarEvents);
					// Rebuilding the options menu makes onCreateOptionsMenu run again and show
					// this new invite count.
					invitesCount = DecathlonLogic.getInstance().getInvites(response.getResult()).size();
					getActivity().supportInvalidateOptionsMenu();
					updateProposalLists();
				}
			}

			public void onServiceError(DefaultRequestDTO request, Exception ex) {
			}
		});
	}

	@Click(R.id.calendarCollapseBtn)
	public void showHideAvatar() {
		// Measures the height before collapsing, because a collapsed container could no longer
		// report the size to expand back to.
		if (!isCalendarHidden) {
			calendarBlockSize = calendarContainer.getHeight();
			AnimationUtils.collapse(calendarContainer);
		} else {
			AnimationUtils.expand(calendarContainer, calendarBlockSize);
		}
		isCalendarHidden = !isCalendarHidden;
		// The button image follows the new state, so it is chosen after the flag flips.
		btnCollapse.setImageDrawable(getResources().getDrawable(isCalendarHidden ? R.drawable.profile_disclossure_btn : R.drawable.profile_reverse_disclossure_btn));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.calendar_menu, menu);

		MenuItem menuItem = menu.findItem(R.id.item_notification);
		notificationMenuItemView = NotificationMenuItemView_.build(App.getInstance().getBaseContext());
		// The custom view replaces the notification item's normal rendering, so taps reach its own
		// click listener, not onOptionsItemSelected.
		MenuItemCompat.setActionView(menu.findItem(R.id.item_notification), notificationMenuItemView);

		notificationMenuItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadProposalListActivity();
			}
		});

		// The item is hidden when there are no invites and shown with the count otherwise.
		notificationMenuItemView.setCount(invitesCount);
		if (invitesCount == 0) {
			menuItem.setVisible(false);
		} else {
			menuItem.setVisible(true);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both checks run independently and the call still falls through to the superclass.
		if (item.getItemId() == R.id.item_refresh) {
			refreshProposals();
		}
		if (item.getItemId() == R.id.item_add) {
			Tracker.getInstance().sendEvent("Mis propuestas", "Mis propuestas: crea propuesta");
			startActivity(new Intent(getActivity(), NewTimelineProposalActivity_.class));
		}

		return super.onOptionsItemSelected(item);
	}

	private void loadProposalListActivity() {
		Intent calendarProposalListIntent = new Intent(getActivity(), CalendarProposalListActivity_.class);
		startActivity(calendarProposalListIntent);
	}

	private void updateProposalLists() {
		listEvents.clear();

		Calendar eventDateCalendar = Calendar.getInstance();

		// Dated events split on the current time: on or after now is active, strictly before now
		// is expired, so each dated event lands in exactly one tab. An event whose date is -1 has
		// no date and is split by whether its proposal is open, which requires it to be a
		// TimelineDTO.
		if (activeButton.isSelected()) {
			for (CalendarEvent event : calendarEvents) {
				if (event.getCalendarEventDate() != -1) {
					eventDateCalendar.setTimeInMillis(event.getCalendarEventDate());
					if (System.currentTimeMillis() <= eventDateCalendar.getTimeInMillis()) {
						listEvents.add(event);
					}
				} else {
					TimelineDTO timelineDTO = (TimelineDTO) event;
					if (timelineDTO.isProposalOpen()) {
						listEvents.add(event);
					}
				}
			}
		} else {
			for (CalendarEvent event : calendarEvents) {
				if (event.getCalendarEventDate() != -1) {
					eventDateCalendar.setTimeInMillis(event.getCalendarEventDate());
					if (System.currentTimeMillis() > eventDateCalendar.getTimeInMillis()) {
						listEvents.add(event);
					}
				} else {
					TimelineDTO timelineDTO = (TimelineDTO) event;
					if (!timelineDTO.isProposalOpen()) {
						listEvents.add(event);
					}
				}
			}
		}

		proposalNotificationAdapter.notifyDataSetChanged();
	}

	private void sortFilteredProposalsByDate() {
		Collections.sort(listEvents, new Comparator<CalendarEvent>() {
			@Override
			public int compare(CalendarEvent lhs, CalendarEvent rhs) {
				// Orders latest date first: for dates 500 and 300 the comparison gives -1, so the
				// 500 event comes before the 300 one.
				return lhs.getCalendarEventDate() > rhs.getCalendarEventDate() ? -1 : (lhs.getCalendarEventDate() < rhs.getCalendarEventDate()) ? 1 : 0;
			}
		});
	}

	private void showCreateNewProposal(final int day, int month, int year) {
		ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment(getString(R.string.calendar_create_proposal_title), getString(R.string.calendar_create_proposal_text), getString(R.string.calendar_create_proposal_ok), getString(R.string.calendar_create_proposal_cancel));
		// Packs the date into one integer so later dates compare larger: year 1, month 2, day 3
		// gives 10000 + 200 + 3 = 10203. Month and day each stay below 100, so their digits never
		// overlap.
		final int yyyyMMdd = year * 10000 + month * 100 + day;

		int yyyyMMddToday = Integer.parseInt(DateFormatter.getThreadInstance().formatYYYYMMDD(Calendar.getInstance().getTimeInMillis()));

		// Today counts as allowed; a tap on any earlier day shows no dialog and does nothing.
		if (yyyyMMdd >= yyyyMMddToday) {
			confirmDialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
				@Override
				public void onAccept(ConfirmDialogFragment dialog) {
					// The packed date is handed to the creation screen so the new proposal starts
					// on the tapped day.
					NewTimelineProposalActivity_.intent(getActivity()).createDate(yyyyMMdd).start();
				}

				@Override
				public void onCancel(ConfirmDialogFragment dialog) {

				}
			});

			confirmDialogFragment.show(getFragmentManager(), "proposalNotificationDialog");
		}

	}

	private void showNotifications(List<CalendarEvent> events) {

		ProposalNotificationDialogFragment proposalNotificationDialogFragment = new ProposalNotificationDialogFragment();
		proposalNotificationDialogFragment.setNotifications(events);
		proposalNotificationDialogFragment.setListener(new ProposalNotificationDialogFragment.ProposalNotificationSelectionListener() {
			@Override
			public void onProposalNotificationSelection(CalendarEvent proposalNotification) {
				// Only TimelineDTO entries carry a timeline id to open; other CalendarEvent types
				// are ignored.
				if (proposalNotification instanceof TimelineDTO) {
					TimelineDTO proposal = (TimelineDTO) proposalNotification;
					ProposalDetailActivity_.intent(getActivity()).proposalId(proposal.getTimelineId()).start();
				}
			}
		});
		proposalNotificationDialogFragment.show(getActivity().getSupportFragmentManager(), "proposalNotificationDialog");
	}

	@Click(R.id.expired)
	void showExpired() {
		Tracker.getInstance().sendEvent("Mis propuestas", "Mis propuestas: finalizadas");
		// Both buttons are set explicitly so exactly one stays selected, which is the flag
		// updateProposalLists branches on.
		expiredButton.setSelected(true);
		activeButton.setSelected(false);
		updateProposalLists();
	}

	@Click(R.id.active)
	void showActive() {
		Tracker.getInstance().sendEvent("Mis propuestas", "Mis propuestas: activas");
		activeButton.setSelected(true);
		expiredButton.setSelected(false);
		updateProposalLists();
	}

	@ItemClick(R.id.calendarEventList)
	void openCalendarDetails(int position) {
		// The list rows come from listEvents, so the clicked position indexes straight into it.
		CalendarEvent proposalNotification = listEvents.get(position);
		if (proposalNotification instanceof TimelineDTO) {
			TimelineDTO proposal = (TimelineDTO) proposalNotification;
			ProposalDetailActivity_.intent(getActivity()).proposalId(proposal.getTimelineId()).start();
		}
	}
}
