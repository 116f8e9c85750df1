/*
 * Covers in-app purchases from the engine's buy request to the native deposit.
 * showBuyReconfirmDialog sets the activity's InAppData and asks the player; Yes starts the billing
 * flow, and only a paid purchase sends a pre-deposit call, then the billing result, then a toast.
 * IabHelper.setPaidForTest decides whether a flow ends paid. The tests also check the InAppData
 * price table, its Korean and Japanese item names, and how Circle offerwall gifts become award
 * calls.
 */
package com.rentevo.cartoonwars.one;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rentevo.cartoonwars.one.global.CartoonWarsActivity;
import com.rentevo.cartoonwars.one.global.IABManager;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.carrier.play.IabHelper;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameTestBase {
	/**
	 * What the engine receives for gold tier 3: the pre-deposit with type 0 and index 3, then the
	 * billing result with price 10 from the table, the item name and the pay code.
	 */
	private static final String DEPOSIT_90000_GOLD = "nativeOnTstorePreDeposit(0, 3)";
	private static final String RESULT_90000_GOLD = "nativeGoogleInAppBillingResult(10, 90,000 Gold, gd_90000)";

	private AlertDialog askToBuy(int type, int index) {
		JNINatives.showBuyReconfirmDialog(type, index);
		idle();
		return latestAlert();
	}

	@Test
	public void buyingGoldDepositsOnlyWhenPaid() {
		// Type 0 is gold and index 3 its fourth tier: 90,000 gold for 9.99 dollars, with item code
		// catoon1_gold_90000.
		AlertDialog question = askToBuy(0, 3);
		assertEquals("[90,000 Gold]\nBuy for $9.99?\nYou will receive: 90,000 Gold", messageOf(question));
		assertEquals("catoon1_gold_90000", activity.getInAppData().getItemCode());
		// Unpaid, Yes sends nothing to the engine and shows no toast.
		pressYes(question);
		assertEquals(Collections.emptyList(), calls());
		assertNull(ShadowToast.getLatestToast());

		IabHelper.setPaidForTest(true);
		pressYes(askToBuy(0, 3));
		assertEquals(Arrays.asList(DEPOSIT_90000_GOLD, RESULT_90000_GOLD), calls());
		assertEquals("90000 gold has been added.", ShadowToast.getTextOfLatestToast());
		assertFalse(IABManager.getInstance().isInappInProgress());

		ShadowJNINatives.calls.clear();
		// No on the first question buys nothing; Yes on the second buys stone tier 0, four stones
		// at price 1.
		press(askToBuy(1, 0), DialogInterface.BUTTON_NEGATIVE);
		pressYes(askToBuy(1, 0));
		assertEquals(Arrays.asList("nativeOnTstorePreDeposit(1, 0)", "nativeGoogleInAppBillingResult(1, 4 Forging Stones, st_4)"), calls());
		assertEquals("4 forging stones have been added.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelBuysNothing() {
		// pID is cleared first so that the assertion proves No leaves it unset.
		SharedActivity.pID = null;
		press(askToBuy(0, 3), DialogInterface.BUTTON_NEGATIVE);
		assertNull(SharedActivity.pID);
		assertFalse(IABManager.getInstance().isInappInProgress());
		assertTrue(calls().isEmpty());
	}

	@Test
	public void anOwnedPurchaseIsConsumedWhenQueriedAgain() {
		// bought and paid for, but the game closed before it was consumed
		IabHelper.setPaidForTest(true);
		// A paid purchase whose listener does nothing, so nothing is deposited at this point.
		IABManager.getInstance().getIABHelper().launchPurchaseFlow(activity, "catoon1_gold_90000", 1, (result, purchase) -> { });
		idle();
		IabHelper.setPaidForTest(false);

		// The next buy queries the inventory, finds the owned item, and the deposit and result are
		// sent once.
		pressYes(askToBuy(0, 3));
		assertTrue(logged("IAB V3").contains("Query inventory was successful."));
		assertEquals(Arrays.asList(DEPOSIT_90000_GOLD, RESULT_90000_GOLD), calls());

		// the same again: the next billing start consumes it, with nothing queued to deposit
		IabHelper.setPaidForTest(true);
		IABManager.getInstance().getIABHelper().launchPurchaseFlow(activity, "catoon1_gold_90000", 1, (result, purchase) -> { });
		idle();
		IabHelper.setPaidForTest(false);
		ShadowJNINatives.calls.clear();
		// A new activity's billing start consumes the owned item before any buy is queued, so only
		// the asset-manager load is recorded and the later unpaid Yes adds nothing.
		activity = Robolectric.buildActivity(CartoonWarsActivity.class).setup().get();
		idle();
		pressYes(askToBuy(0, 3));
		assertEquals(Arrays.asList("nativeLoadAssetMgr"), calls());
	}

	@Test
	public void olderPriceTableAsksTheSameQuestion() {
		// showReconfirmDialog reads an older table in which index 10 is 80,000 gold for 9.99
		// dollars, and Yes sets pID to that product id.
		JNINatives.showReconfirmDialog(10);
		idle();
		assertEquals("[80,000 Gold]\nBuy for $9.99?\nYou will receive: 80,000 Gold", messageOf(latestAlert()));
		pressYes(latestAlert());
		assertEquals("cwgunnerf2p_9.99.", SharedActivity.pID);
	}

	@Test
	public void catalogueGivesEachTierItsAmountPriceAndCodes() {
		// Expected values for indexes 0 to 7: gold amounts, stone amounts, the price the two types
		// share, and the dollar prices.
		int[] gold = { 6000, 20000, 36000, 90000, 200000, 320000, 600000, 1500000 };
		int[] stones = { 4, 14, 25, 60, 140, 240, 450, 1000 };
		int[] prices = { 1, 3, 5, 10, 20, 30, 50, 100 };
		float[] dollars = { 0.99f, 2.99f, 4.99f, 9.99f, 19.99f, 29.99f, 49.99f, 99.99f };
		for (int index = 0; index < 8; index++) {
			InAppData goldItem = new InAppData(0, index);
			InAppData stoneItem = new InAppData(1, index);
			assertEquals(gold[index], goldItem.getItem());
			assertEquals(stones[index], stoneItem.getItem());
			assertEquals(prices[index], goldItem.getItemPrice());
			assertEquals(prices[index], stoneItem.getItemPrice());
			assertEquals(dollars[index], goldItem.getItemDolla(), 0f);
			assertEquals("catoon1_gold_" + gold[index], goldItem.getItemCode());
			assertEquals("gd_" + gold[index], goldItem.getPayCode());
			assertEquals("catoon1_ston_" + stones[index], stoneItem.getItemCode());
			assertEquals("st_" + stones[index], stoneItem.getPayCode());
			// In the default locale gold's display name equals its result name, and stone names
			// end with Forging Stones.
			assertEquals(goldItem.getResultItemName(), goldItem.getItemName());
			assertTrue(stoneItem.getItemName().endsWith(" Forging Stones"));
		}
		// Amounts are written with thousands separators, for example 1,500,000 Gold.
		assertEquals("1,500,000 Gold", new InAppData(0, 7).getItemName());

		// Index 8 is past the table: amount 0, price 10000000, 1000000 dollars, no codes, empty
		// names and buy sequence -1.
		InAppData outside = new InAppData(0, 8);
		assertEquals(0, outside.getItem());
		assertEquals(10000000, outside.getItemPrice());
		assertEquals(1000000.0f, outside.getItemDolla(), 0f);
		assertNull(outside.getItemCode());
		assertNull(outside.getPayCode());
		assertEquals("", outside.getItemName());
		assertEquals("", outside.getResultItemName());
		assertEquals(-1, outside.getItemBuySeq());

		InAppData invalidType = new InAppData(2, 0);
		assertNull(invalidType.getItemCode());
		assertThrows(NullPointerException.class, invalidType::getItemPrice);
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanResourcesNameItemsInKorean() {
		// The ko qualifier selects Korean resources; display names follow it, but the result name
		// sent to the engine stays English.
		assertTrue(JNINatives.isKorean());
		assertFalse(JNINatives.isJapanese());
		assertEquals("90,000 골드", new InAppData(0, 3).getItemName());
		assertEquals("강화석 1,000개", new InAppData(1, 7).getItemName());
		assertEquals("90,000 Gold", new InAppData(0, 3).getResultItemName());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseResourcesNameItemsInJapanese() {
		assertFalse(JNINatives.isKorean());
		assertTrue(JNINatives.isJapanese());
		assertEquals("90,000 ゴールド", new InAppData(0, 3).getItemName());
		assertEquals("ストーン 4個", new InAppData(1, 0).getItemName());
	}

	@Test
	public void offerwallGiftsAwardValidEntriesOnly() throws Exception {
		// With no offers the wall logs that fact, and isOfferwallEnabled returns false.
		JNINatives.openRentevoCPIOfferWall();
		assertTrue(logged("Circle").contains("RentevoGift requestOffer: no offers"));
		assertEquals(Boolean.FALSE, engineCalls("isOfferwallEnabled"));

		// requestRentevoGift reaches Circle only once the GL view's init flag is set.
		JNINatives.requestRentevoGift();
		assertFalse(logged("Circle").contains("RentevoGift requestRentevoGift"));
		GL2JNIView.getIsInitGlView().set(true);
		JNINatives.requestRentevoGift();
		assertTrue(logged("Circle").contains("RentevoGift requestRentevoGift"));

		// Of six entries only two award. Names are trimmed and matched case-insensitively, vc1 to
		// type 0 and vc2 to type 1; vc3, a non-number value, a blank name and an empty value are
		// skipped. Each award is confirmed to Circle.
		activity.onGetGift(new JSONObject("{\"gift\":[{\"name\":\" VC1 \",\"value\":\" 30 \"},{\"name\":\"vc2\",\"value\":\"4\"},"
				+ "{\"name\":\"vc3\",\"value\":\"9\"},{\"name\":\"vc1\",\"value\":\"lots\"},{\"name\":\" \",\"value\":\"5\"},{\"name\":\"vc1\",\"value\":\"\"}]}"));
		assertEquals(Arrays.asList("nativeRentevoCPIAward(0, 30)", "nativeRentevoCPIAward(1, 4)"), calls());
		assertEquals(2, logged("Circle").stream().filter(line -> line.startsWith("RentevoGift confirmRentevoGift")).count());

		ShadowJNINatives.calls.clear();
		// An object without the gift key awards nothing.
		activity.onGetGift(new JSONObject("{\"gifts\":[]}"));
		assertTrue(calls().isEmpty());
	}
}
