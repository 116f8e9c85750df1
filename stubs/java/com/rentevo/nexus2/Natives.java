/*
 * Stand-in for the maker's engine Java layer: it keeps the UI controller view that the game
 * hands in, for the text field to report typed text to.
 */
package com.rentevo.nexus2;

import com.rentevo.nexus2.ui.NeoUIControllerView;

public final class Natives {
	private static NeoUIControllerView uiListener;

	public static void setUIListener(NeoUIControllerView listener) {
		uiListener = listener;
	}

	public static NeoUIControllerView getUIListener() {
		return uiListener;
	}
}
