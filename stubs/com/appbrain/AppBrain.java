/*
 * Stand-in for the AppBrain ad SDK, an ad service that is not rebuilt here: it keeps the calls
 * the app makes and shows no ad.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {
    private static final Ads ADS = new Ads();

    public static void init(Context context) {
    }

    public static Ads getAds() {
        return ADS;
    }

    public static class Ads {
        /** Shows no ad: returns false, as when no interstitial is ready. */
        public boolean showInterstitial(Context context) {
            return false;
        }
    }
}
