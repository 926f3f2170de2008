package com.garsaren.italianoparaviajar.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps at most one interstitial ad in a static field that is shared across the app.
 */
public class InterstitialManager {
    /**
     * Package-private and static: one ad per process, replaced by each load.
     */
    static InterstitialAd interstitialAd;

    /**
     * loadAd returns at once, so the ad may still be loading when this method returns.
     */
    public static void loadInterstitial(Context context) {
        // As in NativeBannerManager, the old ad is dropped first and none loads once the ads are
        // removed.
        interstitialAd = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferencesController.billing, Context.MODE_PRIVATE);
        boolean ads = sharedPreferences.getBoolean(PreferencesController.billing_ads, false);

        if (!ads) {
            // Created with the context passed in, which the static field then keeps.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(PreferencesController.interstitialAd);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
