/*
 * Stand-in for Google Mobile Ads' RewardItem (not served by any reachable registry): what a
 * watched rewarded video pays.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
