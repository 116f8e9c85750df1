/*
 * Stand-in for the maker's platform SDK (sign-in, news, profile and push servers, none of
 * which can be reached here). It drives the game's lifecycle callbacks: the first start ends
 * the logo and starts the game; a resume after a pause resumes it. The rest only log.
 */
package com.rentevo.circle;

import android.app.Activity;
import android.content.Intent;

import com.rentevo.circle.utils.GvUtils;

public class CircleManager {
	private static CircleManager instance;

	private CircleListener listener;
	private boolean started;
	private boolean paused;

	public static CircleManager shared() {
		if (instance == null)
			instance = new CircleManager();
		return instance;
	}

	public void initialize(Activity activity, CircleListener _listener) {
		listener = _listener;
		started = false;
		paused = false;
	}

	public void start() {
		if (!started && listener != null) {
			started = true;
			listener.onCircleLogoEnd();
			listener.onCircleGameStart();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		if (paused && listener != null) {
			paused = false;
			listener.onCircleGameResume();
		}
	}

	public void stop() {
		GvUtils.log("CircleManager stop");
	}

	public void destroy() {
		listener = null;
	}

	public void killProcess() {
		GvUtils.log("CircleManager killProcess");
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
		GvUtils.log("CircleManager activityResult " + requestCode + " " + resultCode);
	}
}
