/*
 * Robolectric tests of the remove-ads screen, the app list on it, and ad loading. start writes the
 * billing_ads flag before it builds SecondMainActivity, so the activity reads the chosen state at
 * creation. adsRemoved reads the same key back. openListening walks through three screens to reach
 * the screen that loads the ads. The NativeBannerManager and InterstitialManager fields that the
 * last test checks are static and shared across starts.
 */
package com.garsaren.italianoparaviajar.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.Screens;
import com.garsaren.italianoparaviajar.controller.PreferencesController;
import com.garsaren.italianoparaviajar.menu.BillingFragment;
import com.garsaren.italianoparaviajar.menu.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingAndAdsTest {

    /**
     * commit writes the flag synchronously, so the value is stored before the activity is built;
     * idle then runs the startup tasks.
     */
    private SecondMainActivity start(boolean adsRemoved) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(PreferencesController.billing, Context.MODE_PRIVATE).edit()
                .putBoolean(PreferencesController.billing_ads, adsRemoved).commit();
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean adsRemoved(Context context) {
        // Defaults to false, so a missing key counts as ads still shown.
        return context.getSharedPreferences(PreferencesController.billing, Context.MODE_PRIVATE)
                .getBoolean(PreferencesController.billing_ads, false);
    }

    /** Opens the alphabet's listening practice, which loads the ads. */
    private static void openListening(SecondMainActivity activity) {
        // The order is fixed: each button only exists on the screen the previous click opened, and
        // each click drains the looper before the next lookup.
        Screens.click(activity, 0, R.id.card1);
        Screens.click(activity, activity.findViewById(R.id.practice));
        Screens.click(activity, activity.findViewById(R.id.layout_listening));
    }

    @Test
    public void theRemoveAdsScreenShowsThePriceAndAPurchaseAnsweredUnpaidChangesNothing() {
        SecondMainActivity activity = start(false);
        activity.findViewById(R.id.remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof BillingFragment);
        TextView price = activity.findViewById(R.id.ads_value);
        assertEquals(View.VISIBLE, price.getVisibility());
        // A hidden progress bar and a visible price together show that the price query has
        // completed.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_ads).getVisibility());
        assertEquals("€1.99", price.getText().toString());

        // A purchase without a prior payNextPurchase must leave the flag false; only after
        // BillingClient.payNextPurchase does the same click set it.
        activity.findViewById(R.id.removeAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adsRemoved(activity));

        BillingClient.payNextPurchase();
        activity.findViewById(R.id.removeAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adsRemoved(activity));
    }

    @Test
    public void theAppListSendsTheStoreIntentOnYesOnly() {
        SecondMainActivity activity = start(false);
        activity.findViewById(R.id.remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView apps = activity.findViewById(R.id.recycleView_downloads);
        // getItemCount counts every app in the list, not just the rows laid out on screen.
        assertEquals(10, apps.getAdapter().getItemCount());

        // Taps the second laid-out row. The negative button must dismiss the dialog and start
        // nothing.
        apps.getChildAt(1).findViewById(R.id.layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        apps.getChildAt(1).findViewById(R.id.layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.francesparaviajar",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsLoadAndTheAppOpenAdShowsUntilTheAdsAreRemoved() {
        SecondMainActivity activity = start(false);
        // With ads shown, a dialog is already up right after start; the test name calls it the
        // app-open ad.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        openListening(activity);
        assertTrue(NativeBannerManager.getNativeAd() != null);
        assertTrue(InterstitialManager.interstitialAd.isLoaded());

        // Clears the recorded dialogs, so the null below shows that the second start opened no
        // dialog, not a leftover from the first start.
        ShadowDialog.reset();
        activity = start(true);
        assertNull(ShadowDialog.getLatestDialog());
        openListening(activity);
        // These fields are static and also set by the first half; the asserts require them to be
        // null after a start with ads removed.
        assertNull(NativeBannerManager.getNativeAd());
        assertNull(InterstitialManager.interstitialAd);
    }
}
