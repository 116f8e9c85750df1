/*
 * Lets the layout inflater build the engine's UI controller view from XML; the two-argument
 * context and attribute constructor is the one inflation calls, so it must stay.
 */
package com.rentevo.cartoonwars.one.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.rentevo.nexus2.ui.NeoUIControllerView;

/**
 * The game's UI controller view (layout main_en): it receives the text that the player types.
 */
public class SkeletonUIControllerView extends NeoUIControllerView
{
	public SkeletonUIControllerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
