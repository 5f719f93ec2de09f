/*
 * Offers two ways of inviting friends, each a button in the invite layout, plus a close button.
 * The caller attaches the listener with setInviteDialogListener before showing the dialog. No
 * argument is passed, since the choice is given by which method is called. Nothing is saved, so a
 * re-created dialog has no listener and its buttons only close it.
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
 * Invites friends to the app through WhatsApp or Facebook. Each button notifies the listener,
 * where there is one, and closes the dialog; close only closes it.
 */
public class InviteDialogFragment extends DialogFragment {

	/*
	 * Receives the way of inviting chosen in the dialog.
	 */
	public interface InviteDialogListener {
		public void onInviteWhatsapp();

		public void onInviteFacebook();
	}

	private InviteDialogListener mListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_invite, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(R.string.invite_dialog_title);
		Button whatsappButton = (Button) dialogView.findViewById(R.id.whatsapp_button);
		whatsappButton.setText(R.string.invite_dialog_whatsapp);
		Button facebookButton = (Button) dialogView.findViewById(R.id.facebook_button);
		facebookButton.setText(R.string.invite_dialog_facebook);
		// The close button keeps its label from the layout; only the title and the two invite
		// buttons get their text set here.
		Button closeButton = (Button) dialogView.findViewById(R.id.close_button);
		whatsappButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check lets the dialog be shown without a listener, in which case both
				// invite buttons just close it.
				if (mListener != null) {
					mListener.onInviteWhatsapp();
				}
				InviteDialogFragment.this.dismiss();
			}
		});
		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onInviteFacebook();
				}
				InviteDialogFragment.this.dismiss();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InviteDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	public void setInviteDialogListener(InviteDialogListener listener) {
		this.mListener = listener;
	}
}
