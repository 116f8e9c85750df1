/*
 * Stand-in for the maker's full-screen notice (its content comes from the maker's news
 * server): it shows the NAME and DESCRIPTION extras that it is started with.
 */
package com.rentevo.circle.news;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GvInterstitialActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String extra : new String[] { "NAME", "DESCRIPTION" }) {
			TextView text = new TextView(this);
			text.setText(getIntent().getStringExtra(extra));
			layout.addView(text);
		}
		setContentView(layout);
	}
}
