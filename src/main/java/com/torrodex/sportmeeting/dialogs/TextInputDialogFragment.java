/*
 * Asks for a piece of text under a given title, with a hint and an optional starting text. Title,
 * hint and starting text come from the constructor and go through the saved bundle, so they
 * survive re-creation. The listener does not survive and must be set again with
 * setInputTextDialogListener. Accept passes the field's current text, untrimmed and possibly
 * empty; cancel passes nothing, and both dismiss the dialog.
 */
package com.torrodex.sportmeeting.dialogs;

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
 * Dialog with a title and one text field. Accept hands the text, as typed, to the listener; both
 * buttons close it.
 */
public class TextInputDialogFragment extends DialogFragment {
	private String title;
	private String hint;
	/**
	 * Text the field opens with. What the user types is read from the field on accept and is never
	 * written back here.
	 */
	private String initialText;

	/*
	 * Receives the text typed in the dialog.
	 */
	public interface TextInputDialogListener {
		public void onTextInput(TextInputDialogFragment dialog, String text);
	}

	private TextInputDialogListener mListener;

	/**
	 * Needed by the system to re-create the fragment; the state is restored from the saved bundle.
	 */
	public TextInputDialogFragment() {
		super();
	}

	/**
	 * initialText may be null, which leaves the field empty with the hint showing.
	 */
	public TextInputDialogFragment(String title, String hint, String initialText) {
		super();
		this.title = title;
		this.hint = hint;
		this.initialText = initialText;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", this.title);
		outState.putString("hint", this.hint);
		outState.putString("initialText", this.initialText);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A re-created fragment has null fields from the no-argument constructor, so all three
		// values are taken from the bundle written by onSaveInstanceState.
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.hint = savedInstanceState.getString("hint");
			this.initialText = savedInstanceState.getString("initialText");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_input, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(this.title);
		final EditText inputText = (EditText) dialogView.findViewById(R.id.input_text);
		inputText.setHint(this.hint);
		// The hint only shows while the field is empty, as it is with a null or empty initialText.
		inputText.setText(this.initialText);
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The field is read at click time, so an edited starting text is passed in its
					// edited form.
					mListener.onTextInput(TextInputDialogFragment.this, inputText.getText().toString());
				}
				TextInputDialogFragment.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextInputDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	public void setInputTextDialogListener(TextInputDialogListener listener) {
		this.mListener = listener;
	}
}
