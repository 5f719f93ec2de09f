/*
 * Confirmation dialog whose texts are given to the constructor and carried through re-creation in
 * the saved bundle; they are put into a custom layout when the dialog is built.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;

/**
 * Dialog with a title, a message and accept and cancel buttons. Each button notifies the listener,
 * where there is one, and closes the dialog.
 */
public class ConfirmDialogFragment extends DialogFragment {
	/**
	 * Set by the constructor or restored in onCreateDialog; a null value leaves the matching view
	 * empty.
	 */
	private String title;
	private String text;
	private String acceptLabel;
	private String cancelLabel;

	/*
	 * Receives the button chosen in the dialog.
	 */
	public interface ConfirmListener {
		public void onAccept(ConfirmDialogFragment dialog);

		public void onCancel(ConfirmDialogFragment dialog);
	}

	/**
	 * Not saved in the bundle, so after re-creation it is null until setListener is called again,
	 * and the buttons then only close the dialog.
	 */
	private ConfirmListener mListener;

	/**
	 * Needed by the system to re-create the fragment; the state is restored from the saved bundle.
	 */
	public ConfirmDialogFragment() {
		super();
	}

	/**
	 * The values take effect when onCreateDialog runs, not here.
	 */
	public ConfirmDialogFragment(String title, String text, String acceptLabel, String cancelLabel) {
		super();
		this.title = title;
		this.text = text;
		this.acceptLabel = acceptLabel;
		this.cancelLabel = cancelLabel;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the four texts under fixed keys that onCreateDialog reads back; a key renamed on
		// only one side loses that text after rotation.
		outState.putString("title", this.title);
		outState.putString("text", this.text);
		outState.putString("acceptLabel", this.acceptLabel);
		outState.putString("cancelLabel", this.cancelLabel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A non-null bundle means the system re-created the dialog, so the saved texts replace the
		// fields that the no-argument constructor left null.
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.text = savedInstanceState.getString("text");
			this.acceptLabel = savedInstanceState.getString("acceptLabel");
			this.cancelLabel = savedInstanceState.getString("cancelLabel");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(this.title);
		TextView messageText = (TextView) dialogView.findViewById(R.id.message_text);
		messageText.setText(this.text);
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		acceptButton.setText(this.acceptLabel);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		cancelButton.setText(this.cancelLabel);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog itself is passed back, so one listener can tell several dialogs
				// apart.
				if (mListener != null) {
					mListener.onAccept(ConfirmDialogFragment.this);
				}
				ConfirmDialogFragment.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel(ConfirmDialogFragment.this);
				}
				ConfirmDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	/**
	 * Call before showing, and again after the dialog is re-created.
	 */
	public void setListener(ConfirmListener listener) {
		this.mListener = listener;
	}
}
