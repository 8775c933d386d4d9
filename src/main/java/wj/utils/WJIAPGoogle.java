/*
 * Buys a sku through Google Play's billing service. registerObserver keeps the observer and binds
 * the service. The connection then fills or clears the shared static service as the bind comes and
 * goes. purchaseRequest starts the buy intent for a result under REQUEST_CODE_BUY. The activity
 * must pass its results to onActivityResult, which hands a paid item's productId to
 * observer.iapSuccess.
 */
package wj.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

/**
 * In-app purchase through Google Play's in-app billing (version 3). A bought sku is handed to the
 * registered observer's iapSuccess.
 */
public abstract class WJIAPGoogle {

    /**
     * Ties the purchase screen's result to onActivityResult; results that carry any other request
     * code are ignored there.
     */
    private static final int REQUEST_CODE_BUY = 10001;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    private static WJUtilsInterface observer = null;
    private static IInAppBillingService service = null;

    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static void registerObserver(WJUtilsInterface activityInterface) {
        observer = activityInterface;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        activityInterface.getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void unRegisterObserver(WJUtilsInterface activityInterface) {
        activityInterface.getActivity().unbindService(serviceConnection);
        service = null;
    }

    public static void purchaseRequest(String sku) {
        // Without a connected billing service there is nothing to ask, and no success follows.
        if (service == null) {
            WJLog.LOGD("iap: billing service not connected.");
            return;
        }
        Activity activity = observer.getActivity();
        try {
            // Asks with API version 3, type "inapp" and an empty developer payload. A bundle
            // RESPONSE_CODE of 0 means BUY_INTENT holds the purchase screen.
            Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                WJLog.LOGD("iap: getBuyIntent failed, response:" + response);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The empty fill-in Intent and the zero flags leave the pending intent as it is. Its
            // answer comes back later through the activity's onActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            WJLog.LOGD("iap: purchase request error: " + e);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_BUY)
            return;
        // A missing RESPONSE_CODE reads as -1, so only RESULT_OK together with code 0 counts as
        // bought.
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra("RESPONSE_CODE", -1) != BILLING_RESPONSE_RESULT_OK) {
            WJLog.LOGD("iap: purchase not completed.");
            return;
        }
        try {
            // Malformed purchase data or a missing productId throws into the catch, so iapSuccess
            // is not called.
            String sku = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
            observer.iapSuccess(sku);
        } catch (Exception e) {
            WJLog.LOGD("iap: bad purchase data: " + e);
        }
    }
}
