/*
 * getBuyIntent here ignores apiVersion and type and always answers 0. Google Play's service checks
 * both and may return an error code.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service (billing is not rebuilt here). Its buy intent leads
 * to a purchase screen whose answer it carries: "user cancelled" (1), unless a test's own call
 * to setSelling(true) makes it sell the item.
 */
public class GooglePlayBillingStandIn extends IInAppBillingService.Stub {

    private final Context context;
    private boolean selling = false;

    public GooglePlayBillingStandIn(Context context) {
        this.context = context;
    }

    public void setSelling(boolean selling) {
        this.selling = selling;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent answer = new Intent("com.android.vending.billing.PURCHASE");
        if (selling) {
            answer.putExtra("RESPONSE_CODE", 0);
            try {
                answer.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("packageName", packageName)
                        .put("productId", sku).put("purchaseState", 0)
                        .put("developerPayload", developerPayload).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            answer.putExtra("RESPONSE_CODE", 1);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, answer,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
