/*
 * Checks start-up and the activity lifecycle: the launcher filling the Circle profile and refusing
 * the licence; the game activity wiring its UI view, billing, Circle and its permission request;
 * the permission activity's result codes; the effects of pause, stop, start and destroy on music,
 * analytics sessions and release; and the update notice's interstitial. Most facts are read from
 * static state and from log lines that host classes write under fixed tags, gathered through the
 * logged helper.
 */
package com.rentevo.cartoonwars.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rentevo.cartoonwars.one.global.CartoonWarsActivity;
import com.rentevo.cartoonwars.one.global.DRMLicensing;
import com.rentevo.cartoonwars.one.global.IABManager;
import com.rentevo.cartoonwars.one.global.PermissionCheckActivity;
import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.circle.news.GvInterstitialActivity;
import com.rentevo.circle.profile.GvProfileData;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.NexusSound;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LaunchTest extends GameTestBase {
	@Test
	public void launcherFillsTheProfileAndTheLicenceCheckRefuses() {
		// Setup runs the launcher's onCreate, which fills GvProfileData and shows the refusal
		// alert before returning.
		DRMLicensing launcher = Robolectric.buildActivity(DRMLicensing.class).setup().get();

		assertEquals(29711, GvProfileData.getGid());
		assertEquals(5, GvProfileData.getCompany());
		assertEquals(14, GvProfileData.getSale_cd());
		Bundle profile = GvProfileData.makeProfileBundleData();
		// The profile bundle names the game activity as the component to open, with C2DM push.
		assertEquals(CartoonWarsActivity.class.getName(), profile.getString("componentName"));
		assertEquals(GvProfileData.PUSH_C2DM, profile.getInt("pushServiceType"));

		AlertDialog refusal = latestAlert();
		assertTrue(messageOf(refusal).contains("license check failed"));
		// Accepting the refusal finishes the launcher without starting the game.
		pressYes(refusal);
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void gameScreenStartsWithItsViewsSoundsBillingAndCircle() throws Exception {
		// The launcher runs first so the profile ids are set before the game activity connects to
		// Circle with them.
		Robolectric.buildActivity(DRMLicensing.class).setup();
		controller = Robolectric.buildActivity(CartoonWarsActivity.class).setup();
		activity = controller.get();
		idle();

		// The same view instance must be registered both as the native UI listener and in
		// SharedActivity.
		assertSame(activity.findViewById(R.id.UIView01), Natives.getUIListener());
		assertSame(activity.findViewById(R.id.UIView01), SharedActivity.uiViewControll);
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(logged("IAB V3").contains("Query inventory was successful."));
		assertFalse(IABManager.getInstance().isInappInProgress());
		assertEquals("1.0.0", new String(JNINatives.getVersion()));
		assertTrue(JNINatives.getDataFile("save").endsWith("/"));
		// The Circle connect line carries the ids the launcher set: gid 29711, sale code 14 and
		// company 5.
		assertTrue(logged("Circle").contains("RentevoGift connect null 29711 14 5"));

		// This activity was built here, not by launchGame, so its permission request is still
		// queued; 100 is the request code the game passes.
		ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PermissionCheckActivity.class.getName(), permission.intent.getComponent().getClassName());
		assertEquals(100, permission.requestCode);
	}

	@Test
	public void permissionCheckReturnsTheAnswer() {
		String[] phoneState = { Manifest.permission.READ_PHONE_STATE };
		PermissionCheckActivity granted = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
		assertArrayEquals(phoneState, shadowOf(granted).getLastRequestedPermission().requestedPermissions);
		// The test gives the system's answer by calling the callback directly.
		granted.onRequestPermissionsResult(1, phoneState, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
		assertTrue(granted.isFinishing());

		PermissionCheckActivity denied = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
		denied.onRequestPermissionsResult(1, phoneState, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
	}

	@Test
	public void lifecycleStopsMusicOpensAndClosesSessionsAndReleasesOnDestroy() {
		// Sound 900 with true starts background music, so pause has something to stop.
		JNINatives.playSound(900, true);
		assertTrue(NexusSound.isBGMPlaying());
		// Pause stops the music and sets the static pause flag.
		controller.pause();
		assertFalse(NexusSound.isBGMPlaying());
		assertTrue(SharedActivity.mPause);
		// Stop ends the Flurry and Circle sessions, and start opens both again, Flurry with the
		// configured key.
		controller.stop();
		assertTrue(logged("FlurryAgent").contains("onEndSession CartoonWarsActivity"));
		assertTrue(logged("Circle").contains("RentevoGift endSession"));
		controller.start();
		assertTrue(logged("FlurryAgent").contains("onStartSession CartoonWarsActivity YOUR_FLURRY_API_KEY"));
		assertTrue(logged("Circle").contains("RentevoGift startSession"));

		// Destroy has to pass through pause and stop; it reports nativeOnDestory to the engine and
		// drops the billing helper.
		controller.pause().stop().destroy();
		assertTrue(calls().contains("nativeOnDestory"));
		assertNull(IABManager.getInstance().getIABHelper());
	}

	@Test
	public void updateNoticeStartsTheInterstitialForResult() {
		// The update notice starts the interstitial for a result with request code 22229 and fills
		// its extras from string resources.
		JNINatives.updateDialogue();

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent intent = started.intent;
		assertEquals(22229, started.requestCode);
		assertEquals(GvInterstitialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("IS_UPDATE"));
		assertEquals(activity.getString(R.string.txt_finish_label), intent.getStringExtra("NAME"));
		assertEquals(activity.getString(R.string.txt_finish), intent.getStringExtra("DESCRIPTION"));
		// The target URL extra is a single space.
		assertEquals(" ", intent.getStringExtra("TARGET_URL"));

		// with no billing helper the result still reaches Circle
		IABManager.getInstance().destory();
		// receiveResult delivers onActivityResult; Circle logs the request code and RESULT_OK,
		// whose value is -1.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(logged("Circle").contains("CircleManager activityResult 22229 -1"));
	}
}
