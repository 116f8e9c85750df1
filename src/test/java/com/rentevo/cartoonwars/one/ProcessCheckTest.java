/*
 * Exercises NexusTorchwood, the check that downloads a package list and a time file, tests the
 * list against the MD5 stored inside it, keeps the list in the checkerData preferences and
 * compares it with the running processes, then shows the matching dialog on the game activity.
 * Each test serves both files from a temporary folder through file URLs, grants the phone-state
 * permission and sets a SIM serial, so only the condition under test fails. check runs the task,
 * waits for it, then idles the main looper so the dialog posted from the result is showing before
 * it is read.
 */
package com.rentevo.cartoonwars.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.nexus2.xml.NexusTorchwood;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProcessCheckTest extends GameTestBase {
	/**
	 * The listed packages joined with semicolons, the same form in which the check stores them.
	 */
	private static final String LIST = "com.bad.app;com.other.app";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String listMd5;
	private String listUrl;
	private String timeUrl;

	@Before
	public void simAndList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8982300000");
		// The MD5 of the joined list as 32 zero-padded lowercase hex digits; the list file carries
		// it in its jhs element and the check stores it under task.
		listMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(LIST.getBytes(StandardCharsets.UTF_8))));
		File list = folder.newFile("list.xml");
		Files.write(list.toPath(), ("<list><item>com.bad.app</item><item>com.other.app</item><jhs>" + listMd5 + "</jhs></list>").getBytes(StandardCharsets.UTF_8));
		File time = folder.newFile("time.txt");
		Files.write(time.toPath(), "20261215".getBytes(StandardCharsets.UTF_8));
		listUrl = list.toURI().toString();
		timeUrl = time.toURI().toString();
		// By default only a package that is not on the list is running, so a check passes unless a
		// test changes this.
		running("com.good.app");
	}

	private void running(String packageName) {
		// setProcesses replaces the whole list, so each call leaves exactly one running process.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[] { packageName });
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	private AlertDialog check(NexusTorchwood checker, String... urls) throws Exception {
		// get waits up to five seconds for the background work and throws if it fails or times
		// out; each check builds a new NexusTorchwood to run.
		checker.execute(urls).get(5, TimeUnit.SECONDS);
		idle();
		return latestAlert();
	}

	private void assertTitle(int title, AlertDialog dialog) {
		assertEquals(activity.getString(title), String.valueOf(shadowOf(dialog).getTitle()));
	}

	@Test
	public void freshListIsStoredAndARunningListedPackageIsWarnedOf() throws Exception {
		running("com.bad.app");
		AlertDialog warning = check(new NexusTorchwood(activity), listUrl, timeUrl);

		SharedPreferences stored = activity.getSharedPreferences("checkerData", Context.MODE_PRIVATE);
		// Both preference values are stored Base64-encoded: the joined list under taskData and its
		// MD5 under task.
		assertEquals(LIST, new String(Base64.decode(stored.getString("taskData", null), Base64.DEFAULT)));
		assertEquals(listMd5, new String(Base64.decode(stored.getString("task", null), Base64.DEFAULT)));
		assertTitle(R.string.txt_label, warning);
		// The warning also sets the activity's isMessageCome flag, and accepting it finishes the
		// game.
		assertTrue(activity.isMessageCome);
		pressYes(warning);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listedPackagesNotRunningPassButNoSimIsRefused() throws Exception {
		// A passing check shows no dialog at all.
		assertNull(check(new NexusTorchwood(activity), listUrl, timeUrl));

		// Denying the phone-state permission leaves the check without a SIM serial, and it refuses
		// with the SIM error title.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		assertTitle(R.string.txt_sim_error_label, check(new NexusTorchwood(activity), listUrl, timeUrl));
	}

	@Test
	public void noNetworkIsRefused() throws Exception {
		// A null active network means no connection; Yes on the refusal finishes the game.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AlertDialog refusal = check(new NexusTorchwood(activity), listUrl, timeUrl);
		assertTitle(R.string.txt_label_net, refusal);
		pressYes(refusal);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backgroundCheckOnlyRecordsThatNoListIsStoredAndTheNextCheckOffersARetry() throws Exception {
		// true makes this a background check: with no URLs and no stored list it shows nothing and
		// only records state 3, which read then returns from a new checker.
		NexusTorchwood background = new NexusTorchwood(activity, true);
		assertNull(check(background));
		assertEquals(3, new NexusTorchwood(activity).read());

		String unreachable = new File(folder.getRoot(), "missing.txt").toURI().toString();
		// With state 3 recorded and both files unreachable, the check shows the error dialog, and
		// its negative button finishes the game.
		AlertDialog retry = check(new NexusTorchwood(activity), unreachable, unreachable);
		assertTitle(R.string.txt_label_error, retry);
		press(retry, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listThatCannotBeFetchedIsNotStoredAndIsFetchedAgainNextTime() throws Exception {
		String unreachable = new File(folder.getRoot(), "missing.xml").toURI().toString();
		// A failed list download stores nothing under taskData.
		assertTitle(R.string.txt_label_error, check(new NexusTorchwood(activity), unreachable, timeUrl));
		SharedPreferences stored = activity.getSharedPreferences("checkerData", Context.MODE_PRIVATE);
		assertNull(stored.getString("taskData", null));

		// Reset so that a null below means the second check showed no dialog.
		ShadowAlertDialog.reset();
		assertNull(check(new NexusTorchwood(activity), listUrl, timeUrl));
		// With reachable URLs the next check fetches the list again and stores it.
		assertEquals(LIST, new String(Base64.decode(stored.getString("taskData", null), Base64.DEFAULT)));
	}

	@Test
	public void corruptStoredListCountsAsNoList() throws Exception {
		// Values that do not decode to a list with a matching MD5 are treated as no stored list,
		// so a background check records state 3.
		activity.getSharedPreferences("checkerData", Context.MODE_PRIVATE).edit().putString("taskData", "A").putString("task", "A").commit();
		assertNull(check(new NexusTorchwood(activity, true)));
		assertEquals(3, new NexusTorchwood(activity).read());
	}

	@Test
	public void emptyStateFileReadsAsNoState() throws Exception {
		assertNull(check(new NexusTorchwood(activity), listUrl, timeUrl));
		// An empty file named data in the app's files folder holds the state that read takes, and
		// read returns 0 for it.
		activity.openFileOutput("data", Context.MODE_PRIVATE).close();
		// read runs on a separate daemon thread, so a stuck read cannot keep the JVM alive; get
		// gives up after five seconds.
		ExecutorService reader = Executors.newSingleThreadExecutor(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		assertEquals(0, (int) reader.submit(() -> new NexusTorchwood(activity).read()).get(5, TimeUnit.SECONDS));
		// After the empty state file, a normal check still passes.
		assertNull(check(new NexusTorchwood(activity), listUrl, timeUrl));
	}
}
