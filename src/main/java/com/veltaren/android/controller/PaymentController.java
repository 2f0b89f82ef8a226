/*
 * Consumes completed in-app purchases through the billing service, on behalf of the package of the
 * stored context.
 */
package com.veltaren.android.controller;

import android.content.Context;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONObject;

public class PaymentController {

    private final Context context;

    public PaymentController(Context context) {
        this.context = context;
    }

    /**
     * Consumes the purchase whose token is in signedData, the store's purchase JSON; a refusal is
     * thrown.
     */
    public void consume(String orderId, String signedData) throws Exception {
        // getString throws JSONException when the key is missing, so malformed signed data fails
        // before the billing call.
        String purchaseToken = new JSONObject(signedData).getString("purchaseToken");
        int response = InAppBillingService.consumePurchase(3, context.getPackageName(), purchaseToken);
        // Any response other than OK becomes an exception that names the order and the code, so
        // callers see a single failure path.
        if (response != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            throw new IllegalStateException("Order " + orderId + " not consumed: billing response " + response);
        }
    }
}
