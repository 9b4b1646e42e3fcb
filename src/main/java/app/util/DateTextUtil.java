package app.util;

import java.text.DateFormatSymbols;

/**
 * Short month and weekday names in the default locale, for the date rows of the daily list.
 */
public final class DateTextUtil {

	private DateTextUtil() {
	}

	/**
	 * month is Calendar.MONTH (0 for January); the name ends with a space so a year can follow.
	 */
	public static String getMonthText(int month) {
		return new DateFormatSymbols().getShortMonths()[month] + " ";
	}

	/**
	 * week counts from 0 for Sunday to 6 for Saturday.
	 */
	public static String getWeekText(int week) {
		return new DateFormatSymbols().getShortWeekdays()[week + 1];
	}
}
