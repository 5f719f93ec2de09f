/*
 * Static input checks: a birth date must give an age within the inclusive minAge to maxAge range,
 * and an email must match Android's email pattern; null fails both.
 */
package com.torrodex.sportmeeting.utils;

import android.util.Patterns;

import java.util.Calendar;
import java.util.Date;

public class ValidationUtil {
	public static boolean validateBirthDate(Date birthDate, int minAge, int maxAge) {
		if (birthDate == null)
			return false;
		final Calendar cal = Calendar.getInstance();
		cal.setTime(birthDate);
		return ValidationUtil.validateBirthDate(cal, minAge, maxAge);
	}

	public static boolean validateBirthDate(Calendar calendarDate, int minAge, int maxAge) {
		if (calendarDate == null)
			return false;

		// Validate range of ages
		Calendar today = Calendar.getInstance();
		// Year difference minus one if this year's birthday hasn't come yet: 24 years apart, born
		// month 6 day 15, checked on month 6 day 14, gives 23.
		int currentAge = today.get(Calendar.YEAR) - calendarDate.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < calendarDate.get(Calendar.MONTH)) {
			currentAge--;
		} else if (today.get(Calendar.MONTH) == calendarDate.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < calendarDate.get(Calendar.DAY_OF_MONTH)) {
			currentAge--;
		}
		if (currentAge < minAge || currentAge > maxAge)
			return false;
		return true;
	}

	public static boolean validateEmail(String email) {
		if (email == null)
			return false;
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
