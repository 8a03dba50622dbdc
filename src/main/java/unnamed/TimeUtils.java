/*
 * Turns timestamps into display text, using localized strings from Localizer. Relative times are
 * measured against the device clock plus a server offset. That offset is shared across threads, is
 * set by setServerTime, and is read by formatRelativeTime and getServerTime. Month and day names
 * are fetched once on first use and then cached in static arrays.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility methods for formatting dates 
 */
public final class TimeUtils {

	private static String[] dayNames;
	private static String[] monthNames;
	/**
	 * Server time minus device time, in milliseconds. Zero means no offset has been accepted yet.
	 */
	private static volatile long serverTimeOffset = 0L;
	
	/**
	 * Formats a Unix timestamp [in seconds] for humans
	 */
	public static String formatRelativeTime(long eventSeconds) {
		// A zero timestamp counts as unknown and gives an empty string.
		if(eventSeconds == 0L) return "";
		// Get current server time in seconds
		long now = (System.currentTimeMillis() + serverTimeOffset) / 1000;
		// A future event gives a negative value. That falls through every branch to "1 second
		// ago", as do 0 and 1.
		long seconds = now - eventSeconds;
		
		String text = "";
		
		// The checks run from the largest gap to the smallest. For example, 150 seconds is over
		// 120, so it gives "N minutes ago" with 2. Exactly 120 falls to the next test and gives "1
		// minute ago".
		if(seconds > 1*24*60*60) {
			Calendar pastEvent = Calendar.getInstance();
			pastEvent.setTime( new Date(eventSeconds*1000) );
			Calendar today = Calendar.getInstance();
			today.setTime(new Date(now * 1000));
			
			// the event time on the local clock
			Calendar localEvent = Calendar.getInstance();
			// The shown fields come from the device clock minus the elapsed time. The year test
			// above uses server-adjusted times instead.
			localEvent.setTime(new Date(System.currentTimeMillis()-(seconds*1000)));
			
			// A different year beats the week test. So an event two days ago across New Year shows
			// a full date, not a weekday.
			if (pastEvent.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
				// not within this year
				String sep = Localizer.getInstance().getString("day-month-year-seperator-character");
				text = (localEvent.get(Calendar.DAY_OF_MONTH)) + sep + (localEvent.get(Calendar.MONTH) + 1) + sep + localEvent.get(Calendar.YEAR);
			} 
			else if (seconds > 7*24*60*60) { // more than one week ago
				// e.g. "Apr 10"
				if(monthNames == null) {
					monthNames = new String[] {
						Localizer.getInstance().getString("Month.Jan"),
						Localizer.getInstance().getString("Month.Feb"),
						Localizer.getInstance().getString("Month.Mar"),
						Localizer.getInstance().getString("Month.Apr"),
						Localizer.getInstance().getString("Month.May"),
						Localizer.getInstance().getString("Month.Jun"),
						Localizer.getInstance().getString("Month.Jul"),
						Localizer.getInstance().getString("Month.Aug"),
						Localizer.getInstance().getString("Month.Sep"),
						Localizer.getInstance().getString("Month.Oct"),
						Localizer.getInstance().getString("Month.Nov"),
						Localizer.getInstance().getString("Month.Dec")};
				}
				
				// Calendar.MONTH starts at 0, so it indexes the name array directly.
				text = monthNames[localEvent.get(Calendar.MONTH)] + " " + (localEvent.get(Calendar.DAY_OF_MONTH));
			} else {
				// within the last week
				if(dayNames == null) {
					dayNames = new String[] {
						Localizer.getInstance().getString("on Sunday"),
						Localizer.getInstance().getString("on Monday"),
						Localizer.getInstance().getString("on Tuesday"),
						Localizer.getInstance().getString("on Wednesday"),
						Localizer.getInstance().getString("on Thursday"),
						Localizer.getInstance().getString("on Friday"),
						Localizer.getInstance().getString("on Saturday")};
				}
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the minus 1.
				text = dayNames[(localEvent.get(Calendar.DAY_OF_WEEK)) - 1];
			}
		} else if (seconds > 2*60*60) {
			// more then 2 hours ago
			text = Localizer.getInstance().getStringWithArg("TIME:about N hours ago", Long.toString(seconds / 60 / 60));
		} else if (seconds > 60*60) {
			// more then 1 hour ago
			text = Localizer.getInstance().getString("TIME:about an hour ago");
		} else if (seconds > 2*60) {
			text = Localizer.getInstance().getStringWithArg("TIME:N minutes ago", Long.toString(seconds / 60));
		} else if (seconds > 60) {
			// more then 1 minute ago
			text = Localizer.getInstance().getString("TIME:1 minute ago");
		} else if (seconds > 1) {
			text = Localizer.getInstance().getStringWithArg("TIME:N seconds ago", Long.toString(seconds));
		} else {
			text = Localizer.getInstance().getString("TIME:1 second ago");
		}
		return text;
	}

	/**
	 * 	Parse formatted date format and return it for humans
	 */
	public static String formatDate(long time) {
		//Get formatted date string to the correct format for user's location
		String format = System.getProperty("com.nokia.mid.dateformat");
		// Used when the device gives no format property.
		if(format == null) format = "dd.MM.yyyy";
		// Change to standardize format
		String seriesDay = "d";
		String seriesMonth = "M";
		String seriesYear = "y";
		format = StringUtil.replaceAll(format, "dd", seriesDay);
		format = StringUtil.replaceAll(format, "MM", seriesMonth);
		format = StringUtil.replaceAll(format, "yy", seriesYear);
		// The second pass is needed for four-digit years. For example, "yyyy" becomes "yy" after
		// the first pass and "y" after the second.
		format = StringUtil.replaceAll(format, "yy", seriesYear);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);

		// Substitute the date parts into the format
		format = StringUtil.replaceAll(format, seriesDay, day + "");
		// Days are replaced first, so their digits contain no letters for the month and year
		// passes to match.
		format = StringUtil.replaceAll(format, seriesMonth, month + "");
		format = StringUtil.replaceAll(format, seriesYear, year + "");

		return format;
	}
	
	public static boolean isTimeSynced() {
		// True only once a nonzero offset has been stored.
		return serverTimeOffset != 0L;
	}
	
	public static void setServerTime(long serverTime) {
		long offset = serverTime - System.currentTimeMillis();
		
		// if offset is less than 24 hours, use it
		if(Math.abs(offset) < 24 * 60 * 60 * 1000) {
			serverTimeOffset = offset;
		}
	}
	
	public static long getServerTime() {
		return System.currentTimeMillis() + serverTimeOffset;
	}
	
}
