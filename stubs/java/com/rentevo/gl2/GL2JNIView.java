/*
 * Stand-in for the engine's GL view (a renderer, not rebuilt). No GL surface exists here, so
 * the "GL view initialised" flag stays false until something that renders sets it.
 */
package com.rentevo.gl2;

import android.content.Context;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class GL2JNIView extends View {
	private static final AtomicBoolean isInitGlView = new AtomicBoolean(false);

	public GL2JNIView(Context context) {
		super(context);
	}

	public static AtomicBoolean getIsInitGlView() {
		return isInitGlView;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
