/*
 * Shows a list of calendar events through ProposalNotificationAdapter and reports the one tapped.
 * The caller must call setNotifications before the dialog is created, because the same list backs
 * both the adapter and the lookup in the click handler. Neither the list nor the listener is
 * saved, so a re-created dialog has no events to show.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.adapters.ProposalNotificationAdapter;
import com.torrodex.sportmeeting.views.CalendarEvent;

import java.util.List;

/**
 * Lists the events of one calendar day. Tapping one notifies the listener, where there is one,
 * and closes the dialog.
 */
public class ProposalNotificationDialogFragment extends DialogFragment {
	private List<CalendarEvent> notifications;

	/*
	 * Receives the event tapped in the list.
	 */
	public interface ProposalNotificationSelectionListener {
		public void onProposalNotificationSelection(CalendarEvent proposalNotification);
	}

	private ProposalNotificationSelectionListener mListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_proposal_notifications, null);
		ListView notificationList = (ListView) dialogView.findViewById(R.id.notification_list);
		notificationList.setAdapter(new ProposalNotificationAdapter(getActivity(), -1, notifications));
		notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// The position indexes the same list the adapter shows, so the event passed is
					// the one in the tapped row.
					mListener.onProposalNotificationSelection(notifications.get(position));
				}
				ProposalNotificationDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	public void setNotifications(List<CalendarEvent> notifications) {
		this.notifications = notifications;
	}

	public void setListener(ProposalNotificationSelectionListener listener) {
		this.mListener = listener;
	}
}
