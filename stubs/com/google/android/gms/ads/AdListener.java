/*
 * Stand-in for Google Mobile Ads' AdListener (not served by any reachable registry): the
 * interstitial's callbacks, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
