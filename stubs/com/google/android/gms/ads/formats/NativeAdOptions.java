/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members that the
 * app calls. No network: a load answers later, on the main thread, with a plain ad object.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {
        /**
         * Ignored in this stub.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
