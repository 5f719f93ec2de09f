/*
 * Plain sport list dialog: only tapping a sport reports an event, since customInit adds nothing.
 */
package com.torrodex.sportmeeting.dialogs.sport;

import android.view.View;

import com.torrodex.sportmeeting.R;

public class SportSelectDialogFragment extends BaseSportSelectionDialogFragment {

	@Override
	public int getLayoutId() {
		return R.layout.dialog_select_sport;
	}

	@Override
	public void customInit(View dailogView) {

	}
}
