/*
 * Drives the whole game under Robolectric through an AndroidHost, which each test builds for
 * itself. A test starts a level, either normally or at a chosen wave, then spawns or waits for
 * enemies and taps, holds, presses keys or lets frames run. It then checks enemy states, HUD
 * texts, saved preferences and which screen is shown. The static helpers all act on the host
 * passed in and reach entities through Mappers. In the asserts an enemy's state is 0 while it
 * lives and negative once killed: -1 after a tap or hold, -2 after a bomb, -3 after a lightning
 * strike.
 */
package com.selrerio.fightoffaliens.screen;

import static com.selrerio.fightoffaliens.android.AndroidHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.PreferencesHelper;
import com.selrerio.fightoffaliens.android.AndroidHost;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.TextComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.entity.EnemyData;
import com.selrerio.fightoffaliens.entity.EnemyFactory;
import com.selrerio.fightoffaliens.entity.LevelData;
import com.selrerio.fightoffaliens.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Loads and starts the level through the game, then returns the LevelData held by the
     * GameScreen, so a test can watch currentWaveIndex advance.
     */
    private static LevelData startLevel(AndroidHost host, int level) {
        if (host.game.getScreen() instanceof SplashScreen) {
            host.await(HomeScreen.class);
        }
        host.game.loadLevel(level);
        host.game.startLevel();
        host.await(GameScreen.class);
        return ((LevelData) read(host.game.getScreen(), "level"));
    }

    /** Starts a level at the given wave, as a revive does; a negative wave counts from past the last. */
    private static LevelData startAtWave(AndroidHost host, int level, int wave) {
        if (host.game.getScreen() instanceof SplashScreen) {
            host.await(HomeScreen.class);
        }
        LevelData levelData = Utils.createLevelData(level);
        // With five waves, -1 gives 5, one past the last, so no wave is left to spawn, as the win
        // tests use; -2 gives 4, only the last wave.
        levelData.currentWaveIndex = wave < 0 ? levelData.waves.size + wave + 1 : wave;
        host.game.startLevel(levelData);
        host.await(GameScreen.class);
        host.run(0.1f);
        return levelData;
    }

    /**
     * Returns the first TextComponent text starting with the prefix, such as "Killed: 1" for
     * "Killed", or null when none matches.
     */
    private static String hud(AndroidHost host, String prefix) {
        for (Entity entity : host.game.getEngine().getEntitiesFor(Family.all(TextComponent.class).get())) {
            String text = Mappers.text.get(entity).text;
            if (text != null && text.startsWith(prefix)) {
                return text;
            }
        }
        return null;
    }

    /**
     * Steps 0.1 s frames until an enemy is on screen or 20 s of wall-clock time (nanoTime, not
     * game time) have passed, so the list can still be empty.
     */
    private static List<Entity> awaitEnemies(AndroidHost host) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (host.enemiesOnScreen().isEmpty() && System.nanoTime() < end) {
            host.run(0.1f);
        }
        return host.enemiesOnScreen();
    }

    private static Entity spawn(AndroidHost host, int ability) {
        EnemyData data = new EnemyData();
        data.ability = ability;
        data.x = 500;
        data.y = 800;
        data.speed = 100;
        Entity enemy = EnemyFactory.createEnemy(host.game.getEngine(), data);
        host.game.getEngine().addEntity(enemy);
        return enemy;
    }

    private static void tapCenter(AndroidHost host, Entity entity) {
        TransformComponent transform = Mappers.transform.get(entity);
        host.tap(transform.getX(1), transform.getY(1));
    }

    private static void escape(Entity enemy) {
        // Moving an enemy to y -400, below the bottom of the screen, is how these tests make it
        // escape.
        Mappers.transform.get(enemy).position.y = -400;
    }

    private static void useWeapon(AndroidHost host, TextureRegion weapon, float y) {
        // Taps the centre of a weapon button whose right edge is 20 in from the world's right
        // edge; the y picks the weapon: 800 bomb, 1000 lightning, 1200 ice.
        host.tap(MyGdxGame.WORLD_WIDTH - weapon.getRegionWidth() / 2f - 20, y);
    }

    @Test
    public void aTapKillsAnEnemyAndCountsIt() {
        AndroidHost host = new AndroidHost();
        startLevel(host, 3);
        assertEquals("Killed: 0", hud(host, "Killed"));
        Entity enemy = awaitEnemies(host).get(0);
        // The level decides whether the first enemy is innocent, and an innocent's death adds
        // nothing to Killed, hence the two expected texts.
        boolean innocent = Mappers.innocent.has(enemy);
        tapCenter(host, enemy);
        assertTrue(Mappers.enemy.get(enemy).state < 0);
        assertEquals(innocent ? "Killed: 0" : "Killed: 1", hud(host, "Killed"));
        assertTrue(hud(host, "Wave").startsWith("Wave: 1/"));
    }

    @Test
    public void aBossDiesOnlyAfterAHoldAndStopsWhileHeld() {
        AndroidHost host = new AndroidHost();
        startAtWave(host, 3, 0);
        Entity boss = spawn(host, EnemyFactory.BOSS);
        tapCenter(host, boss);
        assertEquals(0, Mappers.enemy.get(boss).state);
        TransformComponent transform = Mappers.transform.get(boss);
        // Held for 0.5 s the boss has stopped but lives; lifted after 1.5 s it dies, so the hold
        // it needs is over 0.5 s and at most 1.5 s.
        host.touch(MotionEvent.ACTION_DOWN, transform.getX(1), transform.getY(1));
        host.run(0.5f);
        assertEquals(0, Mappers.enemy.get(boss).speed, 0);
        assertEquals(0, Mappers.enemy.get(boss).state);
        host.run(1f);
        host.touch(MotionEvent.ACTION_UP, transform.getX(1), transform.getY(1));
        assertEquals(-1, Mappers.enemy.get(boss).state);
    }

    @Test
    public void killingAnInnocentLosesTheLevel() {
        AndroidHost host = new AndroidHost();
        startAtWave(host, 3, 0);
        tapCenter(host, spawn(host, EnemyFactory.INNOCENT));
        host.await(LoseScreen.class);
        assertEquals(1, host.game.getPreference().getLoseCount());
    }

    @Test
    public void theThirdEscapeLosesAndTheLoseScreenRevivesOrReplays() {
        AndroidHost host = new AndroidHost();
        LevelData level = startAtWave(host, 9, 2);
        for (int escaped = 0; escaped < 2; escaped++) {
            escape(spawn(host, EnemyFactory.NORMAL));
            host.run(0.1f);
        }
        assertTrue(host.game.getScreen() instanceof GameScreen);
        escape(spawn(host, EnemyFactory.NORMAL));
        host.await(LoseScreen.class);
        assertEquals(1, host.game.getPreference().getLoseCount());
        assertEquals(0, host.game.getPreference().getMonstersKilled());
        assertTrue(host.launcher.isRewardVideoLoaded());
        assertFalse((Boolean) read(host.game, "isPaused"));
        assertTrue(((InterstitialAd) read(host.launcher, "mInterstitialAd")).isLoaded());

        host.tap(500, 600);
        host.await(GameScreen.class);
        // The revive kept the wave index the lost game had reached, 3 after starting at wave 2,
        // instead of starting over.
        assertEquals(3, level.currentWaveIndex);
        ((RewardedVideoAd) read(host.launcher, "rewardedVideoAd")).destroy(host.launcher);
        // With the rewarded video destroyed, three more escapes lose again, and the tap at (667,
        // 800) replays the level from its first wave.
        escape(spawn(host, EnemyFactory.NORMAL));
        escape(spawn(host, EnemyFactory.NORMAL));
        escape(spawn(host, EnemyFactory.NORMAL));
        host.await(LoseScreen.class);
        host.run(0.1f);
        // The lose screen tints the shared batch gray; a frame back in the game makes it white
        // again.
        assertEquals(Color.GRAY, host.game.batch.getColor());
        host.tap(667, 800);
        host.await(GameScreen.class);
        assertEquals(1, level.currentWaveIndex);
        host.run(0.1f);
        assertEquals(Color.WHITE, host.game.batch.getColor());
    }

    @Test
    public void weaponsShareOneCooldownAndUseTheSavedStock() {
        AndroidHost host = new AndroidHost();
        startAtWave(host, 3, 0);
        PreferencesHelper preferences = host.game.getPreference();
        Entity killed = spawn(host, EnemyFactory.NORMAL);
        // Killed first at (200, 1200), this enemy shows that the bomb leaves an already dead one
        // at -1.
        Mappers.transform.get(killed).setPosition(200, 1200, 1);
        tapCenter(host, killed);
        Entity first = spawn(host, EnemyFactory.NORMAL);
        // The asserts expect each weapon to start with a saved stock of 3; the bomb leaves 2, also
        // shown on its button.
        useWeapon(host, Assets.bombOn, 800);
        assertEquals(-2, Mappers.enemy.get(first).state);
        assertEquals(-1, Mappers.enemy.get(killed).state);
        assertEquals(2, preferences.getBomb());
        assertEquals("2", ((TextComponent) read(host.game.getScreen(), "bombText")).text);
        // Lightning straight after the bomb is refused by the shared cooldown, so its stock stays
        // 3 until 1.6 s later.
        useWeapon(host, Assets.lightningOn, 1000);
        assertEquals(3, preferences.getLightning());

        host.run(1.6f);
        useWeapon(host, Assets.lightningOn, 1000);
        assertEquals(2, preferences.getLightning());
        // An enemy reaching y 400 during the strike is hit at once; 2.1 s on, the strike is over
        // and a new one there lives.
        Entity struck = spawn(host, EnemyFactory.NORMAL);
        Mappers.transform.get(struck).setPosition(500, 400, 1);
        host.run(0.1f);
        assertEquals(-3, Mappers.enemy.get(struck).state);

        host.run(2.1f);
        Entity afterStrike = spawn(host, EnemyFactory.NORMAL);
        Mappers.transform.get(afterStrike).setPosition(500, 400, 1);
        host.run(0.1f);
        assertEquals(0, Mappers.enemy.get(afterStrike).state);
        useWeapon(host, Assets.iceOn, 1200);
        assertEquals(2, preferences.getIce());
        assertEquals(0.3f, Mappers.movement.get(afterStrike).timeScale, 0);
        host.run(2.1f);
        assertEquals(1f, Mappers.movement.get(afterStrike).timeScale, 0);
    }

    @Test
    public void aWonLevelSavesItsResultAndNextOpensTheFollowingLevel() {
        AndroidHost host = new AndroidHost();
        startLevel(host, 1);
        // Level 1 holds its waves for a tutorial, so this frame and tap get past it first.
        host.run(0.6f);
        host.tap(500, 800);
        host.tapEnemiesUntil(WinScreen.class);
        PreferencesHelper preferences = host.game.getPreference();
        // A three-star win gives an orb count of 16, against 15 after the two-star win in the next
        // test.
        assertEquals(3, preferences.getStar(1));
        assertEquals(3, preferences.getStarObtained());
        assertEquals(16, preferences.getOrb());
        assertEquals(1, preferences.getWinCount());
        assertTrue(preferences.getMonstersKilled() > 0);
        host.tap(661, 500);
        assertEquals(2, ((LevelData) read(host.await(GameScreen.class), "level")).id);
    }

    @Test
    public void onlyABetterResultIsSavedAndOnlyThreeStarsCollectTheOrb() {
        AndroidHost host = new AndroidHost();
        // Only the last wave is left; one escape in it costs a star, so the win below has two.
        startAtWave(host, 5, -2);
        PreferencesHelper preferences = host.game.getPreference();
        escape(spawn(host, EnemyFactory.NORMAL));
        host.run(0.1f);
        // Innocents go off the bottom and every other enemy to y 700, so the bomb at y 800 clears
        // the wave without killing an innocent.
        for (Entity enemy : host.game.getEngine().getEntitiesFor(Family.all(EnemyComponent.class).get())) {
            Mappers.transform.get(enemy).position.y = Mappers.innocent.has(enemy) ? -400 : 700;
        }
        useWeapon(host, Assets.bombOn, 800);
        host.await(WinScreen.class);
        assertEquals(2, preferences.getStar(5));
        assertEquals(2, preferences.getStarObtained());
        assertEquals(15, preferences.getOrb());

        // The first three-star win raises level 5 to 3 stars, adds only the one-star difference
        // and moves the orb count to 16; the second, not better, changes neither.
        for (int win = 0; win < 2; win++) {
            host.tap(345, 500);
            startAtWave(host, 5, -1);
            host.await(WinScreen.class);
            assertEquals(3, preferences.getStar(5));
            assertEquals(3, preferences.getStarObtained());
            assertEquals(16, preferences.getOrb());
        }
        assertEquals(3, preferences.getWinCount());
    }

    @Test
    public void theRatingDialogShowsOnEveryTenthWinAfterTheTenth() {
        AndroidHost host = new AndroidHost();
        // The win adds one to the count set here, so 9 makes the tenth win, with no dialog, and 19
        // the twentieth, with one.
        host.game.getPreference().setWinCount(9);
        startAtWave(host, 4, -1);
        host.await(WinScreen.class);
        assertNull(ShadowDialog.getLatestDialog());
        host.game.getPreference().setWinCount(19);
        startAtWave(host, 4, -1);
        host.await(WinScreen.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTutorialHoldsTheWavesUntilATouchAndShowsOnce() {
        AndroidHost host = new AndroidHost();
        LevelData level = startLevel(host, 1);
        // Nothing spawns while the tutorial shows; the first tap releases it and wave 0 spawns at
        // once.
        host.run(1f);
        assertEquals(0, level.currentWaveIndex);
        host.tap(500, 800);
        assertEquals(1, level.currentWaveIndex);
        assertTrue(host.game.getPreference().isTutorialSeen(1));
        // Started again after going back to the map, the level no longer waits, since the tutorial
        // is saved as seen.
        host.key(KeyEvent.KEYCODE_BACK);
        host.await(MapScreen.class);
        level = startLevel(host, 1);
        host.run(0.1f);
        assertEquals(1, level.currentWaveIndex);
    }
}
