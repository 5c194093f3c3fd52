/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (not served by any reachable registry): a plain
 * ad stand-in. loadAd keeps the request, makes a video loaded and tells the listener; show() on a
 * loaded video marks it unloaded, then reports opened, started, completed, rewarded and closed;
 * show() with nothing loaded does nothing; destroy drops the loaded video and the listener.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private AdRequest request;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.request = request;
        // Loaded at once; the SDK loads asynchronously.
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            // Always one orb; the SDK pays the ad unit's reward.
            listener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return "orb";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
