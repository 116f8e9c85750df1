/*
 * A screen with no layout of its own that asks for the phone-state permission as soon as it is
 * created, then hands the system's answer back to whoever started it for a result and closes.
 */
package com.rentevo.cartoonwars.one.global;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for READ_PHONE_STATE and returns the answer: RESULT_OK when granted, RESULT_CANCELED
 * when denied.
 */
public class PermissionCheckActivity extends Activity
{
	private static final int REQUEST_READ_PHONE_STATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestPermissions(new String[] { android.Manifest.permission.READ_PHONE_STATE }, REQUEST_READ_PHONE_STATE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// An empty results array counts as denied; only the first entry is read because exactly
		// one permission is requested.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		setResult(granted ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
