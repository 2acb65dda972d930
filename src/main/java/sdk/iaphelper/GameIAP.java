package sdk.iaphelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.cpp.CocosActivity;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.FacebookSDK;

/**
 * In-app purchases over Google Play's billing service (version 3). startup binds the service, a
 * purchase is a buy intent started for result, and the result comes back through
 * onActivityResult. Items are consumables: each one is consumed once it is bought.
 */
public class GameIAP {
    private static final String TAG = "GameIAP";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";
    /** Request code of the buy intent; results with any other code are not ours. */
    static final int REQUEST_CODE_BUY = 10001;

    private static GameIAP _instance;

    private Context context;
    private IInAppBillingService service;
    private boolean bound;
    private boolean iapOK;

    /**
     * iapOK turns true only from this callback, and only when isBillingSupported answers 0. A
     * RemoteException leaves it false.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
            try {
                iapOK = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "isBillingSupported failed", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection drops the service, so isGameIAPOK reads false until it connects
            // again.
            service = null;
            iapOK = false;
        }
    };

    private GameIAP() {
    }

    public static GameIAP instence() {
        if (_instance == null) {
            _instance = new GameIAP();
        }
        return _instance;
    }

    /**
     * Binds the billing service when the device has one; isGameIAPOK turns true once it is
     * connected and supports in-app items.
     */
    public void startup() {
        context = CocosActivity.getActivity();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The intent is limited to the Play Store package, because implicit service intents are
        // refused from Android 5 on.
        intent.setPackage("com.android.vending");
        // With no service on the device, bound stays false, so destroy never unbinds.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            Log.w(TAG, "no billing service on this device");
            return;
        }
        // bindService only starts the connection; isGameIAPOK stays false until onServiceConnected
        // runs.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isGameIAPOK() {
        return iapOK;
    }

    /**
     * Reads the items already owned and consumes them, so consumables can be bought again. Runs
     * on the calling thread.
     */
    public void query() {
        try {
            // A null continuation token asks for the first page of owned items.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
            if (owned.getInt("RESPONSE_CODE") != 0) {
                Log.w(TAG, "getPurchases response " + owned.getInt("RESPONSE_CODE"));
                return;
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (dataList != null) {
                // An exception on one item ends the loop, and the remaining items stay owned until
                // the next query.
                for (String purchaseData : dataList) {
                    consume(purchaseData);
                }
            }
        } catch (RemoteException | JSONException e) {
            Log.e(TAG, "query failed", e);
        }
    }

    /**
     * Asks for a buy intent for productInfo's Product_Id and starts it for result from the
     * activity. The buyer's Role_Id goes along as the developer payload.
     */
    public void payForProduct(HashMap<String, String> productInfo) {
        Activity activity = CocosActivity.getActivity();
        try {
            // Role_Id travels as the developer payload and comes back inside the purchase data.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(),
                    productInfo.get("Product_Id"), ITEM_TYPE, productInfo.get("Role_Id"));
            // Any response but 0, such as an item still owned and not yet consumed, ends here
            // before the purchase flow starts.
            if (buy.getInt("RESPONSE_CODE") != 0) {
                Log.w(TAG, "getBuyIntent response " + buy.getInt("RESPONSE_CODE"));
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // The result returns to the activity's onActivityResult under REQUEST_CODE_BUY.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY,
                    new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            Log.e(TAG, "payForProduct failed", e);
        }
    }

    /**
     * Handles only REQUEST_CODE_BUY. A completed purchase is consumed, tracked by
     * FacebookSDK.didPay and reported to the engine; a cancelled or failed one changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_BUY) {
            return;
        }
        // A completed purchase needs RESULT_OK, RESPONSE_CODE 0 and purchase data; anything else
        // is left alone.
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra("RESPONSE_CODE", -1) != 0
                || data.getStringExtra("INAPP_PURCHASE_DATA") == null) {
            Log.d(TAG, "purchase not completed, result " + resultCode);
            return;
        }
        try {
            consume(data.getStringExtra("INAPP_PURCHASE_DATA"));
        } catch (RemoteException | JSONException e) {
            Log.e(TAG, "consume failed", e);
        }
        // The payment is reported even when consuming failed; the item then stays owned until
        // query consumes it.
        FacebookSDK.getInstance().didPay();
        FacebookSDK.getInstance().nativePaySuccess();
    }

    private void consume(String purchaseData) throws RemoteException, JSONException {
        // consumePurchase takes the purchaseToken field of the purchase JSON.
        String token = new JSONObject(purchaseData).getString("purchaseToken");
        // The response is only logged, and a non-zero one leaves the item owned.
        int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
        Log.d(TAG, "consume " + token + " response " + response);
    }

    /**
     * Unbinds the billing service and drops the instance; the next instence() starts over.
     */
    public static void destroy() {
        // bound is true only when bindService succeeded, so a device without the service is never
        // unbound.
        if (_instance != null && _instance.bound) {
            _instance.context.unbindService(_instance.connection);
        }
        _instance = null;
    }
}
