/*
 * Robolectric tests for the activity's service side: push opt-in and registration, pushes turned
 * into notifications by CircleGcmIntentService, the device facts the engine asks for, and the
 * download and check reports that drive dialogs. Results are read back from SharedPreferences, the
 * shadow NotificationManager, the Circle log tag written by the SDK stubs and the latest dialog.
 * The registration upload is logged from an AsyncTask, so that test polls the log instead of
 * relying on idle().
 */
package com.rentevo.cartoonwars.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.rentevo.cartoonwars.one.global.CircleGcmIntentService;
import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.circle.profile.GvProfileData;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ServicesTest extends GameTestBase {
	@Test
	public void pushChoicePersistsAndRegistrationIsSaved() throws Exception {
		// Push counts as on (1) before the player has chosen, and each setUserAcceptC2dm call
		// switches it to 0 or back to 1.
		assertEquals(1, JNINatives.isOptionPushNotification());
		JNINatives.setUserAcceptC2dm(false);
		assertEquals(0, JNINatives.isOptionPushNotification());
		JNINatives.setUserAcceptC2dm(true);
		assertEquals(1, JNINatives.isOptionPushNotification());

		// A reported registration id must be stored in MyPrefsFile under registrationId and handed
		// to GvProfileSender with type 3.
		activity.reportC2dmRegistered("registration-7");
		idle();
		SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
		assertEquals("registration-7", prefs.getString("registrationId", null));
		String sent = "GvProfileSender type 3 gid " + GvProfileData.getGid() + " registrationId registration-7 (no server: not sent)";
		// The line may appear late, so the loop waits up to 200 times 10 ms, two seconds in all,
		// before the assertion.
		for (int i = 0; i < 200 && !logged("Circle").contains(sent); i++)
			Thread.sleep(10);
		assertTrue(logged("Circle").contains(sent));

		// regiSent stays false until the upload-complete report arrives.
		assertFalse(prefs.getBoolean("regiSent", false));
		activity.reportC2dmRegistrationIdUploadComplet();
		idle();
		assertTrue(prefs.getBoolean("regiSent", false));
	}

	private static Notification receivePush(String provider) throws Exception {
		Intent push = new Intent().putExtra("provider", provider).putExtra("message", "New stage opened");
		CircleGcmIntentService service = Robolectric.buildIntentService(CircleGcmIntentService.class, push).create().get();
		// onHandleIntent is protected and is looked up on the direct superclass of
		// CircleGcmIntentService, so it is reached by reflection and called with the push
		// directly.
		Method onHandleIntent = CircleGcmIntentService.class.getSuperclass().getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		onHandleIntent.invoke(service, push);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the first posted notification, or null when the push posted none.
		return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void makersPushBecomesANotificationWithTheGameIcon() throws Exception {
		// A push whose provider is not rentevo must post nothing. The maker's push must carry the
		// game icon, the default notification sound and the push text.
		assertNull(receivePush("someone else"));
		Notification notification = receivePush("rentevo");
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
		assertEquals("New stage opened", shadowOf(notification).getContentText());
	}

	@Test
	public void deviceFactsForTheEngine() throws Exception {
		assertEquals(Build.MODEL, new String((byte[]) engineCalls("getPhoneModel")));
		assertEquals(Build.VERSION.RELEASE, new String((byte[]) engineCalls("getOsVersion")));
		assertEquals(Build.VERSION.SDK_INT, engineCalls("getAdVersion"));
		assertEquals("AD Default", new String((byte[]) engineCalls("getDeviceType")));
		assertEquals(activity.getResources().getDisplayMetrics().densityDpi, engineCalls("getDpi"));
		assertEquals(Boolean.FALSE, engineCalls("isTablet"));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", new String((byte[]) engineCalls("getAndroidID")));
		// Without READ_PHONE_STATE the SIM serial comes back as "0"; once the permission is
		// granted and a serial is set on the shadow TelephonyManager, that serial is returned.
		assertEquals("0", new String((byte[]) engineCalls("getSimSerialNumber")));
		for (String fact : new String[] { "getPhoneNumber", "getMacAddress", "getDeviceID" })
			assertNotNull(engineCalls(fact));
		assertEquals(GvProfileData.getCompany(), JNINatives.getCompanyCode());
		assertEquals("1.0.0", new String(JNINatives.getVersion()));
		assertEquals(0, JNINatives.getApplicationID().length);
		assertTrue(JNINatives.getDataFile("any").contains(activity.getPackageName()));
		assertEquals("", JNINatives.getTSTPath());

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8982300000");
		assertEquals("8982300000", new String((byte[]) engineCalls("getSimSerialNumber")));
	}

	@Test
	public void downloadReportsDriveAProgressDialog() {
		// Title, maximum and progress all land on one ProgressDialog; unzipping then retitles it
		// and makes it indeterminate, and success dismisses it.
		activity.reportShowProgress("Downloading");
		activity.reportStart(200);
		activity.reportProgress(50);
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Downloading", shadowOf(progress).getTitle());
		assertEquals(200, progress.getMax());
		assertEquals(50, progress.getProgress());
		activity.reportUnziping();
		idle();
		assertEquals("Unziping...", shadowOf(progress).getTitle());
		assertTrue(progress.isIndeterminate());
		activity.reportSuccess();
		idle();
		assertFalse(progress.isShowing());

		// Failure must dismiss a freshly shown dialog as well.
		activity.reportShowProgress("Again");
		activity.reportFailure();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkReportsAlertAndBlockingOnesFinish() {
		// Pass and error messages only alert: answering yes leaves the activity running.
		activity.handleExceptionPassMessage("passed with a warning");
		idle();
		assertEquals("passed with a warning", messageOf(latestAlert()));
		pressYes(latestAlert());
		activity.handleExceptionErrorMessage("check error");
		idle();
		assertEquals("check error", messageOf(latestAlert()));
		pressYes(latestAlert());
		assertFalse(activity.isFinishing());

		// A plain exception message blocks the game: its alert carries the fixed Korean title, and
		// yes finishes the activity.
		activity.handleExceptionMessage("blocked");
		idle();
		AlertDialog blocked = latestAlert();
		assertEquals("blocked", messageOf(blocked));
		assertEquals("경고", String.valueOf(shadowOf(blocked).getTitle()));
		pressYes(blocked);
		assertTrue(activity.isFinishing());

		// handleMessage must set isMessageCome by the time idle() returns.
		assertFalse(activity.isMessageCome);
		activity.handleMessage();
		idle();
		assertTrue(activity.isMessageCome);
	}
}
