/*
 * Stand-in for the Play Billing library, which no registry here serves: just the members that the
 * app calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
