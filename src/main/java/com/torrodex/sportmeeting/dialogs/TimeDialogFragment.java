/*
 * Shows a time picker in an alert dialog built from a custom layout, optionally with a "whatever"
 * button, and reports the choice to a listener set through setTimeDialogListener. The title, the
 * initial "HH:mm" time and the whatever flag come from the constructor. onSaveInstanceState writes
 * them to the bundle and onCreateDialog reads them back, so they survive re-creation through the
 * no-argument constructor. The listener is not in the bundle, so after re-creation it is null
 * until setTimeDialogListener is called again, and the buttons then only dismiss.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torrodex.sportmeeting.R;

import org.apache.commons.lang3.StringUtils;

public class TimeDialogFragment extends DialogFragment {
	private String title;
	private String hour;
	/**
	 * When false, onCreateDialog hides the whatever button.
	 */
	private boolean whateverOption;
	/*
	 * Receives the time chosen in the dialog, or the "whatever" choice.
	 */
	public interface TimeDialogFragmentListener {
		/**
		 * Called from the accept button with the picker's hour (0 to 23, since the picker uses
		 * 24-hour view) and minute, just before the dialog dismisses itself.
		 */
		public void onTimeSelected(TimeDialogFragment dialog, Integer hour, Integer minute);

		/**
		 * Called from the whatever button instead of onTimeSelected; no time is passed.
		 */
		public void whateverSelected(TimeDialogFragment dialog);
	}

	/**
	 * Needed by the system to re-create the fragment; the state is restored from the saved bundle.
	 */
	public TimeDialogFragment() {
		super();
	}

	public TimeDialogFragment(String title) {
		super();
		this.title = title;
		this.whateverOption = false;
	}

	/**
	 * time is the initial "HH:mm" value; null or empty leaves the picker at its default time.
	 */
	public TimeDialogFragment(String title, boolean whateverOption, String time) {
		super();
		this.title = title;
		this.whateverOption = whateverOption;
		this.hour = time;
	}

	// Use this instance of the interface to deliver action events
	private TimeDialogFragmentListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", this.title);
		outState.putString("hour", this.hour);
		outState.putBoolean("whateverOption", this.whateverOption);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Restored values overwrite the constructor's, so a re-created fragment shows the same
		// title, time and button state.
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.hour = savedInstanceState.getString("hour");
			this.whateverOption = savedInstanceState.getBoolean("whateverOption");
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dailogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
		final TextView titleText = (TextView) dailogView.findViewById(R.id.title_text);
		titleText.setText(this.title);
		Button whateverButton = (Button) dailogView.findViewById(R.id.whatever_button);
		whateverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.whateverSelected(TimeDialogFragment.this);
				}
				TimeDialogFragment.this.dismiss();
			}
		});
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		if (!this.whateverOption) {
			whateverButton.setVisibility(View.GONE);
		}
		final TimePicker timePicker = (TimePicker) dailogView.findViewById(R.id.time_picker);
		// The initial time is given as "HH:mm"
		if(!StringUtils.isEmpty(hour)){
			// "07:30" splits into "07" and "30", giving hour 7 and minute 30; a value without ':'
			// has no second element and throws on the minute line.
			String[] hourData = hour.split(":");
			timePicker.setCurrentHour(Integer.valueOf(hourData[0]));
			timePicker.setCurrentMinute(Integer.valueOf(hourData[1]));
		}
		timePicker.setIs24HourView(true);
		Button acceptButton = (Button) dailogView.findViewById(R.id.accept_button);
		Button cancelButton = (Button) dailogView.findViewById(R.id.cancel_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onTimeSelected(TimeDialogFragment.this, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				}
				TimeDialogFragment.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimeDialogFragment.this.dismiss();
			}
		});
		builder.setView(dailogView);
		// Create the AlertDialog object and return it
		return builder.create();
	}

	public void setTimeDialogListener(TimeDialogFragmentListener listner) {
		this.mListener = listner;
	}
}
