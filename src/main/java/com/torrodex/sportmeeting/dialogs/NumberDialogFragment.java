/*
 * Lets the user pick an integer in a range with a NumberPicker, plus an optional button for having
 * no preference. Title, flag, bounds and starting value come from the constructor and go through
 * the saved bundle, so they survive re-creation. The listener does not survive and must be set
 * again with setNumberDialogListener. Accept reports the picker's current value, "whatever"
 * reports only that it was chosen, and cancel reports nothing; all three dismiss the dialog.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

/**
 * Dialog with a number picker from min to max. Accept, cancel and the optional "whatever" button
 * each close it, after notifying the listener where there is one.
 */
public class NumberDialogFragment extends DialogFragment {
	private String title;
	/**
	 * When false the whatever button is hidden, leaving only accept and cancel.
	 */
	private boolean whateverOption;
	private int min;
	private int max;
	/**
	 * Starting value of the picker. The number the user picks is read from the picker on accept
	 * and is never written back here.
	 */
	private int value;

	/*
	 * Receives the number chosen in the dialog, or the "whatever" choice.
	 */
	public interface NumberDialogFragmentListener {
		public void onNumberSelected(NumberDialogFragment dialog, int value);

		public void whateverSelected(NumberDialogFragment dialog);
	}

	private NumberDialogFragmentListener mListener;

	/**
	 * Needed by the system to re-create the fragment; the state is restored from the saved bundle.
	 */
	public NumberDialogFragment() {
		super();
	}

	/**
	 * value is the number the picker opens at, between min and max.
	 */
	public NumberDialogFragment(String title, boolean whateverOption, int min, int max, int value) {
		super();
		this.title = title;
		this.whateverOption = whateverOption;
		this.min = min;
		this.max = max;
		this.value = value;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", this.title);
		outState.putBoolean("whateverOption", this.whateverOption);
		outState.putInt("min", this.min);
		outState.putInt("max", this.max);
		outState.putInt("value", this.value);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A re-created fragment starts with zero, false and null fields from the no-argument
		// constructor, so every field is taken from the bundle written by onSaveInstanceState.
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.whateverOption = savedInstanceState.getBoolean("whateverOption");
			this.min = savedInstanceState.getInt("min");
			this.max = savedInstanceState.getInt("max");
			this.value = savedInstanceState.getInt("value");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(this.title);
		Button whateverButton = (Button) dialogView.findViewById(R.id.whatever_button);
		// The handler is attached even when the button is hidden next; a GONE button takes no
		// space and cannot be clicked.
		whateverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.whateverSelected(NumberDialogFragment.this);
				}
				NumberDialogFragment.this.dismiss();
			}
		});
		if (!this.whateverOption) {
			whateverButton.setVisibility(View.GONE);
		}
		final NumberPicker numberPicker = (NumberPicker) dialogView.findViewById(R.id.number_picker);
		// The bounds are set before the value, so the starting value is checked against the new
		// range. For example, min 1, max 10 and value 4 open the picker on 4.
		numberPicker.setMinValue(min);
		numberPicker.setMaxValue(max);
		numberPicker.setValue(value);
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The picker is read at click time, so the listener gets the number on screen,
					// not the starting value.
					mListener.onNumberSelected(NumberDialogFragment.this, numberPicker.getValue());
				}
				NumberDialogFragment.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NumberDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	public void setNumberDialogListener(NumberDialogFragmentListener listener) {
		this.mListener = listener;
	}
}
