/*
 * Stand-in for the maker's profile upload. The maker's profile server can't be reached here:
 * the profile that would be sent is logged instead.
 */
package com.rentevo.circle.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.rentevo.circle.utils.GvUtils;

public class GvProfileSender extends AsyncTask<String, Void, Void> {
	private final Bundle profile = new Bundle();

	public void setProfileData(Context context) {
		profile.putAll(GvProfileData.getProfileBundle());
	}

	public void setAdditionalC2dmInfo(Context context, String registrationId) {
		profile.putString("registrationId", registrationId);
	}

	@Override
	protected Void doInBackground(String... params) {
		GvUtils.log("GvProfileSender type " + params[0] + " gid " + profile.getInt("gid")
				+ " registrationId " + profile.getString("registrationId") + " (no server: not sent)");
		return null;
	}
}
