/*
 * Stand-in for the maker's engine text field: show() makes it visible with the soft keyboard,
 * hide() hides both, and the keyboard's done action hands the text to the UI controller.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.nexus2.Natives;

public class UIEditText extends EditText {
	public UIEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE)
					return false;
				NeoUIControllerView listener = Natives.getUIListener();
				if (listener != null)
					listener.textInputed = getText().toString();
				hide();
				return true;
			}
		});
	}

	public void show() {
		setVisibility(VISIBLE);
		requestFocus();
		inputMethodManager().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hide() {
		inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
		setVisibility(GONE);
	}

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
