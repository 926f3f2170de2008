/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members that the
 * app calls. No network: a load answers later, on the main thread, with a plain ad object.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        /**
         * Ignored in this stub.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
