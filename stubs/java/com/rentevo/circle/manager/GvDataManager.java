/*
 * Stand-in for the maker's SDK settings store: the player's push choice, kept in
 * SharedPreferences, accepted until the player sets it.
 */
package com.rentevo.circle.manager;

import android.content.Context;

public class GvDataManager {
	private static final String PREFS = "GvDataManager";
	private static final String KEY_ACCEPT_C2DM = "userAcceptC2dm";
	private static GvDataManager instance;

	public static GvDataManager shared() {
		if (instance == null)
			instance = new GvDataManager();
		return instance;
	}

	public void setUserAcceptC2dm(Context context, boolean accept) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCEPT_C2DM, accept).commit();
	}

	public boolean isUserAcceptC2dm(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPT_C2DM, true);
	}
}
