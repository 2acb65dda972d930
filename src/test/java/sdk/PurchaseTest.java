/*
 * Runs the engine's pay call against a Play billing service that Robolectric binds to the billing
 * BIND intent. Each test then plays the buy screen's answer back through the activity's
 * onActivityResult and checks what reached the native engine, the ad tracking and the service's
 * owned items. beforeStart binds the service before the program starts. pay starts a purchase,
 * buyIntent unwraps the intent it launched, answer delivers the service's result for it, and owned
 * reads back what the service still holds.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.game.nativecore.PluginCore;

import org.cocos2dx.cpp.ProgramHost;
import org.cocos2dx.engine.NativeEngine;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import sdk.iaphelper.GameIAP;

public class PurchaseTest extends ProgramHost {
    @Rule
    public TestName name = new TestName();

    private StandInBillingService billing;

    @Override
    protected void beforeStart() {
        // Tests named noBilling… get no service, so binding the billing intent finds nothing.
        // billing then stays null, so those tests must not call answer, owned or setSelling.
        if (name.getMethodName().startsWith("noBilling")) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName component = new ComponentName("com.android.vending", StandInBillingService.class.getName());
        // This one service instance both serves the binder the app binds to and keeps the owned
        // items, so owned() and answer() see the purchases the app made.
        billing = Robolectric.setupService(StandInBillingService.class);
        // The component and intent filter let the BIND intent resolve to the service, and the next
        // line makes bindService for it connect to this service's binder.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, billing.onBind(bind));
    }

    @After
    public void dropIAP() {
        GameIAP.destroy();
    }

    /**
     * These values come back in the asserts: Product_Id as the buy intent's productId, Role_Id as
     * tracked User_Id, Product_Price as Currency_Amount.
     */
    private static HashMap<String, String> product() {
        HashMap<String, String> info = new HashMap<>();
        info.put("Product_Id", "gems_60");
        info.put("Product_Price", "30");
        info.put("Role_Id", "role-42");
        return info;
    }

    /** Engine's pay call; returns the buy screen's request the app started. */
    private IntentSenderRequest pay() {
        FacebookSDK.getInstance().pay(product());
        // Robolectric records the intent sender the app started for result; its requestCode is the
        // code the app expects its answer under.
        IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull("buy intent started", request);
        return request;
    }

    private static Intent buyIntent(IntentSenderRequest request) {
        // The sender wraps the BUY_INTENT PendingIntent, whose saved intent carries the
        // packageName, productId and developerPayload extras that resultFor copies into the
        // purchase.
        return shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
    }

    private void answer(int requestCode, Intent buyIntent) {
        // While selling, resultFor records the item as owned before the app sees the result;
        // otherwise it answers RESULT_CANCELED with RESPONSE_CODE 1.
        Instrumentation.ActivityResult result = billing.resultFor(buyIntent);
        shadowOf(activity).callOnActivityResult(requestCode, result.getResultCode(), result.getResultData());
    }

    private int owned() throws RemoteException {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Queries the service's binder directly with API version 3, type inapp and no continuation
        // token, bypassing the app.
        Bundle purchases = IInAppBillingService.Stub.asInterface(billing.onBind(bind))
                .getPurchases(3, activity.getPackageName(), "inapp", null);
        return purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    @Test
    public void soldPurchaseIsConsumedTrackedAndToldToEngine() throws RemoteException {
        billing.setSelling(true);
        IntentSenderRequest request = pay();
        assertEquals("gems_60", buyIntent(request).getStringExtra("productId"));

        answer(request.requestCode, buyIntent(request));

        assertEquals(1, NativeEngine.count("nativePaySuccess"));
        Map<?, ?> tracked = (Map<?, ?>) PluginCore.calls("GameAdTracking", "nativeOnPay").get(0).arg(0);
        assertEquals("role-42", tracked.get("User_Id"));
        assertEquals("30", tracked.get("Currency_Amount"));
        // Zero owned items means the app consumed the purchase token it got.
        assertEquals("consumed", 0, owned());
    }

    @Test
    public void cancelledPurchaseChangesNothing() throws RemoteException {
        // Selling is left off, so the result is a cancel and resultFor adds nothing owned.
        IntentSenderRequest request = pay();

        answer(request.requestCode, buyIntent(request));

        assertEquals(0, NativeEngine.count("nativePaySuccess"));
        assertTrue(PluginCore.calls("GameAdTracking", "nativeOnPay").isEmpty());
        assertEquals(0, owned());
    }

    @Test
    public void resultUnderOtherRequestCodeIsIgnoredAndNextPayConsumesTheOwnedItem() throws RemoteException {
        billing.setSelling(true);
        IntentSenderRequest request = pay();

        // A result under requestCode + 1 is not taken as this purchase, yet the service already
        // counts gems_60 as owned, hence owned() is 1.
        answer(request.requestCode + 1, buyIntent(request));

        assertEquals(0, NativeEngine.count("nativePaySuccess"));
        assertTrue(PluginCore.calls("GameAdTracking", "nativeOnPay").isEmpty());
        assertEquals(1, owned());
        // While gems_60 is owned, getBuyIntent answers ITEM_ALREADY_OWNED and starts nothing, so a
        // fresh request here shows the app consumed the item before buying again.
        assertNotSame("query consumed the owned item before buying", request, pay());
    }

    @Test
    public void noBillingServiceShowsGameIapCannotUse() {
        FacebookSDK.getInstance().pay(product());

        assertEquals("game iap cannot use", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }
}
