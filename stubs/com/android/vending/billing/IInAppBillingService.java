// Stands in for Google Play's in-app billing service (the interface of the service bound with the action
// com.android.vending.billing.InAppBillingService.BIND in package com.android.vending).
// There is no Play Store here, so it answers unpaid: getPurchases owns nothing of the asked type.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public interface IInAppBillingService {
    int BILLING_RESPONSE_RESULT_OK = 0;
    int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // RESPONSE_CODE, and for OK the list INAPP_PURCHASE_DATA_LIST (JSON: productId, purchaseTime) of the items
    // of pType owned by pPackageName's user.
    Bundle getPurchases(int pApiVersion, String pPackageName, String pType, String pContinuationToken);

    abstract class Stub {
        // The binder handed to onServiceConnected; the stand-in keeps no purchases, so every user owns nothing.
        public static IInAppBillingService asInterface(IBinder pBinder) {
            return new IInAppBillingService() {
                public Bundle getPurchases(int pApiVersion, String pPackageName, String pType, String pContinuationToken) {
                    Bundle lAnswer = new Bundle();
                    lAnswer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                    // Only the data list is filled; Play also returns item, signature and
                    // continuation-token lists.
                    lAnswer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                    return lAnswer;
                }
            };
        }
    }
}
