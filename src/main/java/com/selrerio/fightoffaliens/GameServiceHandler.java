package com.selrerio.fightoffaliens;

/**
 * A generic interface for the platform game service.
 * <p>
 * Submit score to leaderboard
 * Show leaderboard
 */
public interface GameServiceHandler {
    /**
     * Sends a score to the platform leaderboard whose identifier is id, such as one of the
     * Constants leaderboard ids.
     */
    void submitLeaderBoardScore(String id, int score);

    void showLeaderBoard(String id);
}
