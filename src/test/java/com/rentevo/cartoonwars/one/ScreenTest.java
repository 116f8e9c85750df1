/*
 * Robolectric tests that drive the game activity and the JNINatives bridge, then check what comes
 * out. They read native calls recorded by ShadowJNINatives, lines logged under the Circle tag by
 * the SDK stubs, dialogs, toasts and started intents. Each test works on the activity and helpers
 * that GameTestBase supplies, and calls idle() after a UI request before it checks views or logs.
 * The default Locale, the static GL-view flag and the static call list all outlive a single test,
 * so tests restore, set or clear them where a result depends on them.
 */
package com.rentevo.cartoonwars.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.ui.UIEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends GameTestBase {
	@Test
	public void englishUnlessTheDefaultLanguageIsKoreanOrJapanese() {
		// The default locale is JVM-wide, so it is saved here and put back in finally, even when
		// an assertion fails.
		Locale saved = Locale.getDefault();
		try {
			// Only Korean and Japanese turn English off: a country-qualified Korean locale and a
			// language-only Japanese one both give false, while French and US English both give
			// true.
			Locale.setDefault(Locale.KOREA);
			assertFalse(JNINatives.isEnglish());
			Locale.setDefault(Locale.JAPANESE);
			assertFalse(JNINatives.isEnglish());
			Locale.setDefault(Locale.FRENCH);
			assertTrue(JNINatives.isEnglish());
			Locale.setDefault(Locale.US);
			assertTrue(JNINatives.isEnglish());
		} finally {
			Locale.setDefault(saved);
		}
		// These run after the restore, so they hold only while the runner's own default locale is
		// neither Korean nor Japanese.
		assertFalse(JNINatives.isKorean());
		assertFalse(JNINatives.isJapanese());
	}

	@Test
	public void keysChangeVolumeAndSendBackAtMostOnceASecond() {
		// Each volume key steps the music stream by one: 5 goes to 4 on down, then two ups take it
		// to 6.
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, null));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, null));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(calls().isEmpty());

		// Moving the stored back-press time one second into the past lets the next press through;
		// the press right after it falls inside the interval, so exactly one nativeOnEvent(14) is
		// expected.
		activity.backKeyDownTime = System.currentTimeMillis() - 1000;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Arrays.asList("nativeOnEvent(14)"), calls());
	}

	private void tilt(float x, float y, float z) throws Exception {
		// lastTime is private, so it is set by reflection to 51 ms ago, which puts the first
		// reading just past the 50 ms gap whatever earlier readings left there.
		Field lastTime = SharedActivity.class.getDeclaredField("lastTime");
		lastTime.setAccessible(true);
		lastTime.setLong(activity, System.currentTimeMillis() - 51);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
		// a second reading within 50 ms is dropped
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 9, 9, 9 }).build());
	}

	@Test
	public void tiltReachesTheEngineScaledOnceTheGlViewRuns() throws Exception {
		tilt(1, 2, 3);
		assertTrue(calls().isEmpty());

		// The flag is a static AtomicBoolean, so once set here it stays true for anything run
		// later in the same JVM.
		GL2JNIView.getIsInitGlView().set(true);
		tilt(1, 2, 3);
		// On a normal screen x and y are scaled by -0.2 and z is sent as 0, so (1, 2, 3) gives
		// (-0.2, -0.4, 0.0). The expected text uses the same float expressions, so its
		// Float.toString form matches the recorded call.
		assertEquals(Arrays.asList("nativeOnAccelerormeter(" + (-0.2f * 1) + ", " + (-0.2f * 2) + ", 0.0)"), calls());

		ShadowJNINatives.calls.clear();
		// With the xlarge qualifier the axes swap and one sign flips: x goes out as -0.2 * y and y
		// as -0.2 * -x, so (1, 2, 3) gives (-0.4, 0.2, 0.0).
		RuntimeEnvironment.setQualifiers("xlarge");
		tilt(1, 2, 3);
		assertEquals(Arrays.asList("nativeOnAccelerormeter(" + (-0.2f * 2) + ", " + (-0.2f * -1) + ", 0.0)"), calls());
	}

	@Test
	public void typedTextReachesTheEngineTrimmed() throws Exception {
		UIEditText edit = activity.findViewById(R.id.text_edit);
		JNINatives.showKeyboard();
		idle();
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertTrue(logged("Circle").contains("hideAllNewsBanners"));

		// Only outer spaces are trimmed: "  Gunner 1 " reaches the engine as "Gunner 1", with the
		// inner space kept, and the Done action also hides the field.
		edit.setText("  Gunner 1 ");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Gunner 1", new String((byte[]) engineCalls("getInputKeyboardResult")));
		assertEquals(View.GONE, edit.getVisibility());

		// With no text stored, the engine gets an empty byte array rather than a failure.
		SharedActivity.uiViewControll.textInputed = null;
		assertEquals("", new String((byte[]) engineCalls("getInputKeyboardResult")));

		JNINatives.showKeyboard();
		idle();
		JNINatives.hideKeyboard();
		idle();
		assertEquals(View.GONE, edit.getVisibility());
	}

	@Test
	public void newsBannersShowOnceInFullAndFollowUiStatus() {
		JNINatives.OnUIStatusChange(19);
		idle();
		assertEquals(Arrays.asList("showNewsBanner 1786", "showNewsBanner 1785", "showNewsBanner 1784"), logged("Circle"));
		// showNewsView shows banner 1786 once more, so the log grows to exactly four entries.
		com.rentevo.cartoonwars.one.global.CartoonWarsActivity.showNewsView();
		idle();
		assertEquals("showNewsBanner 1786", logged("Circle").get(3));
		assertEquals(4, logged("Circle").size());

		// Statuses 14 and 7 together must log one hideAllNewsBanners after the four show entries,
		// and must not finish the activity.
		JNINatives.OnUIStatusChange(14);
		JNINatives.OnUIStatusChange(7);
		idle();
		assertEquals(Collections.singletonList("hideAllNewsBanners"), logged("Circle").subList(4, logged("Circle").size()));
		assertFalse(activity.isFinishing());
		JNINatives.OnUIStatusChange(104);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksOpenAsIntentsOrInTheWebDialog() {
		JNINatives.openUrl("market://details?id=game");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=game"), view.getData());

		// For a tstore link the parameter string is dropped: the intent carries the bare URL.
		JNINatives.openUrl("tstore://PRODUCT_VIEW/0000256717/0", "x=1");
		idle();
		assertEquals(Uri.parse("tstore://PRODUCT_VIEW/0000256717/0"), shadowOf(activity).getNextStartedActivity().getData());

		JNINatives.openUrl("http://rank.example/board", "id=7");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = dialog.findViewById(R.id.rankwebview);
		assertEquals("http://rank.example/board?id=7", shadowOf(web).getLastLoadedUrl());
		// Error code -2 is the host-lookup failure; it must show the poor-signal toast and close
		// the dialog.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://rank.example/board?id=7");
		assertEquals(activity.getString(R.string.alert_msg_network_signal_poor), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		// A blank parameter string adds no question mark, so the bare URL is loaded.
		JNINatives.openUrl("http://rank.example/board", " ");
		idle();
		assertEquals("http://rank.example/board", shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.rankwebview)).getLastLoadedUrl());
	}

	@Test
	public void linksThatNoAppHandlesAreDropped() {
		// checkActivities(true) makes Robolectric throw ActivityNotFoundException from
		// startActivity when nothing resolves the intent, so the calls below pass only if that
		// exception does not escape.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		JNINatives.openUrl("noapp://open");
		JNINatives.openUrl("tstore://PRODUCT_VIEW/0000256717/0", "x=1");
		JNINatives.openUrl("http://rank.example/board", "id=7");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = dialog.findViewById(R.id.rankwebview);
		// A link in the page that no app handles is reported as handled and closes the dialog;
		// none of the links may start an activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "noapp://page"));
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void certificateErrorAsksWhetherToGoOn() {
		JNINatives.openUrl("https://rank.example/board", "");
		idle();
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.rankwebview);
		final List<String> answers = new ArrayList<String>();
		SslErrorHandler handler = new SslErrorHandler() {
			public void proceed() { answers.add("proceed"); }
			public void cancel() { answers.add("cancel"); }
		};
		SslError expired = new SslError(SslError.SSL_EXPIRED, new SslCertificate("rank", "ca", "2020", "2021"), "https://rank.example/board");
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, expired);
		AlertDialog question = latestAlert();
		assertTrue(messageOf(question).startsWith("The certificate has expired."));
		// Yes calls proceed, and the same error answered with the negative button calls cancel,
		// which gives proceed then cancel in that order.
		pressYes(question);
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, expired);
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("proceed", "cancel"), answers);
	}
}
