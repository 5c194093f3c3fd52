/*
 * Gathers game-wide constants: map, star and weapon limits, skill pack size and prices, and the
 * identifier strings for achievements, events and leaderboards.
 */
package com.selrerio.fightoffaliens;

public class Constants {

    public static final int SKILL_PER_PACK = 3;

    public static final int MAX_MAP = 60;
    public static final int MAX_STAR_PER_MAP = 3;
    public static final int MAX_WEAPON = 30;
    public static final int WIN_COUNT_TO_SHOW_RATING_DIALOG = 5;

    /**
     * Prices of the three skills, in rising order: ice, then lightning, then bomb.
     */
    public static final int ICE_PRICE = 5;
    public static final int LIGHTNING_PRICE = 10;
    public static final int BOMB_PRICE = 15;

    public static final String ACHIEVEMENT1 = "ACH1";

    public static final String EVENT1 = "EVENT1";

    public static final String LEADERBOARD_HIGHEST_STARS =
            "leaderboard_highest_stars";


    public static final String LEADERBOARD_BEST_KILLERS =
            "leaderboard_best_killers";

}
