/*
 * Singleton that routes game calls to the active adapter. init picks the adapter from
 * CocosActivity's SDK name: "TianTuo" or "UC" leave it unset, and any other name selects
 * FacebookSDK. Every forwarding method checks the adapter for null, so calls made before init, or
 * made under those two names, do nothing. The ByHandler variants post the same call to a Handler
 * created with the singleton. postMsg sends Facebook friend queries and hands each Graph response
 * back to native code under the same message name.
 */
package sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.HashMap;

import org.cocos2dx.cpp.CocosActivity;

public class SDKManager {
    /**
     * Created when the class loads, so the Handler below binds to that thread's Looper. A plain
     * new Handler() throws if that thread has none.
     */
    private static SDKManager manager = new SDKManager();
    private SDKBase sb;
    private Handler handler = new Handler();
    public native void nativeInitSDK();

    public static SDKManager getInstance(){
        return manager;
    }
    /**
     * Unknown messages are ignored. Only sdk_inviteFriends uses param, and the friend queries
     * return response.toString() through nativePostMessage.
     */
    public void postMsg(String msg, String param){
        System.out.println("on PostMsg ----- " + msg + " "  + param);
        switch (msg){
            case "sdk_inviteFriends":
                FacebookSDK.getInstance().facebookSDKHelper.inviteFriends(param);
                break;
            case "sdk_get_taggableFriends":{ //获取可标记好友
                FacebookSDK.getInstance().facebookSDKHelper.getTaggableFriends(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        String result = response.toString();
                        CocosActivity.getActivity().nativePostMessage("sdk_get_taggableFriends", result);
                    }
                });
            }
            // This break sits outside the case's braces but still ends the case.
            break;
            case "sdk_get_friends":
                FacebookSDK.getInstance().facebookSDKHelper.getFriends(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        String result = response.toString();
                        CocosActivity.getActivity().nativePostMessage("sdk_get_friends", result);
                    }
                });
                break;
        }
    }
    public void init(Activity  context){
        // getSdkName must not return null here, since equals is called on it.
        String sdkName = CocosActivity.getActivity().getSdkName();
        if(sdkName.equals("TianTuo") || sdkName.equals("UC")){

        }else{
            // sb is never reset, so a later init under "TianTuo" or "UC" keeps the adapter chosen
            // earlier.
            sb = FacebookSDK.getInstance();
        }

        if(sb != null) {
            sb.initSDK(context);
        }
    }
    public void showFloatButton(boolean isShow){
        if(sb != null) {
            sb.setEntryVisible(isShow);
        }
    }
    public void showFloatButtonByHandler(final boolean isShow){
        // Runs on the Handler's thread later, not before this method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFloatButton(isShow);
            }
        });
    }
    public void destroyFloatButton(){
        if(sb != null) {
            sb.destroyFloatButton();
        }
    }
    public void exitSDK(){
        if(sb != null) {
            sb.exitSDK();
        }
    }
    public void login(String serverId, String serverName){
        if(sb != null) {
            sb.login(serverId, serverName);
        }
    }
    public void loginByHandler(final String serverId, final String serverName){
        handler.post(new Runnable() {
            @Override
            public void run() {
                login(serverId, serverName);
            }
        });

    }
    public void onStart(){
        if(sb != null) {
            sb.onStart();
        }
    }
    public void onRestart(){
        if(sb != null) {
            sb.onRestart();
        }
    }
    public void onResume(){
        if(sb != null) {
            sb.onResume();
        }
    }

    public void onPause(){
        if(sb != null) {
            sb.onPause();
        }
    }
    public void onStop(){
        if(sb != null) {
            sb.onStop();
        }
    }
    public void onDestory(){
        if(sb != null) {
            sb.onDestory();
        }
    }
    public void onActivityResult(int Request, int resultCode, Intent data){
        if(sb != null) {
            sb.onAcivityResult(Request, resultCode, data);
        }
    }
    public void onNewIntent( Intent data){
        if(sb != null) {
            sb.onNewIntent(data);
        }
    }
    public void submitRole(HashMap<String, String> data){
        if(sb != null) {
            sb.submitRole(data);
        }
    }
    public  void onBackPressed(){
        if(sb != null) {
            sb.onBackPressed();
        }
    }
    public void logout(){
        if(sb != null) {
            sb.logoutRole();
        }
    }
    /**
     * Returns canLogout immediately, before the posted logout runs, so the result reflects the
     * state before logging out. With no adapter it returns false and the posted logout does
     * nothing.
     */
    public boolean logoutByHandler(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });
        if(sb != null) {
            return sb.canLogout();
        }
        return false;
    }
    public void didRegister(String userId){
        if(sb != null) {
            sb.didRegister(userId);
        }
    }
    public void didRegisterByHandler(final String userId){
        handler.post(new Runnable() {
            @Override
            public void run() {
                didRegister(userId);
            }
        });
    }
    public void didLogin(HashMap<String, String> data){
        if(sb != null) {
            sb.didLogin(data);
        }
    }
    public void didLoginByHandler(final HashMap<String, String> data){
        // The map is captured by reference, so changes the caller makes before the runnable runs
        // are seen by didLogin.
        handler.post(new Runnable() {
            @Override
            public void run() {
                didLogin(data);
            }
        });
    }

    public void setEvent(String sdkName){
        if(sb != null) {
            sb.setEvent(sdkName);
        }
    }
    public void setEventByHandler(final String sdkName){
        handler.post(new Runnable() {
            @Override
            public void run() {
                setEvent(sdkName);
            }
        });
    }

    public void didPay(HashMap<String, String> data){
        if(sb != null) {
            sb.didPay(data);
        }
    }
    public void didPayByHandler(final HashMap<String, String> data){
        handler.post(new Runnable() {
            @Override
            public void run() {
                didPay(data);
            }
        });
    }


}
