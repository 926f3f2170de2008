/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members that the
 * app calls. No network: a load answers later, on the main thread, with a plain ad object.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    // A plain ad holds nothing to release.
    public void destroy() {
    }
}
