/*
 * Parses UTC timestamp strings and formats times as text for display, using one set of
 * SimpleDateFormat objects per thread. Callers get an instance through getThreadInstance, which
 * builds a DateFormatter lazily the first time a thread asks, so no pattern object is shared
 * between threads. Only parseUTC reads in UTC. Every formatter applies the device's default time
 * zone, so a parsed instant is shown as local time. formatMessageDate chains these steps: it
 * parses a UTC string, compares the local day with today and yesterday, and fills a string
 * resource template.
 */
package com.torrodex.sportmeeting.helpers;

import android.content.Context;

import com.torrodex.sportmeeting.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {
	
	// one instance per thread, SimpleDateFormat is not thread-safe
	private static final ThreadLocal<DateFormatter> formatter = new ThreadLocal<DateFormatter>() {
		
		@Override
		protected DateFormatter initialValue() {
			
			return new DateFormatter();
		}
	};
	
	/**
	 * Each pattern is created once per instance and reused. Apart from inputUTC, they keep the
	 * default time zone and locale in effect when the instance was built.
	 */
	private SimpleDateFormat inputUTC , month, yyyyMMdd, ddMMM, ddMMMM, HHMM, ddMMyyyy, yy;
	
	/**
	 * Private, so the only way to get an instance is through the ThreadLocal.
	 */
	private DateFormatter() {		
		inputUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		inputUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
		month = new SimpleDateFormat("MMMM");
		yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
		ddMMM = new SimpleDateFormat("dd MMM");
		ddMMMM = new SimpleDateFormat("dd MMMM");
		HHMM = new SimpleDateFormat("HH:mm");
		ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
		yy = new SimpleDateFormat("yy");
	}
	
	public String formatMonth(Date time) {
		return month.format(time);
	}
	
	/**
	 * The 'T' and 'Z' are quoted literals, so the zone comes from setTimeZone and not from the
	 * text. A string that does not match the pattern throws ParseException.
	 */
	public long parseUTC(String date) throws ParseException {
		
		return inputUTC.parse(date).getTime();
	}

	public static DateFormatter getThreadInstance() {
		return formatter.get();
	}

	/**
	 * Builds a new formatter on each call, unlike the other methods, which reuse fields.
	 */
	public String formatMonthShort(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMM");
		return sdf.format(time);
	}
	
	public String formatYYYYMMDD(long timeInMillis) {
		
		return yyyyMMdd.format(new Date(timeInMillis));
	}
	
	/**
	 * Parses in UTC, then formats the local day and short month name.
	 */
	public String formatMessageFormatFromUTC(String date) throws ParseException {
		
		return ddMMM.format(new Date(parseUTC(date)));
	}

	public String formatHHMM(long timeInMillis) {
		
		return HHMM.format(new Date(timeInMillis));
	}
	
	public String formatDDMMM(long timeInMillis) {
		
		return ddMMM.format(new Date(timeInMillis));
	}
	
	public String formatDDMMMM(long timeInMillis) {
		
		return ddMMMM.format(new Date(timeInMillis));
	}
	
	/**
	 * Uses the thread instance and not this, so the same per-thread objects are used either way.
	 */
	public String formatMessageDate(Context context, String date) throws ParseException {
		
		String returnMessage = null;
		Calendar calendar = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		calendar.setTimeInMillis(DateFormatter.getThreadInstance().parseUTC(date));
		
		int todayDay = today.get(Calendar.DAY_OF_MONTH);
		int todayMonth = today.get(Calendar.MONTH);
		int todayYear = today.get(Calendar.YEAR);
		
		// The today fields are read before this shift. add() rolls the month and year over, so on
		// the first of a month "yesterday" becomes the last day of the previous month.
		today.add(Calendar.DAY_OF_MONTH, -1);
		
		int yesterdayDay = today.get(Calendar.DAY_OF_MONTH);
		int yesterdayMonth = today.get(Calendar.MONTH);
		int yesterdayYear = today.get(Calendar.YEAR);
		
		int messageDay = calendar.get(Calendar.DAY_OF_MONTH);
		int messageMonth = calendar.get(Calendar.MONTH);
		int messageYear = calendar.get(Calendar.YEAR);
		
		String hourString = DateFormatter.getThreadInstance().formatHHMM(calendar.getTimeInMillis());
		String dayString = DateFormatter.getThreadInstance().formatDDMMMM(calendar.getTimeInMillis());
		
		// Compares day, month and year separately, so a message from the same day in an earlier
		// year falls to the other-day case.
		if (todayDay == messageDay && todayMonth == messageMonth && todayYear == messageYear) {
			
			returnMessage = context.getString(R.string.messages_today).replace("{hour}", hourString);
		} else if (yesterdayDay == messageDay && yesterdayMonth == messageMonth && yesterdayYear == messageYear) {
			
			returnMessage = context.getString(R.string.messages_yesterday).replace("{hour}", hourString);
		} else {
			
			// The other-day template takes both a {hour} and a {day} placeholder. Today and
			// yesterday fill only {hour}.
			returnMessage = context.getString(R.string.messages_other_day).replace("{hour}", hourString).replace("{day}", dayString);
		}
		
		return returnMessage;
	}
	
	public String formatDDMMYYYY(long timeInMillis) {
		
		return ddMMyyyy.format(new Date(timeInMillis));
	}

	public String formatYearShort(Date time) {
		return yy.format(time);
	}
}
