/*
 * Stand-in for the Play Store's in-app billing service (not served here). It keeps the items each
 * buyer owns and answers unpaid: every purchase comes back cancelled, unless a test calls
 * setSelling(true). The buy screen is not run; resultFor(buyIntent) gives the result that screen
 * returns for the intent the app started.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends Service {
    /** Action of the intent inside the BUY_INTENT PendingIntent. */
    public static final String ACTION_BUY = "com.android.vending.billing.StandInBillingService.BUY";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Purchase data of the owned items, by purchase token. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private boolean selling;

    /** For tests only: while true, purchases complete; otherwise they come back cancelled. */
    public void setSelling(boolean selling) {
        this.selling = selling;
    }

    /**
     * The result the buy screen returns for buyIntent (the intent inside BUY_INTENT): when
     * selling, RESULT_OK with RESPONSE_CODE 0 and INAPP_PURCHASE_DATA, the item then owned;
     * otherwise RESULT_CANCELED with RESPONSE_CODE 1.
     */
    public Instrumentation.ActivityResult resultFor(Intent buyIntent) {
        Intent data = new Intent();
        if (!selling) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase;
        try {
            purchase = new JSONObject()
                    .put("packageName", buyIntent.getStringExtra("packageName"))
                    .put("productId", buyIntent.getStringExtra("productId"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", buyIntent.getStringExtra("developerPayload"))
                    .put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, purchase);
        data.putExtra("RESPONSE_CODE", RESULT_OK);
        // No INAPP_DATA_SIGNATURE is added here, though the Play service returns one along with
        // the purchase data.
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only inapp counts here, while the Play service also supports subs.
            return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle bundle = new Bundle();
            for (JSONObject purchase : owned.values()) {
                if (sku.equals(purchase.optString("productId"))) {
                    bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                    return bundle;
                }
            }
            Intent buy = new Intent(ACTION_BUY).setPackage("com.android.vending")
                    .putExtra("packageName", packageName)
                    .putExtra("productId", sku)
                    .putExtra("developerPayload", developerPayload);
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0,
                    buy, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            ArrayList<String> dataList = new ArrayList<>();
            for (JSONObject purchase : owned.values()) {
                dataList.add(purchase.toString());
            }
            // Only the data list is filled here. The Play service also returns
            // INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
