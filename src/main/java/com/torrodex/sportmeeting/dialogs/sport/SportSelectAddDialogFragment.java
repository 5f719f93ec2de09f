/*
 * Sport dialog with a "select all" button, which reports SELECT_SPORT with a null sport, and an
 * add button, which reports ADD_SPORT; both then dismiss the dialog. The add button is hidden once
 * DecathlonLogic reports no sports left to add.
 */
package com.torrodex.sportmeeting.dialogs.sport;

import android.view.View;
import android.widget.Button;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.logic.DecathlonLogic;

import java.util.List;

public class SportSelectAddDialogFragment extends BaseSportSelectionDialogFragment {
	private Button addSportButton;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_select_add_sport;
	}

	@Override
	public void customInit(View dialogView) {
		Button selectAllButton = (Button) dialogView
				.findViewById(R.id.select_all_button);
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogEvent(SportDialogEventType.SELECT_SPORT);
				dismiss();
			}
		});

		addSportButton = (Button) dialogView.findViewById(R.id.add_sport_button);
		addSportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogEvent(SportDialogEventType.ADD_SPORT);
				dismiss();
			}
		});
		checkButtonVisibility();
	}

	@Override
	public void setSports(List<Sport> sports) {
		super.setSports(sports);
		checkButtonVisibility();
	}

	/**
	 * addSportButton is null until customInit runs, so a setSports call before the dialog is
	 * created skips the check and customInit repeats it; this method only hides the button, never
	 * shows it again.
	 */
	private void checkButtonVisibility() {
		if(addSportButton != null) {
			if (DecathlonLogic.getInstance().getNotAddedSports().size() == 0) {
				addSportButton.setVisibility(View.GONE);
			}
		}
	}
}
