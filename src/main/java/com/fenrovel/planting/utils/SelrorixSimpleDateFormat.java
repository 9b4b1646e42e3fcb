package com.fenrovel.planting.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's date as text in fixed patterns, in the default time zone.
 */
public final class SelrorixSimpleDateFormat {
	@SuppressLint({ "SimpleDateFormat" })
	public static String format_yyyy_MM_dd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	}
}
