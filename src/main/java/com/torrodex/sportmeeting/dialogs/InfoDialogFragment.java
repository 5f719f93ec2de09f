/*
 * Shows a title, a message and one button, whose texts are all passed in as strings. The three
 * strings are set by the constructor, written to the bundle in onSaveInstanceState and read back
 * in onCreateDialog. This lets them survive the fragment being destroyed and re-created through
 * the no-argument constructor. The listener is not saved, so after re-creation the button only
 * closes the dialog until setListener is called again.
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
 * Dialog with a title, a message and a single button, which notifies the listener, where there is
 * one, and closes the dialog.
 */
public class InfoDialogFragment extends DialogFragment {
	/**
	 * These hold the constructor arguments. They are null after re-creation until onCreateDialog
	 * restores them from the bundle.
	 */
	private String title;
	private String text;
	private String acceptLabel;

	/*
	 * Receives the accept button.
	 */
	public interface InfoListener {
		public void onAccept(InfoDialogFragment dialog);
	}

	private InfoListener mListener;

	/**
	 * Needed by the system to re-create the fragment; the state is restored from the saved bundle.
	 */
	public InfoDialogFragment() {
		super();
	}

	public InfoDialogFragment(String title, String text, String acceptLabel) {
		super();
		this.title = title;
		this.text = text;
		this.acceptLabel = acceptLabel;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", this.title);
		outState.putString("text", this.text);
		outState.putString("acceptLabel", this.acceptLabel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null bundle means a first creation, where the fields already hold the constructor's
		// values. A re-created fragment has null fields, and its values are only in the bundle.
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.text = savedInstanceState.getString("text");
			this.acceptLabel = savedInstanceState.getString("acceptLabel");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(this.title);
		TextView messageText = (TextView) dialogView.findViewById(R.id.message_text);
		messageText.setText(this.text);
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		acceptButton.setText(this.acceptLabel);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional and never saved, so it is null both when none was set
				// and after re-creation.
				if (mListener != null) {
					mListener.onAccept(InfoDialogFragment.this);
				}
				InfoDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	public void setListener(InfoListener listener) {
		this.mListener = listener;
	}
}
