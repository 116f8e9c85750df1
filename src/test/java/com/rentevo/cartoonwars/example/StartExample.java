/*
 * Launches the launcher activity and then the game activity under Robolectric and prints what each
 * leaves on screen to standard output: the game's content view tree with ids and visibility, every
 * dialog shown with its message and whether it is still open, the latest toast, and the intent the
 * game asked to start next. printDialogs clears the shown-dialog record after each print, so each
 * section lists only dialogs that appeared since the previous one.
 */
package com.rentevo.cartoonwars.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.cartoonwars.one.global.CartoonWarsActivity;
import com.rentevo.cartoonwars.one.global.DRMLicensing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example (not part of the test run): launches the launcher, whose licence check
 * refuses, then the game screen behind it with the gameDSO stand-in loaded, and prints what
 * each shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		DRMLicensing launcher = Robolectric.buildActivity(DRMLicensing.class).setup().get();
		System.out.println("== DRMLicensing (launcher)");
		printDialogs();

		CartoonWarsActivity game = Robolectric.buildActivity(CartoonWarsActivity.class).setup().get();
		// Runs the tasks the game posted to the main looper during setup, so the dialogs and
		// toasts they show exist before anything is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== CartoonWarsActivity (game screen)");
		printView(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		printDialogs();
		// Prints null when the game started no other activity.
		System.out.println("next activity asked for: " + shadowOf(game).getNextStartedActivity());
	}

	private static void printView(View view, String indent) {
		// The entry name is looked up only for views with a set id; views with NO_ID print no
		// @name.
		String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
		// INVISIBLE and GONE both print as hidden.
		String shown = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
		System.out.println(indent + view.getClass().getName() + id + " (" + shown + ")");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printView(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	private static void printDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only an AlertDialog has a message the shadow can read; any other dialog prints its
			// class name alone.
			String text = dialog instanceof AlertDialog ? " \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"" : "";
			System.out.println("dialog " + dialog.getClass().getSimpleName() + text + (dialog.isShowing() ? " (showing)" : " (closed)"));
		}
		// Toasts are not reset here, so the game section prints the launcher's toast again if the
		// game shows none of its own.
		if (ShadowToast.getLatestToast() != null)
			System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		// Clears the shown-dialog list so that the next call prints only dialogs shown after this
		// one.
		ShadowDialog.reset();
	}
}
