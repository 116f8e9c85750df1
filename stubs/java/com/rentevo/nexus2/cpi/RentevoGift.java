/*
 * Stand-in for the maker's offerwall (an ad service, not rebuilt): it has no offers and no
 * gifts. Each call is logged; a gift request reports that there is none.
 */
package com.rentevo.nexus2.cpi;

import android.content.Context;
import android.widget.ImageButton;

import com.rentevo.circle.utils.GvUtils;

public final class RentevoGift {
	private static RentevoGiftListener giftListener;

	public static void connect(Context context, String appKey, int gid, byte saleCode, int company) {
		GvUtils.log("RentevoGift connect " + appKey + " " + gid + " " + saleCode + " " + company);
	}

	public static void setOfferwallButton(ImageButton button) {
		if (button != null)
			button.setVisibility(GiftData.isOfferwallEnabled ? ImageButton.VISIBLE : ImageButton.GONE);
	}

	public static void setConfirmType(int type) {
	}

	public static void setGiftListener(RentevoGiftListener listener) {
		giftListener = listener;
	}

	public static void startSession() {
		GvUtils.log("RentevoGift startSession");
	}

	public static void endSession() {
		GvUtils.log("RentevoGift endSession");
	}

	public static void requestOffer() {
		GvUtils.log("RentevoGift requestOffer: no offers");
	}

	public static void requestRentevoGift() {
		GvUtils.log("RentevoGift requestRentevoGift");
		if (giftListener != null)
			giftListener.onGetGiftFailed("no gifts");
	}

	public static void confirmRentevoGift(String resultData) {
		GvUtils.log("RentevoGift confirmRentevoGift " + resultData);
	}
}
