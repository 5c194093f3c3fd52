/*
 * Stand-in for the ads Consent SDK's ConsentStatus (not served by any reachable registry).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
