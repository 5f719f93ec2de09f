/*
 * Tests how server dates, written in UTC with a literal Z, are parsed to epoch milliseconds and
 * shown in the device's zone, by the formatter, the logic singleton and the DTOs that use them. It
 * also tests the today and yesterday wording of message dates and DateHelper.isToday at the day's
 * edges. Every case runs through inMadrid, which sets the default zone and locale, runs the cases
 * on a fresh thread and puts the defaults back.
 */
package com.torrodex.sportmeeting.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.model.dto.NotificationDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class DateFormatterTest extends AppTestCase {

	/**
	 * Runs the cases on a device in Madrid set to English. DateFormatter makes its formats once per
	 * thread, in the zone and language of that moment, so a new thread makes them in these.
	 */
	private static void inMadrid(Callable<Void> cases) throws Exception {
		// The defaults belong to the whole JVM, so they are saved here and restored in finally, so
		// that later tests do not run in Madrid.
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		Locale.setDefault(Locale.US);
		try {
			FutureTask<Void> task = new FutureTask<>(cases);
			new Thread(task).start();
			// get blocks until the cases end. An assertion that fails on the other thread comes
			// back wrapped in ExecutionException.
			task.get();
		} catch (ExecutionException e) {
			// An AssertionError is an Error and is rethrown as it is, so JUnit reports the
			// original message. Any other failure is wrapped in a new AssertionError.
			throw e.getCause() instanceof Error ? (Error) e.getCause() : new AssertionError(e.getCause());
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}

	/** The moment as the server writes it, in UTC. */
	private static String server(Calendar local) {
		// Quoting the Z and setting the zone to UTC gives the same form the server uses for the
		// given instant.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(local.getTime());
	}

	/**
	 * Takes the current moment, shifts it by amount of field, and sets the hour and minute. The
	 * seconds and milliseconds keep their current values. For example, day(DAY_OF_MONTH, -1, 23,
	 * 59) is yesterday at 23:59 local time.
	 */
	private static Calendar day(int field, int amount, int hour, int minute) {
		Calendar local = Calendar.getInstance();
		local.add(field, amount);
		local.set(Calendar.HOUR_OF_DAY, hour);
		local.set(Calendar.MINUTE, minute);
		return local;
	}

	@Test
	public void serverDatesAreReadAsUtcAndShownInTheLocalDay() throws Exception {
		inMadrid(() -> {
			// 23:30 UTC on 1 March is 00:30 on the 2nd in Madrid.
			String date = "2015-03-01T23:30:00Z";
			assertEquals(1425252600000L, DateFormatter.getThreadInstance().parseUTC(date));
			assertEquals(1425252600000L, DecathlonLogic.getInstance().parseDate(date));
			// A string that is not in the server's form gives -1 instead of throwing.
			assertEquals(-1, DecathlonLogic.getInstance().parseDate("01/03/2015"));
			assertEquals("2 Mar", DecathlonLogic.getInstance().formatDate(date));
			assertEquals("", DecathlonLogic.getInstance().formatDate(null));
			// Null and a date without a time both give an empty string.
			assertEquals("", DecathlonLogic.getInstance().formatDate("2015-03-01"));
			// The message format writes the day with two digits, while formatDate writes it
			// without a leading zero.
			assertEquals("02 Mar", DateFormatter.getThreadInstance().formatMessageFormatFromUTC(date));
			NotificationDTO notification = new NotificationDTO();
			notification.setDate(date);
			assertEquals("02 Mar", notification.getDateFormatted());

			// The last half hour of 2014 in UTC is already 2015 in Madrid; the proposal's day and time.
			TimelineDTO proposal = new TimelineDTO();
			proposal.setDate("2014-12-31T23:30:00Z");
			assertEquals("1 January 15", DecathlonLogic.getInstance().formatDateWithYear(proposal.getDate()));
			assertEquals("01/01/2015", proposal.getFormattedDate());
			assertEquals("1 January 15", proposal.getFormattedDateHour());
			proposal.setTime("18:00");
			assertEquals("1 January 15, 18:00", proposal.getFormattedDateHour());
			proposal.setDate(null);
			// Without a date, the combined date and time is empty even though a time is still set.
			assertEquals("", proposal.getFormattedDateHour());
			return null;
		});
	}

	@Test
	public void messagesSayTodayYesterdayOrTheDayAndIsTodayKeepsToTheLocalDay() throws Exception {
		inMadrid(() -> {
			DateFormatter formatter = DateFormatter.getThreadInstance();
			App app = App.getInstance();
			// A local time of 00:05 today falls on the previous day in UTC, because Madrid is
			// ahead of UTC. It still reads as today, so the wording follows the local day.
			assertEquals("Hoy, 00:05", formatter.formatMessageDate(app, server(day(Calendar.DAY_OF_MONTH, 0, 0, 5))));
			assertEquals("Ayer, 23:59", formatter.formatMessageDate(app, server(day(Calendar.DAY_OF_MONTH, -1, 23, 59))));
			assertEquals("02 March, 00:30", formatter.formatMessageDate(app, "2015-03-01T23:30:00Z"));
			// The same day number a month or a year ago is another day.
			SimpleDateFormat otherDay = new SimpleDateFormat("dd MMMM, HH:mm");
			for (int field : new int[] { Calendar.MONTH, Calendar.YEAR }) {
				Calendar before = day(field, -1, 12, 0);
				// The expected text uses the thread's default zone and locale, which are Madrid
				// and English here, as the formatter's own formats do.
				assertEquals(otherDay.format(before.getTime()), formatter.formatMessageDate(app, server(before)));
			}

			// The first and last minutes of today count as today. The last minute of yesterday,
			// the first minute of tomorrow, and this date a year ago do not.
			assertTrue(DateHelper.isToday(day(Calendar.DAY_OF_MONTH, 0, 0, 0)));
			assertTrue(DateHelper.isToday(day(Calendar.DAY_OF_MONTH, 0, 23, 59)));
			assertFalse(DateHelper.isToday(day(Calendar.DAY_OF_MONTH, -1, 23, 59)));
			assertFalse(DateHelper.isToday(day(Calendar.DAY_OF_MONTH, 1, 0, 0)));
			assertFalse(DateHelper.isToday(day(Calendar.YEAR, -1, 12, 0)));
			return null;
		});
	}
}
