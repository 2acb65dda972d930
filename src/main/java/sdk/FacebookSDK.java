/*
 * Singleton SDKBase implementation that joins Facebook login, in-app purchases through GameIAP,
 * and ad tracking of payments. initSDK must run first: it initializes the Facebook SDK and app
 * events, creates the callbackManager before the FacebookSDKHelper that captures it, installs
 * token and profile trackers that forward to the helper, starts GameIAP and registers the game
 * request dialog. Login and logout are delegated to the helper, pay goes to GameIAP, and
 * onAcivityResult forwards activity results to both GameIAP and the callbackManager. Most
 * lifecycle and role hooks have empty bodies.
 */
package sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.GameRequestDialog;
import com.game.framework.java.GameAdTracking;

import java.util.HashMap;

import org.cocos2dx.cpp.CocosActivity;

import sdk.iaphelper.GameIAP;

public class FacebookSDK extends SDKBase {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FacebookSDK _instance;
    /**
     * Read once by the FacebookSDKHelper constructor, so it has to be set before the helper is
     * built.
     */
    CallbackManager callbackManager;
    /**
     * Stored by pay(HashMap) and read by didPay, so didPay needs an earlier pay call.
     */
    HashMap<String, String> payInfo;

    FacebookSDKHelper facebookSDKHelper;
    /**
     * Shown by FacebookSDKHelper.inviteFriends.
     */
    GameRequestDialog requestDialog;

    private FacebookSDK() {
    }

    public static FacebookSDK getInstance() {
        if (_instance == null) {
            _instance = new FacebookSDK();
        }
        return _instance;
    }

    @Override
    public void initSDK(Activity context) {
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);

        callbackManager = CallbackManager.Factory.create();
        // Must follow the callbackManager line, because the helper copies that field in its
        // constructor.
        facebookSDKHelper = new FacebookSDKHelper(this);
        // The trackers are not stored; each change is forwarded to the helper, which keeps the
        // newest token.
        new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                facebookSDKHelper.onAccessTokenChanged(currentToken);
            }
        };
        new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                facebookSDKHelper.onCurrProfileChanged(currentProfile);
            }
        };

        GameIAP.instence().startup();

        requestDialog = new GameRequestDialog(CocosActivity.getActivity());

        // The result reaches this callback only through callbackManager, which onAcivityResult
        // feeds.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                System.out.println("invite success >>>>> ");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("error = " + error);
            }
        });
    }

    /**
     * Keeps the product map for didPay, then queries and buys only when GameIAP reports it is
     * usable; otherwise it only logs and shows a toast.
     */
    public void pay(HashMap<String, String> mProductionInfo) {

        payInfo = mProductionInfo;
        if (GameIAP.instence().isGameIAPOK()) {
            MyLog.cclog("iap ok");
            GameIAP.instence().query();

            GameIAP.instence().payForProduct(mProductionInfo);

        } else {
            MyLog.cclog("iap error");
            Toast.makeText(CocosActivity.getActivity(), "game iap cannot use", Toast.LENGTH_SHORT).show();
        }
    }

    public void didPay() {
        // Builds the tracking record from the stored payInfo, taking Role_Id as User_Id and
        // Product_Price as Currency_Amount, with fixed currency and payment type and the current
        // time in milliseconds.
        HashMap<String, String> userInfo = new HashMap<>();

        userInfo.put("User_Id", payInfo.get("Role_Id"));
        userInfo.put("Currency_Amount", payInfo.get("Product_Price"));
        userInfo.put("Currency_Type", "CNY");
        userInfo.put("Payment_Type", "支付宝");
        userInfo.put("Payment_Time", String.valueOf(System.currentTimeMillis()));

        GameAdTracking adTracking = GameAdTracking.getInstance();
        adTracking.onPay(userInfo);
        Log.d("[Info][AnySDK]", "adTrack 支付 " + userInfo.get("Order_Id"));
    }

    @Override
    public void pay(float cost, String orderID) {
    }

    @Override
    public void setEntryVisible(boolean visible) {

    }

    @Override
    public void loginResult(int state) {

    }

    @Override
    public void createFloatButton(Activity context) {

    }

    @Override
    public void destroyFloatButton() {
        MyLog.d("Facebook SDK", "iap ok = "+GameIAP.instence().isGameIAPOK());
        // GameIAP is destroyed only when it reports it is usable.
        if (GameIAP.instence().isGameIAPOK()) {
            GameIAP.destroy();
        }
    }

    @Override
    public boolean canLogout() {
        return true;
    }

    @Override
    public void submitRole(HashMap<String, String> map) {

    }

    @Override
    public void login(String serverId, String serverName) {
        SimpleLog.log("login");
        facebookSDKHelper.login();
    }

    @Override
    public void createRole() {

    }

    @Override
    public void loginRole() {

    }

    @Override
    public void logoutRole() {
        SimpleLog.log("logout");
        facebookSDKHelper.logout();
    }

    @Override
    public void setEvent(String eventId) {

    }

    /**
     * The lifecycle hooks from here through onDestory have empty bodies.
     */
    @Override
    public void onStart() {

    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }


    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }


    @Override
    public void onAcivityResult(int requestCode, int resultCode, Intent data) {
        // Both receivers get the result: GameIAP for purchases, callbackManager for login and game
        // request callbacks.
        GameIAP.instence().onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        // Back presses go to exitSDK from SDKBase.
        exitSDK();
    }

    @Override
    public void didLogin(HashMap<String, String> userInfo) {

    }

    @Override
    public void didRegister(String userId) {

    }

    @Override
    public void didPay(HashMap<String, String> userInfo) {

    }
}
