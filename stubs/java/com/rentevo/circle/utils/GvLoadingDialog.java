/*
 * Stand-in for the maker's loading dialog: a dialog with a spinner.
 */
package com.rentevo.circle.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class GvLoadingDialog extends Dialog {
	public GvLoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
