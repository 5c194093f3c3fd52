package com.selrerio.fightoffaliens;

/**
 * Platform-specific features: advertising, rewarded videos,
 * running on the main thread and alerts.
 */
public interface INativeHandler {

    void showAdvertise();

    boolean isRewardVideoLoaded();

    /**
     * onWatched runs only after the video has been watched through. Check isRewardVideoLoaded
     * first.
     */
    void showRewardedVideo(Runnable onWatched);

    /**
     * Lets game code hand work to the platform UI thread.
     */
    void runOnMainThread(Runnable runnable);

    void alert(String message);
}
