/*
 * Stand-in for the Google Mobile Ads SDK ad request (an ad service, not rebuilt here): it is
 * built and handed to loadAd, which drops it.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
