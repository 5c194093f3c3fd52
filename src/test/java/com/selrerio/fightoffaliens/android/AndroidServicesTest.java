/*
 * Robolectric tests of the launcher's Android services. They cover the ad consent and the "npa"
 * extra of ad requests, the rewarded video and its reward callback, and Play Games leaderboards
 * and events sent through GpgsMappers, read back from the "GpgsClient" log tag. They also cover
 * the rating dialog, toasts, main-thread runnables and teardown. Launcher state is read through
 * AndroidHost.read, and the logs, dialogs and toasts through Robolectric's shadows.
 */
package com.selrerio.fightoffaliens.android;

import static com.selrerio.fightoffaliens.android.AndroidHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.selrerio.fightoffaliens.Constants;
import com.selrerio.fightoffaliens.screen.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AndroidServicesTest {

    /**
     * Messages logged under the "GpgsClient" tag, in the order they were logged, so a test can
     * compare the whole sequence of calls.
     */
    private static List<String> gpgsLogs() {
        return ShadowLog.getLogsForTag("GpgsClient").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The "npa" extra of the request the launcher's ad in the given field was last loaded with. */
    private static String npa(AndroidHost host, String adField) {
        // Two reflective reads: first the ad object held in the launcher's field, then that ad's
        // "request" field.
        AdRequest request = (AdRequest) read(read(host.launcher, adField), "request");
        return request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    @Test
    public void anUnknownConsentShowsTheFormAndAKnownOneIsKept() {
        AndroidHost host = new AndroidHost();
        // With no stored consent, the first start leaves NON_PERSONALIZED in the "consent"
        // preferences, and both ads are requested with npa "1".
        assertEquals("NON_PERSONALIZED", host.launcher.getSharedPreferences("consent", Context.MODE_PRIVATE)
                .getString("consent_status", null));
        assertEquals("1", npa(host, "mInterstitialAd"));
        assertEquals("1", npa(host, "rewardedVideoAd"));

        // commit writes at once, so the status is stored before the activity is destroyed and the
        // next host reads it.
        host.launcher.getSharedPreferences("consent", Context.MODE_PRIVATE).edit()
                .putString("consent_status", "PERSONALIZED").commit();
        host.lifecycle(() -> host.controller.pause().stop().destroy());
        AndroidHost restarted = new AndroidHost();
        assertEquals("PERSONALIZED", restarted.launcher.getSharedPreferences("consent", Context.MODE_PRIVATE)
                .getString("consent_status", null));
        // A kept PERSONALIZED status makes both ad requests carry npa "0".
        assertEquals("0", npa(restarted, "mInterstitialAd"));
        assertEquals("0", npa(restarted, "rewardedVideoAd"));
    }

    @Test
    public void rewardedVideoPlaysOnceLoadedAndRewardsOnClose() {
        AndroidHost host = new AndroidHost();
        // The rewarded video is already loaded once the host is built, with no frames awaited.
        assertTrue(host.launcher.isRewardVideoLoaded());
        // A one-element array, because the lambda cannot assign a local variable.
        int[] rewards = new int[1];
        host.launcher.showRewardedVideo(() -> rewards[0]++);
        // One frame is enough for the reward to be given exactly once, and the video reports
        // loaded again afterwards.
        host.frame();
        assertEquals(1, rewards[0]);
        assertTrue(host.launcher.isRewardVideoLoaded());
    }

    @Test
    public void leaderboardsAndEventsGoThroughTheMappedIds() {
        AndroidHost host = new AndroidHost();
        host.await(HomeScreen.class);
        host.launcher.submitLeaderBoardScore(Constants.LEADERBOARD_HIGHEST_STARS, 7);
        // The log expected below holds a single highest-stars line, with 7, for these two
        // submissions.
        host.launcher.submitLeaderBoardScore(Constants.LEADERBOARD_HIGHEST_STARS, 5);
        // These two taps on the home screen end in a log line for the best-killers leaderboard
        // with a null score.
        host.tap(870, 85);
        host.tap(850, 235);
        // The event is logged with its mapped id and its increment, "+2".
        host.game.gsClient.submitEvent(Constants.EVENT1, 2);
        // Android's RESULT_OK is -1; the result is passed on and logged as "9001/-1".
        host.launcher.onActivityResult(9001, -1, null);
        assertEquals(Arrays.asList(
                "leaderboard YOUR_LEADERBOARD_HIGHEST_STARS_ID: 7",
                "leaderboard YOUR_LEADERBOARD_BEST_KILLERS_ID: null",
                "event YOUR_EVENT1_ID +2",
                "activity result 9001/-1"), gpgsLogs());
        // An id that GpgsMappers does not know maps to null, and submitEvent then returns false.
        assertFalse(host.game.gsClient.submitEvent("unknown_event", 1));
    }

    @Test
    public void ratingBelowTheThresholdDismissesTheDialog() {
        AndroidHost host = new AndroidHost();
        host.launcher.showRatingDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).setRating(3);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertShowsALongToastAndDestroyReachesTheVideo() {
        AndroidHost host = new AndroidHost();
        host.launcher.alert("saved");
        // The toast appears only after a frame lets the main looper run.
        host.frame();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        boolean[] ran = new boolean[1];
        host.launcher.runOnMainThread(() -> ran[0] = true);
        // The runnable posted by runOnMainThread has run once this frame has idled the main
        // looper.
        host.frame();
        assertTrue(ran[0]);
        // After a pause, resume, pause, stop and destroy, the rewarded video reports not loaded.
        host.lifecycle(() -> host.controller.pause().resume().pause().stop().destroy());
        assertFalse(host.launcher.isRewardVideoLoaded());
    }
}
