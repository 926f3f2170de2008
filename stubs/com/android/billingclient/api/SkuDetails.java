/*
 * Stand-in for the Play Billing library, which no registry here serves: just the members that the
 * app calls. See BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
