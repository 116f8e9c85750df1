/*
 * Base for the game-screen tests. Before each test it builds CartoonWarsActivity through
 * Robolectric's full setup, settles the main looper, and clears every record a test reads
 * (recorded native calls, the log, alerts), so assertions see only what the test itself triggers.
 * After each test it resets static host flags that outlive the activity. The helpers pump the main
 * looper, copy the recorded native calls, read log messages by tag and press dialog buttons; every
 * press is followed by an idle so that what the click posted has run.
 */
package com.rentevo.cartoonwars.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.rentevo.cartoonwars.one.global.CartoonWarsActivity;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.carrier.play.IabHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launches the game screen as the app does, then lets a test call what the engine calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * Kept so a test can drive later lifecycle steps (pause, stop, destroy) on the same activity.
	 */
	protected ActivityController<CartoonWarsActivity> controller;
	protected CartoonWarsActivity activity;

	@Before
	public void launchGame() {
		// Robolectric's media player plays any resource for half a second
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// a fresh process: onCreate appends the save folder to this static
		SharedActivity.saveDir.setLength(0);
		// setup runs create, start and resume and makes the activity visible.
		controller = Robolectric.buildActivity(CartoonWarsActivity.class).setup();
		activity = controller.get();
		idle();
		// getNextStartedActivity removes each intent it returns, so the loop empties the queue; a
		// test that checks the launch's own requests builds a fresh activity instead.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the permission check that the launch asked for: tests look at what they start
		}
		ShadowJNINatives.calls.clear();
		ShadowLog.clear();
		ShadowAlertDialog.reset();
	}

	@After
	public void resetHost() {
		// Both flags are static, so without this one test's GL-ready or paid state would carry
		// into the next.
		GL2JNIView.getIsInitGlView().set(false);
		IabHelper.setPaidForTest(false);
		ShadowJNINatives.calls.clear();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> calls() {
		// Returns a copy, so later clearing or appending to the recorded list does not change what
		// a test already took.
		return new ArrayList<String>(ShadowJNINatives.calls);
	}

	/** The messages logged under a tag, as the stand-ins log what reaches them. */
	protected static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String messageOf(AlertDialog dialog) {
		// String.valueOf turns a missing message into the text null instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void press(AlertDialog dialog, int button) {
		// The idle afterwards runs whatever the click handler posted, such as a follow-up dialog
		// or a toast.
		dialog.getButton(button).performClick();
		idle();
	}

	protected static void pressYes(AlertDialog dialog) {
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Calls a JNINatives method the way the engine reaches it through JNI, private ones too. */
	protected static Object engineCalls(String name, Object... args) throws Exception {
		// Takes the first declared method with this name and argument count, so overloads with the
		// same count are not told apart; invoke with null works only for static methods.
		for (Method method : JNINatives.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
