// Stands in for the Google Play billing helper's record of a finished purchase (product id and time).
package com.android.vending.billing;

/**
 * Nothing sets these fields: getSku gives null and getPurchaseTime 0.
 */
public class Purchase {
    String mSku;
    long mPurchaseTime;

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
