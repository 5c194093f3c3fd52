/*
 * Stand-in for the ads Consent SDK's ConsentForm (not served by any reachable registry): a plain
 * consent stand-in with no page to show. A loaded form reports loaded; show() reports opened,
 * then closed with NON_PERSONALIZED.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onConsentFormLoaded();
    }

    public void show() {
        listener.onConsentFormOpened();
        listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
    }

    public static class Builder {
        private ConsentFormListener listener = new ConsentFormListener() {
        };

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
