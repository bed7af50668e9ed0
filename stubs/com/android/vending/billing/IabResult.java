// Stands in for the Google Play billing helper's result of a purchase (response code and message).
package com.android.vending.billing;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int pResponse, String pMessage) {
        mResponse = pResponse;
        // Kept as given, without the response text IabHelper appends.
        mMessage = pMessage;
    }

    public boolean isFailure() {
        return mResponse != IInAppBillingService.BILLING_RESPONSE_RESULT_OK;
    }

    public String getMessage() {
        return mMessage;
    }
}
