package com.selrerio.fightoffaliens;

/**
 * Turns the game's event, achievement and leaderboard ids from Constants into Play Games ids; an
 * id it does not know maps to null.
 */
public class GpgsMappers {
	/**
	 * These four ids are what the Play Games client receives, and AndroidServicesTest expects
	 * these exact strings in its logs.
	 */
	private static final String EVENT1_ID = "YOUR_EVENT1_ID";
	private static final String ACHIEVEMENT1_ID = "YOUR_ACHIEVEMENT1_ID";
	private static final String LEADERBOARD_HIGHEST_STARS_ID = "YOUR_LEADERBOARD_HIGHEST_STARS_ID";
	private static final String LEADERBOARD_BEST_KILLERS_ID = "YOUR_LEADERBOARD_BEST_KILLERS_ID";

	public static String mapToGpgsEvent(String eventId) {
		// The constant is the receiver of equals, so a null id maps to null instead of throwing
		// NullPointerException.
		return Constants.EVENT1.equals(eventId) ? EVENT1_ID : null;
	}

	public static String mapToGpgsAchievement(String achievementId) {
		return Constants.ACHIEVEMENT1.equals(achievementId) ? ACHIEVEMENT1_ID : null;
	}

	/**
	 * Null and unknown ids both reach the final return null.
	 */
	public static String mapToGpgsLeaderboard(String leaderboardId) {
		if (Constants.LEADERBOARD_HIGHEST_STARS.equals(leaderboardId)) {
			return LEADERBOARD_HIGHEST_STARS_ID;
		}
		if (Constants.LEADERBOARD_BEST_KILLERS.equals(leaderboardId)) {
			return LEADERBOARD_BEST_KILLERS_ID;
		}
		return null;
	}
}
