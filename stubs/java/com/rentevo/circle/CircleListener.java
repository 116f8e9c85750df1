/*
 * Stand-in for the maker's platform SDK (sign-in, news, profile and push servers): the
 * callbacks that CircleManager makes to the game.
 */
package com.rentevo.circle;

public interface CircleListener {
	void onCircleGameResume();

	void onCircleGameStart();

	void onCircleLogoEnd();

	void onCircleNewsClickEvent(String newsUrl);
}
