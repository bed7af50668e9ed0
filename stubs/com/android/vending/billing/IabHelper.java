// Stands in for the Google Play billing helper (IabHelper) that runs a purchase flow and hands its result
// to a listener. There is no Play Store here: every purchase ends at once with "billing unavailable".
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult pResult, Purchase pPurchase);
    }

    public IabHelper(Context pContext) {
    }

    public void launchPurchaseFlow(Activity pAct, String pSku, String pItemType, int pRequestCode,
                                   OnIabPurchaseFinishedListener pListener) {
        // Answers at once, with no set-up check, unlike IabHelper, which opens Play's purchase
        // screen.
        pListener.onIabPurchaseFinished(new IabResult(IInAppBillingService.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable: " + pItemType + " " + pSku + " cannot be bought on this device"), null);
    }

    // true when the result belongs to a purchase flow this helper started; the stand-in never starts one.
    public boolean handleActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        return false;
    }

    public void dispose() {
    }
}
