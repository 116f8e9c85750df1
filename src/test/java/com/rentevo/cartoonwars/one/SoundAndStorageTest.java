/*
 * Robolectric tests for the sound ids the engine plays through JNINatives, for stopping music,
 * delayed sounds and vibration, and for game data saved through engineCalls. Sound results are
 * read from the NexusSound log tag, and stored data from the gameSave SharedPreferences.
 */
package com.rentevo.cartoonwars.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.nexus2.ui.NexusSound;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SoundAndStorageTest extends GameTestBase {
	private static List<String> played() {
		return logged("NexusSound");
	}

	@Test
	public void soundIdsReachTheirSounds() throws Exception {
		// Ids 900 to 902 all loop the same bgm0 track; 0 to 24 go to the SFX player under their
		// own id, while 25 plays the raw s025 file once.
		for (int id : new int[] { 900, 901, 902 }) {
			JNINatives.playSound(id, true);
			assertEquals("playSound " + R.raw.bgm0 + " loop true", played().get(played().size() - 1));
		}
		assertEquals(Boolean.TRUE, engineCalls("isBGMPlaying"));
		for (int id = 0; id <= 24; id++) {
			JNINatives.playSound(id, false);
			assertEquals("playSFXSound " + id, played().get(played().size() - 1));
		}
		JNINatives.playSound(25, false);
		assertEquals("playSound " + R.raw.s025 + " loop false", played().get(played().size() - 1));
		// -83 and -97 also count as SFX ids, while 26, -1, -84 and 903 play nothing, so the log
		// size must not change.
		for (int id : new int[] { -83, -97 }) {
			JNINatives.playSound(id, false);
			assertEquals("playSFXSound " + id, played().get(played().size() - 1));
		}

		int before = played().size();
		for (int id : new int[] { 26, -1, -84, 903 })
			JNINatives.playSound(id, false);
		assertEquals(before, played().size());
	}

	@Test
	public void musicStopsDelaysAndVibrates() throws Exception {
		JNINatives.playSound(900, true);
		// A GunnerSound call with looping on must stop the music and must not log SFX 5.
		new GunnerSound().playSound(5, 0, true);
		assertEquals(Boolean.FALSE, engineCalls("isBGMPlaying"));
		assertFalse(played().contains("playSFXSound 5"));

		JNINatives.playSound(900, true);
		JNINatives.stopBGM();
		assertFalse(NexusSound.isBGMPlaying());
		JNINatives.playSound(901, true);
		JNINatives.stopSound();
		assertFalse(NexusSound.isBGMPlaying());

		// The delayed sound plays only once 500 ms of main-looper time have passed: nothing at 499
		// ms, played at 500.
		JNINatives.playDelaySound(3, false, 500);
		ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
		assertFalse(played().contains("playSFXSound 3"));
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertTrue(played().contains("playSFXSound 3"));

		JNINatives.vibrate(300);
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void saveLoadAndDeleteGameData() throws Exception {
		// The 0xff byte checks that values above 127 survive; save returns the byte count, 5, and
		// stores Base64 text under the file name.
		byte[] data = { 0, 1, 2, (byte) 0xff, 42 };
		assertEquals(5, engineCalls("saveFile", "uinfo", data));
		String stored = activity.getSharedPreferences("gameSave", 0).getString("uinfo", null);
		assertEquals(java.util.Base64.getEncoder().encodeToString(data), stored);
		assertArrayEquals(data, (byte[]) engineCalls("loadFile", "uinfo"));

		// Loading a name never saved gives null, and delete returns 1 whether or not the name
		// existed.
		assertNull(engineCalls("loadFile", "never-saved"));
		assertEquals(1, engineCalls("deleteFile", "uinfo"));
		assertNull(engineCalls("loadFile", "uinfo"));
		assertEquals(1, engineCalls("deleteFile", "never-saved"));
	}
}
