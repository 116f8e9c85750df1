/*
 * Receives push messages. Only those that isRentevoPush accepts are shown as a notification, with
 * the app icon and the default sound passed as intent extras. Other messages and registration
 * errors are ignored.
 */
package com.rentevo.cartoonwars.one.global;

import android.content.Context;
import android.content.Intent;

import com.rentevo.circle.gcm.GcmBaseIntentService;

public class CircleGcmIntentService extends GcmBaseIntentService
{
	private final int ICON_RES_ID = R.drawable.icon;
	private final String NOTI_SOUND_URI = "default";
	
	@Override
	protected void onMessage(Context _context, Intent _intent)
	{
		if(isRentevoPush(_intent))
		{
			_intent.putExtra("iconId", ICON_RES_ID);
			_intent.putExtra("soundUri", NOTI_SOUND_URI);
			generateNotification(_context, _intent);
		}
	}

	@Override
	protected void onError(String _registrationId)
	{
	}

}
