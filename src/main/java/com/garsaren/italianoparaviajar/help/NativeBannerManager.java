/*
 * Keeps at most one native ad in a static field shared across the app. loadNativeBanner clears the
 * current ad and, unless the billing preferences say ads are off, requests a new one
 * asynchronously. getNativeAd returns whatever has arrived so far, which may be null.
 */
package com.garsaren.italianoparaviajar.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeBannerManager {
    static UnifiedNativeAd nativeAd;

    public static void loadNativeBanner(Context context) {
        // The old ad is destroyed and cleared before loading, so getNativeAd returns null until
        // the new ad arrives, or for good if ads are disabled.
        if (nativeAd != null)
            nativeAd.destroy();
        nativeAd = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferencesController.billing, Context.MODE_PRIVATE);
        // A stored true under billing_ads turns ads off; without the key the default false lets
        // ads load.
        boolean ads = sharedPreferences.getBoolean(PreferencesController.billing_ads, false);

        if (!ads) {
            AdLoader.Builder mAd = new AdLoader.Builder(context, PreferencesController.nativeAd);

            mAd.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // An ad that arrived after the clear above is destroyed before being replaced,
                    // so only one ad stays alive.
                    if (nativeAd != null)
                        nativeAd.destroy();

                    nativeAd = unifiedNativeAd;
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            mAd.withNativeAdOptions(adOptions);

            AdLoader adLoader = mAd.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }

    /**
     * Callers must handle null, which is returned before the first load finishes, after a failure,
     * or when ads are off.
     */
    public static UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
