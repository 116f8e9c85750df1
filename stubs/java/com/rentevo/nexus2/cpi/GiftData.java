/*
 * Stand-in for the maker's offerwall (an ad service): no offerwall is enabled here.
 */
package com.rentevo.nexus2.cpi;

public final class GiftData {
	public static boolean isOfferwallEnabled = false;
}
