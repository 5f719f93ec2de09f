/*
 * Confirmation dialog like the plain one, plus an image read from a file path. All five values are
 * saved in the bundle so the dialog survives re-creation.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.ImageHelper;

/**
 * Confirm dialog that also shows the local image it asks about. Each button notifies the
 * listener, where there is one, and closes the dialog.
 */
public class ConfirmImageDialogFragment extends DialogFragment {
	private String title;
	private String text;
	private String acceptLabel;
	private String cancelLabel;
	/**
	 * A file path that is decoded into a bitmap each time the dialog is built.
	 */
	private String imagePath;

	/*
	 * Receives the button chosen in the dialog.
	 */
	public interface ConfirmImageListener {
		public void onAccept(ConfirmImageDialogFragment dialog);

		public void onCancel(ConfirmImageDialogFragment dialog);
	}

	/**
	 * Not saved with the texts, so after re-creation it is null until setListener is called again,
	 * and the buttons then only close the dialog.
	 */
	private ConfirmImageListener mListener;

	/**
	 * Needed by the system to re-create the fragment; the state is restored from the saved bundle.
	 */
	public ConfirmImageDialogFragment() {
		super();
	}

	/**
	 * imagePath is the absolute path of the image file to show.
	 */
	public ConfirmImageDialogFragment(String title, String text, String acceptLabel, String cancelLabel, String imagePath) {
		super();
		this.title = title;
		this.text = text;
		this.acceptLabel = acceptLabel;
		this.cancelLabel = cancelLabel;
		this.imagePath = imagePath;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreateDialog, imagePath included, or the value
		// is lost on rotation.
		outState.putString("title", this.title);
		outState.putString("text", this.text);
		outState.putString("acceptLabel", this.acceptLabel);
		outState.putString("cancelLabel", this.cancelLabel);
		outState.putString("imagePath", this.imagePath);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Restores what the no-argument constructor left null when the system rebuilds the dialog.
		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.text = savedInstanceState.getString("text");
			this.acceptLabel = savedInstanceState.getString("acceptLabel");
			this.cancelLabel = savedInstanceState.getString("cancelLabel");
			this.imagePath = savedInstanceState.getString("imagePath");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Its own layout, which holds the confirm_image view as well as the texts and the buttons.
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_image, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(this.title);
		TextView messageText = (TextView) dialogView.findViewById(R.id.message_text);
		messageText.setText(this.text);
		ImageView confirmImage = (ImageView) dialogView.findViewById(R.id.confirm_image);
		// The file is decoded again on every creation, rotation included, with 400 and 400 passed
		// to ImageHelper.getBitmap.
		confirmImage.setImageBitmap(ImageHelper.getBitmap(this.imagePath, 400, 400));
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		acceptButton.setText(this.acceptLabel);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		cancelButton.setText(this.cancelLabel);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The listener runs first and dismiss follows; the dialog itself is passed so
					// the caller can tell which one answered.
					mListener.onAccept(ConfirmImageDialogFragment.this);
				}
				ConfirmImageDialogFragment.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel(ConfirmImageDialogFragment.this);
				}
				ConfirmImageDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	/**
	 * Set before showing; a click with no listener only closes the dialog.
	 */
	public void setListener(ConfirmImageListener listener) {
		this.mListener = listener;
	}
}
