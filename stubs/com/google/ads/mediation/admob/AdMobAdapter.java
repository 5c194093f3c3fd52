/*
 * Stand-in for Google Mobile Ads' AdMobAdapter (not served by any reachable registry): the key
 * under which an ad request carries AdMob's network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
