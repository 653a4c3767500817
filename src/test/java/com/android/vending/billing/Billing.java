/*
 * Lets tests in other packages set BillingService.purchaseResult through a public method.
 */
package com.android.vending.billing;

public final class Billing {
    public static void answer(int result) {
        BillingService.purchaseResult = result;
    }
}
