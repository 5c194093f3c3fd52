/*
 * Stand-in for gdx-gamesvcs-android-gpgs' GpgsClient (not served by any reachable registry): a
 * plain sign-in and game-service stand-in with no Play Games behind it. It signs in at once; each
 * leaderboard keeps its best score in memory; an id that its mapper maps to null is refused.
 */
package de.golfgl.gdxgamesvcs;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import de.golfgl.gdxgamesvcs.achievement.IAchievement;
import de.golfgl.gdxgamesvcs.leaderboard.ILeaderBoardEntry;

public class GpgsClient extends MockGameServiceClient {
    private static final String TAG = "GpgsClient";

    private IGameServiceIdMapper<String> leaderboardIdMapper;
    private final ObjectMap<String, Long> bestScores = new ObjectMap<>();

    public GpgsClient() {
        super(0);
    }

    public GpgsClient setGpgsAchievementIdMapper(IGameServiceIdMapper<String> achievementIdMapper) {
        // No achievement is unlocked through this stand-in, so its mapper is not needed.
        return this;
    }

    public GpgsClient setGpgsLeaderboardIdMapper(IGameServiceIdMapper<String> leaderboardIdMapper) {
        this.leaderboardIdMapper = leaderboardIdMapper;
        return this;
    }

    public GpgsClient initialize(Activity activity, boolean enableDriveApi) {
        return this;
    }

    public void onGpgsActivityResult(int requestCode, int resultCode, Intent data) {
        Gdx.app.log(TAG, "activity result " + requestCode + "/" + resultCode);
    }

    @Override
    public String getGameServiceId() {
        return GS_GOOGLEPLAYGAMES_ID;
    }

    @Override
    public boolean submitToLeaderboard(String leaderboardId, long score, String tag) {
        // Needs a mapper set first; the library skips mapping when none is set.
        String boardId = leaderboardIdMapper.mapToGsId(leaderboardId);
        if (boardId == null) {
            return false;
        }
        Long best = bestScores.get(boardId);
        if (best == null || score > best) {
            // Only the best score is kept in memory, none sent to Play Games.
            bestScores.put(boardId, score);
        }
        return true;
    }

    @Override
    public void showLeaderboards(String leaderboardId) throws GameServiceException {
        String boardId = leaderboardIdMapper.mapToGsId(leaderboardId);
        if (boardId == null) {
            throw new GameServiceException();
        }
        Gdx.app.log(TAG, "leaderboard " + boardId + ": " + bestScores.get(boardId));
    }

    @Override
    public boolean submitEvent(String eventId, int increment) {
        if (eventId == null) {
            return false;
        }
        Gdx.app.log(TAG, "event " + eventId + " +" + increment);
        return true;
    }

    @Override
    protected Array<ILeaderBoardEntry> getLeaderboardEntries() {
        return null;
    }

    @Override
    protected Array<String> getGameStates() {
        return null;
    }

    @Override
    protected byte[] getGameState() {
        return null;
    }

    @Override
    protected Array<IAchievement> getAchievements() {
        return null;
    }

    @Override
    protected String getPlayerName() {
        return "Player";
    }
}
