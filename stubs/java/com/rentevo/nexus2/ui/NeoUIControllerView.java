/*
 * Stand-in for the maker's engine UI controller: a view that holds the text the player typed.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NeoUIControllerView extends View {
	public String textInputed;

	public NeoUIControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
