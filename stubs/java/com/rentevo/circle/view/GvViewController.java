/*
 * Stand-in for the maker's overlay views (their art and content come from the maker's
 * servers): no such view exists here, so every lookup finds none.
 */
package com.rentevo.circle.view;

import android.view.View;

public class GvViewController {
	private static GvViewController instance;

	public static GvViewController shared() {
		if (instance == null)
			instance = new GvViewController();
		return instance;
	}

	public View getView(int viewId) {
		return null;
	}
}
