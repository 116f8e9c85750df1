/*
 * Stand-in for the maker's engine device helpers: the device facts, read from the Android APIs.
 */
package com.rentevo.nexus2.xml;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The phone number and device id give "" and the SIM serial gives "0" when READ_PHONE_STATE is not
 * granted, a SecurityException is thrown or the value is null. isTablet counts both large and
 * xlarge screens. WorkThread.pauseWork only sets a flag, and nothing here reads that flag.
 */
public final class NexusUtils {
	/** The engine's background worker; none runs in this edition. */
	public static WorkThread mThread;

	public static class WorkThread extends Thread {
		private volatile boolean paused;

		public void pauseWork() {
			paused = true;
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static boolean canReadPhone(Context context) {
		return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String getPhoneNumber(Context context) {
		try {
			return canReadPhone(context) ? orEmpty(telephony(context).getLine1Number()) : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null || wifi.getConnectionInfo() == null ? "" : orEmpty(wifi.getConnectionInfo().getMacAddress());
	}

	public static String getDeviceID(Context context) {
		try {
			return canReadPhone(context) ? orEmpty(telephony(context).getDeviceId()) : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** "0" when there is no SIM or no permission to read it. */
	public static String getSimSerialNumber(Context context) {
		try {
			String serial = canReadPhone(context) ? telephony(context).getSimSerialNumber() : null;
			return serial == null || serial.isEmpty() ? "0" : serial;
		} catch (SecurityException e) {
			return "0";
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isTablet() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getDpi() {
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	/** The Android API level. */
	public static int getAdVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The connected network's type, or -1 with no network. */
	public static int isNetAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return network != null && network.isConnected() ? network.getType() : -1;
	}
}
