/*
 * Keeps a per-thread stopwatch and gives today's date as an int.
 */
package com.fenrovel.common.phone.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.StringUtils;

public final class TimeUtils {
	private static ThreadLocal<Long> startTimes = new ThreadLocal<Long>();

	public static void markStart() {
		startTimes.set(Long.valueOf(System.nanoTime()));
	}

	public static String elapsedSinceMark() {
		Long start = (Long) startTimes.get();
		if (start == null) {
			return "null";
		}
		long dt = System.nanoTime() - start.longValue();
		// Under 10 ms the result is in microseconds: 2,500,000 ns gives "2500us" and 25,000,000 ns
		// gives "25ms". A thread with no mark gets "null".
		if (dt < 10000000L) {
			return dt / 1000L + "us";
		}
		return dt / 1000000L + "ms";
	}

	@SuppressLint({ "SimpleDateFormat" })
	public static int getTodayAsInt() {
		Date day = new Date(System.currentTimeMillis());
		// Eight digits of year, month and day in the default time zone, parsed so that later days
		// give larger ints; a failed parse gives 0.
		String fmt = new SimpleDateFormat("yyyyMMdd").format(day);
		return StringUtils.parseIntOrDefault(fmt, 0);
	}
}
