/*
 * Stand-in for the ads Consent SDK's ConsentInfoUpdateListener (not served by any reachable
 * registry).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
