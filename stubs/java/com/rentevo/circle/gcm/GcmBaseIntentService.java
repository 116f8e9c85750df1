/*
 * Stand-in for the maker's push service base (pushes come from the maker's push server, none
 * here). A received push goes to onMessage; the maker's pushes carry the extra
 * "provider" = "rentevo"; generateNotification posts the push's text as a notification with
 * the "iconId" and "soundUri" extras.
 */
package com.rentevo.circle.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public abstract class GcmBaseIntentService extends IntentService {
	public static final String EXTRA_PROVIDER = "provider";
	public static final String PROVIDER_RENTEVO = "rentevo";
	public static final String EXTRA_MESSAGE = "message";
	private static final String CHANNEL_ID = "push";
	private static final int NOTIFICATION_ID = 1;

	public GcmBaseIntentService() {
		super("GcmBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null)
			onMessage(this, intent);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(String registrationId);

	protected boolean isRentevoPush(Intent intent) {
		return PROVIDER_RENTEVO.equals(intent.getStringExtra(EXTRA_PROVIDER));
	}

	protected void generateNotification(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		String sound = intent.getStringExtra("soundUri");
		builder.setSmallIcon(intent.getIntExtra("iconId", android.R.drawable.ic_dialog_info))
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra(EXTRA_MESSAGE))
				.setSound("default".equals(sound) ? Settings.System.DEFAULT_NOTIFICATION_URI : sound == null ? null : Uri.parse(sound))
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
