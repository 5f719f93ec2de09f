/*
 * Kinds of event a sport selection dialog reports to its SportDialogListener.
 */
package com.torrodex.sportmeeting.dialogs.sport;

public enum SportDialogEventType {
	SELECT_SPORT, ADD_SPORT, SELECT_OTHER_SPORT
}
