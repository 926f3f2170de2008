package com.garsaren.italianoparaviajar.help;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the observed screen starts, unless the ads were removed.
 * ON_START reaches onStart through AppOpenManager_LifecycleAdapter, which androidx's Lifecycling
 * finds by its name.
 */
public class AppOpenManager implements LifecycleObserver {
    private Activity activity;

    public AppOpenManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the flag on every start, so ads stop from the first start after a purchase. Without
     * the flag, an ad loads.
     */
    public void onStart() {
        boolean ads = activity.getSharedPreferences(PreferencesController.billing, Context.MODE_PRIVATE)
                .getBoolean(PreferencesController.billing_ads, false);
        if (!ads) {
            AppOpenAd.load(activity, PreferencesController.appOpenAd, new AdRequest.Builder().build(),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                            // The load finishes later, and an ad that arrives while the activity
                            // is finishing is not shown.
                            if (!activity.isFinishing()) {
                                appOpenAd.show(activity);
                            }
                        }
                    });
        }
    }
}
