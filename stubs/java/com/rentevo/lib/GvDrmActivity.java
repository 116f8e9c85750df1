/*
 * Stand-in for the maker's licence check, which asks the maker's licence server. That server
 * can't be reached here, so the check always refuses: it shows that the licence check failed
 * and finishes on OK. It never starts the game.
 */
package com.rentevo.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class GvDrmActivity extends Activity {
	public static final String REFUSAL = "The license check failed. The game cannot be started.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void startGameActivity() {
		new AlertDialog.Builder(this)
				.setTitle("License check")
				.setMessage(REFUSAL)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
