/*
 * Checks the first start of the Android launcher: the game opens on the splash screen and reaches
 * home with the Play Games login reported successful and first-install inventory in place. The
 * launcher registers itself as the game's native, game-service and rating handler, gives the game
 * a GpgsClient, and places the libGDX view first in its layout.
 */
package com.selrerio.fightoffaliens.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.selrerio.fightoffaliens.PreferencesHelper;
import com.selrerio.fightoffaliens.screen.HomeScreen;
import com.selrerio.fightoffaliens.screen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.golfgl.gdxgamesvcs.GpgsClient;

@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {
    @Test
    public void startsFromSplashToHomeWithFirstInstallValues() {
        AndroidHost host = new AndroidHost();
        // Right after the host is built, before any await, the splash screen is shown.
        assertTrue(host.game.getScreen() instanceof SplashScreen);
        host.await(HomeScreen.class);
        assertTrue(host.game.isGooglePlayServiceLoginSucceed());
        PreferencesHelper preferences = host.game.getPreference();
        // First-install values: 15 orbs, 3 ice, 3 lightning, 3 bombs and no stars; GameStateTest
        // and MenuTest count from these numbers.
        assertEquals(15, preferences.getOrb());
        assertEquals(3, preferences.getIce());
        assertEquals(3, preferences.getLightning());
        assertEquals(3, preferences.getBomb());
        assertEquals(0, preferences.getStarObtained());
    }

    @Test
    public void launcherHandsItselfAndThePlayGamesClientToTheGame() {
        AndroidHost host = new AndroidHost();
        assertSame(host.launcher, host.game.getNativeHandler());
        assertSame(host.launcher, host.game.getGameServiceHandler());
        assertSame(host.launcher, host.game.getRateThisApp());
        assertTrue(host.game.gsClient instanceof GpgsClient);
        // The content root's first child is the launcher's layout, and its first child must be the
        // graphics view that AndroidHost dispatches touches and keys to.
        ViewGroup layout = (ViewGroup) ((ViewGroup) host.launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(0));
    }
}
