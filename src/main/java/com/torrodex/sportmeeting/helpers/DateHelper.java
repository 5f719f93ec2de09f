/*
 * Returns true only if the calendar has the same era, year and day of year as the current local
 * date.
 */
package com.torrodex.sportmeeting.helpers;

import java.util.Calendar;

public class DateHelper {
	public static boolean isToday(Calendar eventDate) {
		Calendar today = Calendar.getInstance();

		return	eventDate.get(Calendar.ERA) == today.get(Calendar.ERA) &&
				eventDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
				eventDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}
}
