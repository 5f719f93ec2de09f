/*
 * Builds a dialog from the forgot-password layout with a fixed title and hint, and reports the
 * result to the hosting activity instead of to a listener set by the caller. onAttach stores the
 * activity as the listener before onCreateDialog runs, so the click handlers call it without a
 * null check. Accept passes the field's text and cancel passes nothing. Each button then dismisses
 * the dialog itself, since the layout's own buttons stand in for the builder's buttons.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

/**
 * Asks for the e-mail to send the password reminder to. The host activity must implement
 * ForgotPasswordListener; both buttons notify it and close the dialog.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {

	/*
	 * Receives the e-mail typed, as typed, or the cancel button.
	 */
	public interface ForgotPasswordListener {
		public void onDialogPositiveClick(DialogFragment dialog, String email);

		public void onDialogNegativeClick(DialogFragment dialog);
	}

	private ForgotPasswordListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the hosting activity does not implement
		// ForgotPasswordListener, so this dialog can only be shown from such an activity.
		mListener = (ForgotPasswordListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(R.string.login_forgot_password_title);
		final EditText emailText = (EditText) dialogView.findViewById(R.id.email_text);
		emailText.setHint(R.string.login_forgot_password_hint);
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is passed untrimmed and unchecked, possibly empty, so validating the
				// address is up to the listener.
				mListener.onDialogPositiveClick(ForgotPasswordDialogFragment.this, emailText.getText().toString());
				ForgotPasswordDialogFragment.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onDialogNegativeClick(ForgotPasswordDialogFragment.this);
				ForgotPasswordDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}
}
