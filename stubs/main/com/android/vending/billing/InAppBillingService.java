/*
 * Stand-in for the store's in-app billing service: no purchase is owned, so consuming answers
 * "item not owned", unless a test's own call to recordPurchase has recorded the token as bought.
 */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> boughtTokens = new HashSet<String>();

    /** For tests only. */
    public static synchronized void recordPurchase(String purchaseToken) {
        boughtTokens.add(purchaseToken);
    }

    /**
     * apiVersion and packageName are ignored; only tokens given to recordPurchase count as owned.
     */
    public static synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return boughtTokens.remove(purchaseToken) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
