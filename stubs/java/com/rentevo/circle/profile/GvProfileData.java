/*
 * Stand-in for the maker's player profile (sent to the maker's profile server): it keeps
 * what the game sets and hands it on as a Bundle.
 */
package com.rentevo.circle.profile;

import android.os.Bundle;

/**
 * Holds the profile values in static fields; makeProfileBundleData copies the thirteen set values
 * into a new Bundle and keeps it for getProfileBundle, which gives an empty Bundle before the
 * first call and misses later setter calls until the next one. getCpiAppKey gives null, as nothing
 * sets cpiAppKey.
 */
public final class GvProfileData {
	public static final int PUSH_C2DM = 1;

	private static byte corporationCode;
	private static int membershipCode;
	private static String componentName;
	private static int gid;
	private static int company;
	private static byte sale_cd;
	private static String flurryApiKey;
	private static boolean usingNetworkEncryption;
	private static boolean needToCheckSIM;
	private static String cihEmbers;
	private static byte serverType;
	private static int pushServiceType;
	private static boolean useTestServer;
	private static String cpiAppKey;
	private static Bundle profileBundle = new Bundle();

	public static void setCorporationCode(byte code) { corporationCode = code; }
	public static void setMembershipCode(int code) { membershipCode = code; }
	public static void setComponentName(String name) { componentName = name; }
	public static void setGid(int _gid) { gid = _gid; }
	public static void setCompany(int _company) { company = _company; }
	public static void setSale_cd(byte _sale_cd) { sale_cd = _sale_cd; }
	public static void setFlurryApiKey(String key) { flurryApiKey = key; }
	public static void setUsingNetworkEncryption(boolean use) { usingNetworkEncryption = use; }
	public static void setNeedToCheckSIM(boolean need) { needToCheckSIM = need; }
	public static void setCihEmbers(String key) { cihEmbers = key; }
	public static void setServerType(byte type) { serverType = type; }
	public static void setPushServiceType(int type) { pushServiceType = type; }
	public static void setUseTestServer(boolean use) { useTestServer = use; }

	public static String getCpiAppKey() { return cpiAppKey; }
	public static int getGid() { return gid; }
	public static byte getSale_cd() { return sale_cd; }
	public static int getCompany() { return company; }

	public static Bundle makeProfileBundleData() {
		Bundle bundle = new Bundle();
		bundle.putByte("corporationCode", corporationCode);
		bundle.putInt("membershipCode", membershipCode);
		bundle.putString("componentName", componentName);
		bundle.putInt("gid", gid);
		bundle.putInt("company", company);
		bundle.putByte("sale_cd", sale_cd);
		bundle.putString("flurryApiKey", flurryApiKey);
		bundle.putBoolean("usingNetworkEncryption", usingNetworkEncryption);
		bundle.putBoolean("needToCheckSIM", needToCheckSIM);
		bundle.putString("cihEmbers", cihEmbers);
		bundle.putByte("serverType", serverType);
		bundle.putInt("pushServiceType", pushServiceType);
		bundle.putBoolean("useTestServer", useTestServer);
		profileBundle = bundle;
		return bundle;
	}

	static Bundle getProfileBundle() {
		return profileBundle;
	}
}
