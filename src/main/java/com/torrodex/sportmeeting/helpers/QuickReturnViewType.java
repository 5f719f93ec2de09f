/*
 * The two positions, top or bottom, that a quick-return view can take.
 */
package com.torrodex.sportmeeting.helpers;

public enum QuickReturnViewType {
	
	TOP,
	BOTTOM
}
