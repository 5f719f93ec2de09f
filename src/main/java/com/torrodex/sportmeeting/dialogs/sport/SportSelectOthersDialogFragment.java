/*
 * Sport list dialog with an extra button that reports SELECT_OTHER_SPORT with a null sport and
 * closes the dialog; tapping a listed sport still reports SELECT_SPORT through the base class.
 */
package com.torrodex.sportmeeting.dialogs.sport;

import android.view.View;
import android.widget.Button;

import com.torrodex.sportmeeting.R;

public class SportSelectOthersDialogFragment extends BaseSportSelectionDialogFragment {

	@Override
	public int getLayoutId() {
		return R.layout.dialog_select_sport_others;
	}

	@Override
	public void customInit(View dialogView) {
		Button selectOthersButton = (Button) dialogView
				.findViewById(R.id.select_others_button);
		selectOthersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogEvent(SportDialogEventType.SELECT_OTHER_SPORT);
				dismiss();
			}
		});
	}
}
