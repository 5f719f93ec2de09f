/*
 * Date picker dialog built from a custom layout, keeping its title, its starting date and the
 * whatever option in the saved bundle across re-creation. Accept reads the picker into a Calendar
 * for the listener, whatever reports no date, and cancel closes without notifying anyone.
 * parseToCalendar turns formatted text back into a Calendar, for example to reopen the picker at a
 * date shown earlier.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dialog with a date picker. Accept, cancel and the optional "whatever" button each close it,
 * after notifying the listener where there is one.
 */
public class DateDialogFragment extends DialogFragment {
	private String title;
	/**
	 * When false, the whatever button is hidden, so the listener can only hear of a real date.
	 */
	private boolean whateverOption;
	/**
	 * The starting date for the picker; it is not updated by what the user picks.
	 */
	private Calendar calendar;

	/*
	 * Receives the date chosen in the dialog, or the "whatever" choice.
	 */
	public interface DateDialogFragmentListener {
		public void onDateSelected(DateDialogFragment dialog, Calendar calendar);

		public void whateverSelected(DateDialogFragment dialog);
	}

	/**
	 * Not saved in the bundle, so after re-creation it is null until set again, and every button
	 * then only closes the dialog.
	 */
	private DateDialogFragmentListener mListener;

	/**
	 * Needed by the system to re-create the fragment; the state is restored from the saved bundle.
	 */
	public DateDialogFragment() {
		super();
	}

	/**
	 * calendar may be null; the picker then opens at today.
	 */
	public DateDialogFragment(String title, boolean whateverOption, Calendar calendar) {
		super();
		this.title = title;
		this.whateverOption = whateverOption;
		this.calendar = calendar;
	}

	/**
	 * Reads text written with format. Empty or unreadable text, "whatever" included, gives null.
	 */
	public static Calendar parseToCalendar(String text, SimpleDateFormat format) {
		// Text that does not parse throws ParseException, which becomes null. The parsed time
		// replaces every field of the new Calendar, so nothing from the current moment is kept.
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(text));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", this.title);
		outState.putBoolean("whateverOption", this.whateverOption);
		// Calendar is Serializable, so it is stored whole; a null calendar is saved and restored
		// as null.
		outState.putSerializable("calendar", this.calendar);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.whateverOption = savedInstanceState.getBoolean("whateverOption");
			this.calendar = (Calendar) savedInstanceState.getSerializable("calendar");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(this.title);
		Button whateverButton = (Button) dialogView.findViewById(R.id.whatever_button);
		whateverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.whateverSelected(DateDialogFragment.this);
				}
				DateDialogFragment.this.dismiss();
			}
		});
		// The button's click listener is attached either way; only hiding the button keeps the
		// choice from the user.
		if (!this.whateverOption) {
			whateverButton.setVisibility(View.GONE);
		}
		final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
		if (calendar != null) {
			// Calendar and DatePicker both count months from 0, so the month passes through
			// unchanged.
			datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Starts from now and sets only the year, month and day, so the hour, minute
					// and second of the moment of accept remain.
					Calendar selected = Calendar.getInstance();
					selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					mListener.onDateSelected(DateDialogFragment.this, selected);
				}
				DateDialogFragment.this.dismiss();
			}
		});
		// Cancel never reaches the listener, so callers learn of it only by receiving no callback.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	/**
	 * Set before showing, and again after the dialog is re-created.
	 */
	public void setDateDialogListener(DateDialogFragmentListener listener) {
		this.mListener = listener;
	}
}
