/*
 * Abstract contract that each login and payment adapter fills in: setup, floating entry button,
 * login flow, role and payment events, and forwarding of Activity lifecycle and back-key calls.
 * The native methods let an adapter report login, user-switch, logout and payment outcomes to the
 * game's native library and read the server id and URLs from it. The one concrete method, exitSDK,
 * asks for confirmation before closing the app.
 */
package sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

import org.cocos2dx.cpp.CocosActivity;

public abstract class SDKBase {
    public abstract void setEntryVisible(boolean isShow);

    public abstract void initSDK(Activity activity);
    public abstract void destroyFloatButton();
    public abstract void login(String serverId, String serverName);
    public abstract void loginResult(int result);
    public abstract void loginRole();

    /**
     * These bodies live in the linked native library and are bound by the class's full name,
     * sdk.SDKBase. Renaming or moving the class makes calls fail with UnsatisfiedLinkError.
     */
    public native void nativeLoginSuccess(String name);
    public native void nativeSwitchUserSuccess(String name);
    public native String nativeGetServerId();
    public native String nativeGetServerUrl();
    public native String nativeGetPayCallbackUrl();
    public native void nativeLogoutSuccess();
    public native void nativeLoginFail();
    public native void nativeLoginCancel();
    public native void nativeSwitchUserFail();
    public native void nativePaySuccess();

    /**
     * 创建浮标。
     * @param activity 创建的游戏Activity
     */
    public abstract void createFloatButton(Activity activity);

    public abstract void onPause();
    public abstract void onResume();
    public abstract void onRestart();
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onDestory();
    public abstract void onAcivityResult(int Request, int resultCode, Intent data);
    public abstract void onNewIntent(Intent data);
    public abstract void submitRole(HashMap<String, String> data);
    public abstract  void pay(float value, String tag);
    public abstract void onBackPressed();
    /**
     * SDKManager.logoutByHandler returns this value straight to its caller.
     */
    public abstract boolean canLogout();
    public abstract void logoutRole();
    public abstract void createRole();
    public abstract void setEvent(String sdkName);
    public abstract void didLogin(HashMap<String, String> data);
    public abstract void didRegister(String userId);
    public abstract void didPay(HashMap<String, String> data);
    /**
     * Builds a dialog on the CocosActivity instance, not on an Activity argument, so it must run
     * on the UI thread after that activity exists.
     */
    public void exitSDK(){
        AlertDialog.Builder builder = new AlertDialog.Builder(CocosActivity.getActivity());
        builder.setTitle("确定要退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CocosActivity.getActivity().finish();
                // Ends the process at once after requesting finish, so lifecycle callbacks that
                // finish would trigger may never run.
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
