/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members that the
 * app calls. No network: a load answers later, on the main thread, with a plain ad object.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class AppOpenAd {

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAppOpenAdLoaded(AppOpenAd appOpenAd);
    }

    /**
     * Always delivers an ad in this stub.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, final AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAppOpenAdLoaded(new AppOpenAd()));
    }

    /** Shows a plain dialog in place of the ad. */
    public void show(Activity activity) {
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setPadding(64, 64, 64, 64);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.show();
    }
}
