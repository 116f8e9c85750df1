/*
 * Stand-in for the maker's offerwall (an ad service): the gift callbacks to the game.
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

public interface RentevoGiftListener {
	void onGetGift(JSONObject resultData);

	void onGetGiftFailed(String message);
}
