/*
 * Robolectric shadow for JNINatives: @Implements on the class and @Implementation on each method
 * make the listed native methods run this Java instead of the engine library. Each appends one
 * formatted line to the static calls list, which the tests compare with exact expected strings, so
 * a change to any format here must be matched in those tests.
 */
package com.rentevo.cartoonwars.one;

import android.content.res.AssetManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the engine in the tests: records each native call that the Java side makes. */
@Implements(JNINatives.class)
public class ShadowJNINatives {
	/**
	 * Static and never reset here, so tests clear it when they need a fresh list. The
	 * copy-on-write list lets other threads append while a test reads it, without
	 * ConcurrentModificationException.
	 */
	static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implementation
	protected static void nativeLoadAssetMgr(AssetManager assetManager) {
		calls.add("nativeLoadAssetMgr");
	}

	@Implementation
	protected static void nativeOnEvent(int event) {
		calls.add("nativeOnEvent(" + event + ")");
	}

	@Implementation
	protected static void nativeOnAccelerormeter(float x, float y, float z) {
		calls.add("nativeOnAccelerormeter(" + x + ", " + y + ", " + z + ")");
	}

	@Implementation
	protected static void nativeOnTstorePreDeposit(int goldCount, int enchantCount) {
		calls.add("nativeOnTstorePreDeposit(" + goldCount + ", " + enchantCount + ")");
	}

	@Implementation
	protected static void nativeGoogleInAppBillingResult(int resultCode, String productId, String purchaseData) {
		calls.add("nativeGoogleInAppBillingResult(" + resultCode + ", " + productId + ", " + purchaseData + ")");
	}

	@Implementation
	protected static void nativeRentevoCPIAward(int type, int amount) {
		calls.add("nativeRentevoCPIAward(" + type + ", " + amount + ")");
	}

	@Implementation
	protected static void nativeOnDestory() {
		calls.add("nativeOnDestory");
	}

	@Implementation
	protected static String NativeGetPublicKey() {
		// Gives the empty string and records nothing, so this call never shows up in the list.
		return "";
	}
}
