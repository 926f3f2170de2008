/*
 * Sells one in-app product that removes ads. Both the price lookup and the purchase go through
 * querySkuDetails, which connects the billing client and then asks for one product's details. The
 * answer arrives on a callback, which either fills in the price or launches the purchase flow. The
 * outcome of that flow comes back to onPurchasesUpdated through the listener given to the client
 * in the constructor. A purchased item sets the billing_ads preference that the ad managers read.
 */
package com.garsaren.italianoparaviajar.help;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garsaren.italianoparaviajar.R;
import com.garsaren.italianoparaviajar.controller.PreferencesController;

import java.util.Collections;
import java.util.List;

/**
 * The remove-ads purchase: shows its price and runs its purchase flow. A completed purchase sets
 * billing_ads, after which no ad manager loads ads.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Product id of the remove-ads item, queried as an in-app product rather than a subscription.
     */
    private static final String REMOVE_ADS = "italiano.removead1";

    private Activity activity;
    private BillingClient billingClient;

    public BillingManager(Activity activity) {
        this.activity = activity;
        // This object is the client's purchases listener, so every purchase result reaches
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Puts the price of the remove-ads product in R.id.ads_value once the billing library answers,
     * and hides the spinner.
     */
    public void initializeGetPrice(final View view) {
        querySkuDetails(REMOVE_ADS, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // On an error or an unknown product the price stays hidden and the spinner keeps
                // showing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                    TextView value = view.findViewById(R.id.ads_value);
                    value.setText(skuDetailsList.get(0).getPrice());
                    value.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.progress_ads).setVisibility(View.GONE);
                }
            }
        });
    }

    public void purchase(String sku) {
        querySkuDetails(sku, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                    // Only one product was asked for, so the first details entry is the one for
                    // sku.
                    BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                    billingClient.launchBillingFlow(activity, params);
                }
            }
        });
    }

    private void querySkuDetails(final String sku, final SkuDetailsResponseListener listener) {
        // Connecting again when already connected only answers OK again.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails the query is never sent, so the caller's listener is not called
                // at all.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(Collections.singletonList(sku))
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    billingClient.querySkuDetailsAsync(params, listener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed purchase changes nothing; a pending one waits until it is paid.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Any item in the PURCHASED state sets the flag, and nothing in this class clears
                // it.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    activity.getSharedPreferences(PreferencesController.billing, Context.MODE_PRIVATE)
                            .edit().putBoolean(PreferencesController.billing_ads, true).apply();
                }
            }
        }
    }
}
