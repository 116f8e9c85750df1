/*
 * Stand-in for Tapjoy's connection (an ad service, not served by any registry here): no
 * server is reached, the request is only logged.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (TapjoyLog.enabled) {
			Log.i("TapjoyConnect", "requestTapjoyConnect " + appId);
		}
	}
}
