/*
 * Stand-in for the maker's news banners (served by the maker's news server, not reachable
 * here): it logs which banners the game shows and hides.
 */
package com.rentevo.circle.news;

import com.rentevo.circle.utils.GvUtils;

public final class GvNews {
	public static void showNewsBanner(int bannerId) {
		GvUtils.log("showNewsBanner " + bannerId);
	}

	public static void hideAllNewsBanners() {
		GvUtils.log("hideAllNewsBanners");
	}
}
