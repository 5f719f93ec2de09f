/*
 * Contract for image blocks that build and return their own View.
 */
package com.torrodex.sportmeeting.views;

import android.view.View;

public interface StatusUpdateImageBlockLoader {
	public View getView();
}
