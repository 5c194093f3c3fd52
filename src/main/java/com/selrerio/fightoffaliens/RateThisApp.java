/*
 * Lets the game ask the platform to show a rating prompt.
 */
package com.selrerio.fightoffaliens;

public interface RateThisApp {
	public void showRatingDialog();
}
