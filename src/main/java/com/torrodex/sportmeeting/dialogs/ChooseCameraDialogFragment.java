/*
 * Builds a two-button picture-source dialog from a custom layout and routes each button to the
 * listener the caller set.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.torrodex.sportmeeting.R;

/**
 * Asks whether a picture comes from the camera or the gallery. Each button notifies the listener,
 * where there is one, and closes the dialog.
 */
public class ChooseCameraDialogFragment extends DialogFragment {

	/*
	 * Receives the source chosen in the dialog.
	 */
	public interface ChooseCameraDialogListener {
		public void onChooseFromCamera();

		public void onChooseFromGallery();
	}

	/**
	 * Not saved in the bundle, so after the system re-creates the dialog it is null until set
	 * again, and the buttons then only close the dialog.
	 */
	private ChooseCameraDialogListener mListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Inflated with no parent because the AlertDialog supplies the container through setView.
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_camera, null);
		Button cameraButton = (Button) dialogView.findViewById(R.id.camera_button);
		cameraButton.setText(R.string.choose_camera_camera);
		Button galleryButton = (Button) dialogView.findViewById(R.id.gallery_button);
		galleryButton.setText(R.string.choose_camera_gallery);
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it acts while the dialog is still attached.
				if (mListener != null) {
					mListener.onChooseFromCamera();
				}
				ChooseCameraDialogFragment.this.dismiss();
			}
		});
		galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onChooseFromGallery();
				}
				ChooseCameraDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	/**
	 * Call before the dialog is shown; a click with no listener only closes the dialog.
	 */
	public void setChooseCameraDialogListener(ChooseCameraDialogListener listener) {
		this.mListener = listener;
	}
}
