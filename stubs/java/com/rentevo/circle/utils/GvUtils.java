/*
 * Stand-in for the maker's SDK log helper.
 */
package com.rentevo.circle.utils;

import android.util.Log;

public final class GvUtils {
	public static final String TAG = "Circle";

	public static void log(String message) {
		Log.d(TAG, message);
	}
}
