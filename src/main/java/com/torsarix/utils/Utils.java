/*
 * Thin static wrappers over the app's default SharedPreferences, so every caller reads and writes
 * the same store by key, plus two display formats. The setters commit synchronously, so a value
 * written is seen by the very next getter, even from another component in the same process. The
 * getters return the given default when a key was never written, which the tests use to tell an
 * unset value from a stored one. Byte amounts are scaled in steps of 1024 up to GB, and dates are
 * shown as day.month.year.
 */
package com.torsarix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Preferences shared by every screen, the service and the receivers, and the formats they show.
 */
public class Utils {

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		return preferences(context).getBoolean(key, defaultValue);
	}

	public static long getLongPreference(Context context, String key, long defaultValue) {
		return preferences(context).getLong(key, defaultValue);
	}

	public static int getIntPreference(Context context, String key, int defaultValue) {
		return preferences(context).getInt(key, defaultValue);
	}

	public static void setBooleanPreference(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setLongPreference(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static void setIntPreference(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * Steps of 1024, as the plan sizes are: 1536 gives "1.50 KB", 5368709120 gives "5.00 GB".
	 */
	public static String parseBytesToReadableValue(long bytes) {
		String[] units = { "KB", "MB", "GB" };
		// Below 1024 in magnitude the count is shown in plain bytes with no decimals, so 5 gives
		// "5 B". Negative values keep their sign throughout.
		if (Math.abs(bytes) < 1024) {
			return bytes + " B";
		}
		double value = bytes;
		int unit = -1;
		// Scaling stops at GB, so 2199023255552 bytes, which is 2^41, gives "2048.00 GB".
		while (Math.abs(value) >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Formats with the default locale, so the decimal separator follows it.
		return String.format("%.2f %s", value, units[unit]);
	}

	/**
	 * A short date such as 16.12.2026.
	 */
	public static String parseDateToString(Date date) {
		// Built on each call, so calls from different threads share no formatter state.
		return new SimpleDateFormat("dd.MM.yyyy").format(date);
	}
}
