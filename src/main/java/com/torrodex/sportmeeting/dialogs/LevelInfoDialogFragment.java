/*
 * Builds a dialog with one row for each entry in LEVEL_DESCRIPTIONS, each row bound to a LevelInfo
 * that holds its 1-based number and localized text. The sport, set through setSport before
 * showing, only chooses the title. It is not saved, so a re-created dialog shows the general
 * title.
 */
package com.torrodex.sportmeeting.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.LevelInfo;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.views.LevelInfoRowView;
import com.torrodex.sportmeeting.views.LevelInfoRowView_;

/**
 * Explains the five levels, one row each. The title names the sport, or is the general one while
 * no sport is chosen. Accept closes it.
 */
public class LevelInfoDialogFragment extends DialogFragment {
	/**
	 * String resources in level order; the array's length sets how many rows are built.
	 */
	private static final int[] LEVEL_DESCRIPTIONS = { R.string.level_info_1, R.string.level_info_2, R.string.level_info_3, R.string.level_info_4, R.string.level_info_5 };

	private Sport sport;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_level_info, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
		titleText.setText(sport != null ? sport.getLocalizedName() : getString(R.string.level_info_title));
		LinearLayout levelList = (LinearLayout) dialogView.findViewById(R.id.level_list);
		// Level numbers start at 1, so index 0 becomes level 1 and index 4 becomes level 5. Rows
		// are added in array order, so level 1 is at the top.
		for (int i = 0; i < LEVEL_DESCRIPTIONS.length; i++) {
			LevelInfoRowView row = LevelInfoRowView_.build(getActivity());
			row.bind(new LevelInfo(i + 1, getString(LEVEL_DESCRIPTIONS[i])));
			levelList.addView(row);
		}
		Button acceptButton = (Button) dialogView.findViewById(R.id.accept_button);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LevelInfoDialogFragment.this.dismiss();
			}
		});
		builder.setView(dialogView);
		return builder.create();
	}

	public void setSport(Sport sport) {
		this.sport = sport;
	}
}
