/*
 * Robolectric walkthrough of the menus using taps and key presses at world coordinates through
 * AndroidHost. It covers home to help and map and back, the home toggles and the exit prompt,
 * help's PageView, the map's locks and pages, and the skill screen's shop and play button. Each
 * test first waits for the home screen. Inventory and settings are read from the game's
 * PreferencesHelper, and the PageView is found among the stage's top-level actors.
 */
package com.selrerio.fightoffaliens.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.selrerio.fightoffaliens.PreferencesHelper;
import com.selrerio.fightoffaliens.android.AndroidHost;
import com.selrerio.fightoffaliens.ui.PageView;
import com.selrerio.fightoffaliens.ui.SpineActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Searches only the stage's root actors and returns the first PageView, or null when there is
     * none.
     */
    private static PageView<?> pageView(AndroidHost host) {
        for (Actor actor : host.game.stage.getActors()) {
            if (actor instanceof PageView) {
                return (PageView<?>) actor;
            }
        }
        return null;
    }

    @Test
    public void homeOpensMapAndHelpAndBackReturns() {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        for (Actor actor : host.game.stage.getActors()) {
            if (actor instanceof SpineActor) {
                // After setSize(300, 200), a copied SpineActor puts its skeleton at x 150, half
                // the width.
                actor.setSize(300, 200);
                assertEquals(150, new SpineActor((SpineActor) actor).getSkeleton().getX(), 0);
            }
        }
        // World point (500, 400) opens help and (500, 640) opens the map; back returns home from
        // either.
        host.tap(500, 400);
        assertTrue(host.game.getScreen() instanceof HelpScreen);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.game.getScreen() instanceof HomeScreen);
        host.tap(500, 640);
        assertTrue(host.game.getScreen() instanceof MapScreen);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.game.getScreen() instanceof HomeScreen);
    }

    @Test
    public void homeTogglesSaveTheirChoiceAndBackAsksBeforeLeaving() {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        PreferencesHelper preferences = host.game.getPreference();
        // A single tap at (100, 272) turns off both music and sound.
        host.tap(100, 272);
        assertFalse(preferences.isMusicEnabled());
        assertFalse(preferences.isSoundEnabled());
        // The vibrate toggle goes off and then on again; turning it on makes the device vibrate,
        // as the Vibrator shadow reports.
        host.tap(128, 460);
        assertFalse(preferences.isVibrateEnabled());
        host.tap(128, 460);
        assertTrue(preferences.isVibrateEnabled());
        Vibrator vibrator = (Vibrator) host.launcher.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Back on home brings up the leave prompt; the tap at (333, 800) closes it and home still
        // responds, because help opens.
        host.key(KeyEvent.KEYCODE_BACK);
        host.tap(333, 800);
        host.tap(500, 400);
        assertTrue(host.game.getScreen() instanceof HelpScreen);
        host.key(KeyEvent.KEYCODE_BACK);
        // From help, the first back returns home and the second brings up the prompt, where (667,
        // 800) confirms and the activity finishes.
        host.key(KeyEvent.KEYCODE_BACK);
        host.tap(667, 800);
        assertTrue(host.launcher.isFinishing());
    }

    @Test
    public void helpTurnsPagesWithButtonsAndFlingUpToItsEnds() {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        host.tap(500, 400);
        PageView<?> pages = pageView(host);
        // Help has 6 pages; (926, 326) goes to the next page and (74, 326) to the previous, and
        // previous on page 0 stays on 0.
        assertEquals(6, pages.getPageCount());
        host.tap(926, 326);
        assertEquals(1, pages.getCurrentPageIndex());
        host.tap(74, 326);
        assertEquals(0, pages.getCurrentPageIndex());
        host.tap(74, 326);
        assertEquals(0, pages.getCurrentPageIndex());
        // A drag in world x from 800 to 200 moves to page 1.
        host.touch(MotionEvent.ACTION_DOWN, 800, 800);
        host.touch(MotionEvent.ACTION_MOVE, 500, 800);
        host.touch(MotionEvent.ACTION_UP, 200, 800);
        host.run(0.5f);
        assertEquals(1, pages.getCurrentPageIndex());
        // Six more next taps from page 1 stop at the last index, 5, without wrapping.
        for (int i = 0; i < 6; i++) {
            host.tap(926, 326);
            host.run(0.3f);
        }
        assertEquals(5, pages.getCurrentPageIndex());

        pages.setLoop(true);
        // With loop on, next from page 5 wraps to 0; right after the call page 0's centre sits at
        // 1.5 times the view's width.
        pages.nextPage();
        assertEquals(0, pages.getCurrentPageIndex());
        assertEquals(pages.getWidth() * 1.5f, pages.getPage(0).getX(Align.center), 0.01f);
        host.run(1.2f);
        pages.setDirection(PageView.VERTICAL);
        // In vertical mode, a drag from world y 1100 down to 500 moves to page 1.
        host.touch(MotionEvent.ACTION_DOWN, 500, 1100);
        host.touch(MotionEvent.ACTION_MOVE, 500, 800);
        host.touch(MotionEvent.ACTION_UP, 500, 500);
        host.run(0.5f);
        assertEquals(1, pages.getCurrentPageIndex());
    }

    @Test
    public void mapLocksEveryLevelAfterTheFirstWithoutStarsAndOpensOnTheLatestPage() {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        host.tap(500, 640);
        // With fresh progress, the cell at x 399.5 leaves the map shown while the one at x 205.5
        // opens the skill screen.
        host.tap(399.5f, 1244.5f);
        assertTrue(host.game.getScreen() instanceof MapScreen);
        host.tap(205.5f, 1244.5f);
        assertTrue(host.game.getScreen() instanceof SkillScreen);

        PreferencesHelper preferences = host.game.getPreference();
        // Stars on levels 1 to 21 and a latest map of 22; back from the skill screen rebuilds the
        // map with these values.
        for (int level = 1; level <= 21; level++) {
            preferences.setStar(level, 1);
        }
        preferences.setLatestMap(22);
        host.key(KeyEvent.KEYCODE_BACK);
        PageView<?> pages = pageView(host);
        assertEquals(3, pages.getPageCount());
        // There are 3 map pages, and the map opens on index 1 for latest map 22.
        assertEquals(1, pages.getCurrentPageIndex());
        // On this page the cell at x 399.5 now opens the skill screen, while the one at x 593.5
        // stays locked.
        host.tap(399.5f, 1244.5f);
        assertTrue(host.game.getScreen() instanceof SkillScreen);
        host.key(KeyEvent.KEYCODE_BACK);
        host.tap(593.5f, 1244.5f);
        assertTrue(host.game.getScreen() instanceof MapScreen);
    }

    @Test
    public void shopSellsWhatTheOrbsPayForAndPlayStartsTheLevel() {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        host.tap(500, 640);
        host.tap(205.5f, 1244.5f);
        PreferencesHelper preferences = host.game.getPreference();
        // The tap at (680, 326) spends all 15 orbs on bombs, 3 to 6; with 0 orbs left, the ice and
        // lightning taps change nothing.
        host.tap(680, 326);
        assertEquals(0, preferences.getOrb());
        assertEquals(6, preferences.getBomb());
        host.tap(680, 700);
        host.tap(680, 513);
        assertEquals(0, preferences.getOrb());
        assertEquals(3, preferences.getIce());
        assertEquals(3, preferences.getLightning());

        // The tap at (640, 870) adds one orb.
        host.tap(640, 870);
        assertEquals(1, preferences.getOrb());
        // Four direct rewarded videos add one orb each, making 5.
        for (int orb = 1; orb < 5; orb++) {
            host.launcher.showRewardedVideo(() -> preferences.addOrb(1));
        }
        // The skill screen is left and opened again before buying; ice then costs all 5 orbs and
        // goes from 3 to 6.
        host.key(KeyEvent.KEYCODE_BACK);
        host.tap(205.5f, 1244.5f);
        host.tap(680, 700);
        assertEquals(0, preferences.getOrb());
        assertEquals(6, preferences.getIce());

        // The tap at (730, 160) starts the level, and the game screen must appear within await's
        // 10 s.
        host.tap(730, 160);
        assertTrue(host.await(GameScreen.class) != null);
    }
}
