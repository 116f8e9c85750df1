/*
 * Stand-in for Google Play billing (a billing service, not rebuilt). Setup succeeds and
 * subscriptions are supported. The store keeps what was bought and not consumed. A purchase
 * answers unpaid (the buyer cancelled) unless a test's own call to setPaidForTest(true) has set
 * it to pay; an item bought and not consumed answers "already owned". Listeners are called on
 * the main thread after the call returns, with mAsyncInProgress set while an operation runs,
 * and the purchase's answer comes through handleActivityResult under the flow's request code.
 */
package com.rentevo.nexus2.carrier.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	private static final String TAG = "IabHelper";
	private static final String EXTRA_SKU = "sku";

	/** The store's record of what was bought and not consumed. */
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static boolean paidForTest = false;

	public boolean mAsyncInProgress = false;
	private boolean debugLog;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int purchaseRequestCode = -1;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Both arguments are ignored; Google's sample IabHelper keeps them to bind the billing service
	 * and to check purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Only a test calls this: from then on purchases are paid (or, with false, unpaid again). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * Fixed at true; Google's sample asks the billing service.
	 */
	public boolean subscriptionsSupported() {
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		startAsync("queryInventory");
		handler.post(new Runnable() {
			public void run() {
				endAsync();
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(owned));
			}
		});
	}

	/**
	 * No purchase screen is started, unlike Google's sample; the answer is posted straight to
	 * handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, OnIabPurchaseFinishedListener listener) {
		startAsync("launchPurchaseFlow");
		if (owned.containsKey(sku)) {
			endAsync();
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
			return;
		}
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		final Intent data = new Intent().putExtra(EXTRA_SKU, sku);
		final int resultCode = paidForTest ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		handler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		endAsync();
		// No signature is checked here, unlike Google's sample.
		if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_SKU) == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			return true;
		}
		Purchase purchase = new Purchase(data.getStringExtra(EXTRA_SKU), null);
		owned.put(purchase.getSku(), purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		startAsync("consume");
		handler.post(new Runnable() {
			public void run() {
				endAsync();
				boolean consumed = owned.remove(purchase.getSku()) != null;
				listener.onConsumeFinished(purchase, consumed
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
			}
		});
	}

	/**
	 * Google's sample also unbinds the billing service here.
	 */
	public void dispose() {
		purchaseListener = null;
		mAsyncInProgress = false;
	}

	/**
	 * Google's sample throws IllegalStateException when another operation is already running; this
	 * stub doesn't check.
	 */
	private void startAsync(String operation) {
		mAsyncInProgress = true;
		if (debugLog)
			Log.d(TAG, "Starting async operation: " + operation);
	}

	private void endAsync() {
		mAsyncInProgress = false;
	}
}
