/*
 * Stand-in for Tapjoy's log switch (an ad service, not served by any registry here).
 */
package com.tapjoy;

import android.util.Log;

public final class TapjoyLog {
	static boolean enabled;

	public static void enableLogging(boolean enable) {
		enabled = enable;
		Log.i("TapjoyLog", "enableLogging " + enable);
	}
}
