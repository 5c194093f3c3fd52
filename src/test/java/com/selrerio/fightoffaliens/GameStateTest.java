/*
 * Robolectric tests that start the Android launcher through AndroidHost and check three things:
 * what the game keeps in its preferences after a destroy and a fresh start, that a level's orb can
 * be withdrawn only once, and how pause, resume and a surface resize change the music and the
 * shown screen. Each test builds its own host. Activity steps run inside host.lifecycle so that
 * frames keep being drawn on another thread while the activity changes state.
 */
package com.selrerio.fightoffaliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.selrerio.fightoffaliens.android.AndroidHost;
import com.selrerio.fightoffaliens.screen.HomeScreen;
import com.selrerio.fightoffaliens.screen.MapScreen;
import com.selrerio.fightoffaliens.screen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    /**
     * Reads Assets' private static currentMusic by reflection so the volume the game set can be
     * checked; the null owner in field.get reads it as a static field.
     */
    private static Music currentMusic() throws ReflectiveOperationException {
        Field field = Assets.class.getDeclaredField("currentMusic");
        field.setAccessible(true);
        return (Music) field.get(null);
    }

    @Test
    public void progressSurvivesARestartAndSeedingRunsOnlyOnce() {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        PreferencesHelper preferences = host.game.getPreference();
        // First-install values are 15 orbs and 3 bombs, so these changes should leave 5 orbs and 6
        // bombs after the restart.
        preferences.addOrb(-10);
        preferences.addBomb(3);
        preferences.setStar(1, 3);
        preferences.setStarObtained(3);
        preferences.setTutorial(1, true);
        preferences.setLatestMap(25);
        preferences.increaseWinCount();
        // Destroying the activity makes the next AndroidHost a fresh start that can only see what
        // was stored.
        host.lifecycle(() -> host.controller.pause().stop().destroy());

        AndroidHost restarted = new AndroidHost();
        restarted.await(HomeScreen.class);
        preferences = restarted.game.getPreference();
        // 15 - 10 = 5 and 3 + 3 = 6; a second seeding of first-install values would bring back 15
        // orbs and 3 bombs, so these checks show seeding did not run again.
        assertEquals(5, preferences.getOrb());
        assertEquals(6, preferences.getBomb());
        assertEquals(3, preferences.getStar(1));
        assertEquals(3, preferences.getStarObtained());
        assertTrue(preferences.isTutorialSeen(1));
        assertEquals(1, preferences.getWinCount());
        // World point (500, 640) is the home button that opens the map, as MenuTest also uses it.
        restarted.tap(500, 640);
        assertTrue(restarted.game.getScreen() instanceof MapScreen);
    }

    @Test
    public void eachLevelOrbCanBeWithdrawnOnce() {
        AndroidHost host = new AndroidHost();
        PreferencesHelper preferences = host.game.getPreference();
        // Only the first call for level 60 returns 1; each repeat returns 0, while level 59 still
        // has its own orb to give.
        assertEquals(1, preferences.withdrawOrb(60));
        assertEquals(0, preferences.withdrawOrb(60));
        assertEquals(0, preferences.withdrawOrb(60));
        assertEquals(1, preferences.withdrawOrb(59));
    }

    @Test
    public void pauseMutesTheMusicResumeBringsItBackAndAResizeRestarts() throws Exception {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        // Delta 0: at home the music must play at exactly Settings.musicVolume.
        assertEquals(Settings.musicVolume, currentMusic().getVolume(), 0);
        host.lifecycle(() -> host.controller.pause());
        assertEquals(0, currentMusic().getVolume(), 0);
        host.lifecycle(() -> host.controller.resume());
        // One frame is drawn after resume before the volume is checked again.
        host.frame();
        assertEquals(Settings.musicVolume, currentMusic().getVolume(), 0);

        // Surface goes from 540 to 600 wide at the same height: the world keeps a height of 1600
        // and its width follows the ratio, 1600 * 600 / 864 ≈ 1111.11, where 540 gave 1000.
        host.resize(600, 864);
        assertEquals(1600f * 600 / 864, MyGdxGame.WORLD_WIDTH, 0.01f);
        // A resize starts the game again from the splash screen, which then leads back to home.
        assertTrue(host.game.getScreen() instanceof SplashScreen);
        host.await(HomeScreen.class);
    }
}
