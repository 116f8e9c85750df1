/*
 * Drives the game activity's dialog and message code the way the native engine would, through the
 * JNINatives entry points, and checks what the player sees (toasts, alert dialogs, the loading
 * dialog) and which native events each answer sends back, as recorded in ShadowJNINatives.calls.
 * Each alert is opened through a helper that resets the alert record first, so a null result means
 * that number showed no alert. Calls that wait for the player's answer run on their own thread
 * while the test pumps the main looper until the dialog appears.
 */
package com.rentevo.cartoonwars.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rentevo.cartoonwars.one.global.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EngineDialogsTest extends GameTestBase {
	/**
	 * Resetting first makes a null return prove that this number showed no alert, instead of
	 * returning one left from an earlier step.
	 */
	private AlertDialog alert(int number) {
		ShadowAlertDialog.reset();
		JNINatives.showAlertDialog(number);
		idle();
		return latestAlert();
	}

	@Test
	public void alertNumbersToastConfirmOrWarn() {
		// Number 2 appears only as a short toast, with no alert.
		JNINatives.showAlertDialog(2);
		idle();
		assertEquals(activity.getString(R.string.alert_msg_saved), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertNull(latestAlert());

		// Number 13 shows nothing and sends event 13 straight back; 25 shows neither an alert nor
		// a toast; 40 shows an alert whose message is Warning.
		assertNull(alert(13));
		assertEquals(Arrays.asList("nativeOnEvent(13)"), calls());
		ShadowToast.reset();
		assertNull(alert(25));
		assertNull(ShadowToast.getLatestToast());
		assertEquals("Warning", messageOf(alert(40)));

		// Each pair is {alert number, event sent on Yes}: 0 sends 15 and 29 sends 16, while 7, 11,
		// 20 and 21 send their own number.
		int[][] yesSends = { { 0, 15 }, { 29, 16 }, { 7, 7 }, { 11, 11 }, { 20, 20 }, { 21, 21 } };
		for (int[] pair : yesSends) {
			ShadowJNINatives.calls.clear();
			pressYes(alert(pair[0]));
			assertEquals(Arrays.asList("nativeOnEvent(" + pair[1] + ")"), calls());
		}
		ShadowJNINatives.calls.clear();
		// No on alert 11 sends 12 rather than 11, and it does not close the game.
		press(alert(11), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("nativeOnEvent(12)"), calls());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void newGameAndDifficultyAskTwice() {
		// New game (8) and difficulty (9) confirm twice: the first Yes opens a second, different
		// alert and sends nothing; only Yes on the second sends the event.
		for (int[] pair : new int[][] { { 8, 8 }, { 9, 9 } }) {
			ShadowJNINatives.calls.clear();
			AlertDialog first = alert(pair[0]);
			pressYes(first);
			AlertDialog second = latestAlert();
			assertNotSame(first, second);
			assertTrue(calls().isEmpty());
			pressYes(second);
			assertEquals(Arrays.asList("nativeOnEvent(" + pair[1] + ")"), calls());
		}
		ShadowJNINatives.calls.clear();
		// No on the second confirmation drops the whole request, so no event is sent.
		pressYes(alert(8));
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(calls().isEmpty());
	}

	@Test
	public void quittingAlertsFinishTheGame() {
		// Number 16 is a memory-error toast that also finishes the activity, which is why the next
		// step launches the game again.
		JNINatives.showAlertDialog(16);
		idle();
		assertEquals(activity.getString(R.string.alert_msg_memory_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		launchGame();
		pressYes(alert(15));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exportAndImportDeleteTheSaveFilesTheyDoNotKeep() throws Exception {
		// An empty name gives the save folder itself.
		File dir = new File(JNINatives.getDataFile(""));
		// Two uinfo files, two level files, and one file that matches neither name.
		String[] names = { "uinfo.bz", "uinfo.bz2", "lev.bz", "lev_2.bz2", "other.bz" };
		for (String name : names)
			assertTrue(new File(dir, name).createNewFile());

		// Export (23) keeps the uinfo and lev files, deletes other.bz, and finishes the game.
		pressYes(alert(23));
		assertEquals(new HashSet<>(Arrays.asList("uinfo.bz", "uinfo.bz2", "lev.bz", "lev_2.bz2")), new HashSet<>(Arrays.asList(dir.list())));
		assertTrue(activity.isFinishing());

		launchGame();
		// On a new launch, import (22) also removes the lev files, leaving only the two uinfo
		// files, and finishes the game too.
		pressYes(alert(22));
		assertEquals(new HashSet<>(Arrays.asList("uinfo.bz", "uinfo.bz2")), new HashSet<>(Arrays.asList(dir.list())));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void engineMessagesShowTheirText() throws Exception {
		// Negative network codes map to string resources: -3 has a toast, while -8 shows none.
		JNINatives.showNetworkMessage(-3);
		idle();
		assertEquals(activity.getString(R.string.alert_msg_network_error_3), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		JNINatives.showNetworkMessage(-8);
		idle();
		assertNull(ShadowToast.getLatestToast());

		// A byte array is decoded as KSC5601 and shown as an alert message, not as a toast.
		JNINatives.showNetworkMessage("서버 점검 중".getBytes("KSC5601"));
		idle();
		assertEquals("서버 점검 중", messageOf(latestAlert()));

		// Each row is {JNINatives method, expected toast for the amount 6000}; engineCalls finds
		// each method by name and argument count, whatever its access.
		String[][] toasts = {
				{ "showBuyGoldDialog", "6000 gold has been added." },
				{ "showBuyEnchantStoneDialog", "6000 forging stones have been added." },
				{ "showAwardTapjoyDialog", "You earned 6000 gold from Tapjoy." },
				{ "showGameClearWarining", "6000 minutes left to clear this stage." } };
		for (String[] toast : toasts) {
			engineCalls(toast[0], 6000);
			idle();
			assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
		}
		// The first argument picks the currency: 0 for gold, 1 for forging stones, and the second
		// is the amount.
		JNINatives.showAwardRentevoCPIDialog(0, 50);
		idle();
		assertEquals("You earned 50 gold from free offers.", ShadowToast.getTextOfLatestToast());
		JNINatives.showAwardRentevoCPIDialog(1, 3);
		idle();
		assertEquals("You earned 3 forging stones from free offers.", ShadowToast.getTextOfLatestToast());

		JNINatives.showGameTipMessage(3);
		idle();
		assertEquals(SharedActivity.tipMsgMap.get(3), ShadowToast.getTextOfLatestToast());
		// Tip numbers above or below the range still show one of tipMsgMap's tips rather than
		// nothing.
		for (int outOfRange : new int[] { 10, -1 }) {
			JNINatives.showGameTipMessage(outOfRange);
			idle();
			assertTrue(SharedActivity.tipMsgMap.containsValue(ShadowToast.getTextOfLatestToast()));
		}
		// showDummy shows a toast with empty text.
		engineCalls("showDummy");
		idle();
		assertEquals("", ShadowToast.getTextOfLatestToast());

		// Show and hide act on the activity's progressDialog field.
		JNINatives.showLoadingDialog();
		idle();
		assertTrue(activity.progressDialog.isShowing());
		JNINatives.hideLoadingDialog();
		idle();
		assertFalse(activity.progressDialog.isShowing());

		// The boolean decides whether the toast also finishes the game.
		JNINatives.showToastNExit("bye", false);
		idle();
		assertEquals("bye", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		JNINatives.showToastNExit("bye", true);
		idle();
		assertTrue(activity.isFinishing());
	}

	/** Runs a call that blocks, as the engine's thread does, until the player answers. */
	private AlertDialog blockingAlert(Runnable call, Thread[] thread) throws Exception {
		ShadowAlertDialog.reset();
		thread[0] = new Thread(call);
		thread[0].start();
		// Tries up to 200 times, 10 ms apart (about two seconds), idling the main looper each time
		// so the dialog the engine thread posted can be shown.
		for (int i = 0; i < 200 && latestAlert() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		// The engine thread must still be running here, which shows the call is waiting on the
		// player's answer.
		assertTrue(thread[0].isAlive());
		return latestAlert();
	}

	@Test
	public void giftsAndDifficultyHoldTheEngineUntilAnswered() throws Exception {
		Thread[] engine = new Thread[1];
		// The gift message carries the amount; Yes releases the engine thread, and join waits at
		// most two seconds before the thread must have ended.
		AlertDialog gift = blockingAlert(() -> JNINatives.showGiftDialog(500), engine);
		assertEquals("You received a gift of 500 gold.", messageOf(gift));
		pressYes(gift);
		engine[0].join(2000);
		assertFalse(engine[0].isAlive());

		gift = blockingAlert(() -> JNINatives.showGiftEnchantDialog(7), engine);
		assertEquals("You received a gift of 7 forging stones.", messageOf(gift));
		pressYes(gift);
		engine[0].join(2000);
		assertFalse(engine[0].isAlive());

		// The button's position matches the level returned: positive gives 0, neutral 1 and
		// negative 2.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		for (int level = 0; level < 3; level++) {
			AtomicInteger answer = new AtomicInteger(-1);
			// The AtomicInteger carries the engine thread's return value back to the test thread;
			// -1 stays if no answer arrives.
			AlertDialog difficulty = blockingAlert(() -> answer.set((Integer) call("getGameDifficulty")), engine);
			press(difficulty, buttons[level]);
			engine[0].join(2000);
			assertEquals(level, answer.get());
		}
	}

	/**
	 * Wraps the checked reflection exceptions so the call fits inside a Runnable lambda.
	 */
	private static Object call(String name) {
		try {
			return engineCalls(name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
