// Stand-in for the store's in-app billing service. There is no store here, so every purchase
// answers unpaid: nothing is charged and the app grants nothing.
package com.android.vending.billing;

import android.app.Activity;

public class BillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * The answer to every purchase.
     */
    static int purchaseResult = RESULT_BILLING_UNAVAILABLE;

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, int result);
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, purchaseResult);
    }
}
