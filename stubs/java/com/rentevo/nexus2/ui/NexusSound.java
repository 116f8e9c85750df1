/*
 * Stand-in for the maker's engine sound layer: effects by id through a SoundPool, music
 * through a MediaPlayer, a volume level out of 10, and the vibrator. A sound that can't be
 * opened is logged, not thrown.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseIntArray;

/**
 * addSFXSound needs initSounds to have run first; playSFXSound warns on an id that was never
 * added, which SparseIntArray reads as 0. initSounds first releases the old pool and music.
 * setVolume(7) gives 0.7f, applied to the current music at once and to later effects.
 */
public final class NexusSound {
	private static final String TAG = "NexusSound";

	private static Context context;
	private static SoundPool soundPool;
	private static final SparseIntArray effects = new SparseIntArray();
	private static MediaPlayer player;
	private static float volume = 1.0f;

	public static void initSounds(Context _context, int maxStreams) {
		releaseAll();
		context = _context;
		soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
	}

	public static void addSFXSound(int id, int resId) {
		effects.put(id, soundPool.load(context, resId, 1));
	}

	public static void playSFXSound(int id) {
		int soundId = effects.get(id);
		if (soundPool == null || soundId == 0) {
			Log.w(TAG, "no effect " + id);
			return;
		}
		soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
		Log.d(TAG, "playSFXSound " + id);
	}

	public static void playSound(int resId, boolean loop) {
		stopBGMSound();
		player = MediaPlayer.create(context, resId);
		if (player == null) {
			Log.w(TAG, "can't open sound " + resId);
			return;
		}
		player.setLooping(loop);
		player.setVolume(volume, volume);
		player.start();
		Log.d(TAG, "playSound " + resId + " loop " + loop);
	}

	public static void setVolume(int level) {
		volume = level / 10.0f;
		if (player != null)
			player.setVolume(volume, volume);
	}

	public static boolean isBGMPlaying() {
		return player != null && player.isPlaying();
	}

	public static void stopBGMSound() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public static void stopAllSound() {
		stopBGMSound();
		if (soundPool != null)
			soundPool.autoPause();
	}

	public static void Vibrator(int ms) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(ms);
	}

	public static void releaseAll() {
		stopBGMSound();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		effects.clear();
	}
}
