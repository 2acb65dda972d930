/*
 * Runs Facebook login, logout and friend Graph requests for FacebookSDK and reports login results
 * through its native callbacks. login decides between the login UI and an immediate success from a
 * stored HasToken preference and the current access token; a successful login stores the flag. The
 * token field is updated by login, by FacebookSDK's token tracker and cleared by logout, which
 * also revokes permissions and clears the flag.
 */
package sdk;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;

import org.cocos2dx.cpp.CocosActivity;

class FacebookSDKHelper {

    /**
     * Back-reference used for native result calls and for the shared game request dialog.
     */
    private final FacebookSDK sdk;

    /**
     * Copied at construction, so FacebookSDK must create its callbackManager before building this
     * helper.
     */
    private final CallbackManager callbackManager;

    /**
     * Marker saved under the HasToken preference on success; login compares it with equals, so a
     * missing preference never matches.
     */
    static final String TOKEN_FLAG = "token=7777777";

    /**
     * Latest access token known here, which may be null.
     */
    private AccessToken token;

    FacebookSDKHelper(FacebookSDK sdk) {
        this.sdk = sdk;
        this.callbackManager = sdk.callbackManager;
    }

    private boolean isLogining;

    final void login() {
        // TOKEN_FLAG.equals is called on the constant, so a null result from the preference lookup
        // simply counts as no flag.
        String hasToken = PreferencesHelper.getSharedString("HasToken");
        SimpleLog.log("登陆触发 token = " + hasToken);

        token = AccessToken.getCurrentAccessToken();

        // Without the stored flag, or when the flag has outlived the token (for example after an
        // expiry), this shows the login UI. A new callback is registered on every such call.
        if (!TOKEN_FLAG.equals(hasToken) || token == null) {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            permissions.add("user_friends");

            // Both cancel and error report to native code without touching the stored flag.
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    SimpleLog.log("登陆成功");
                    isLogining = false;
                    // The flag is saved only on success. A cancel or error leaves it unset so the
                    // next call prompts again. Success tells native code, as the stored-flag path does.
                    PreferencesHelper.putSharedString("HasToken", TOKEN_FLAG);
                    token = loginResult.getAccessToken();
                    sdk.nativeLoginSuccess(token.getUserId());

                }

                @Override
                public void onCancel() {
                    SimpleLog.log("登陆取消");
                    sdk.nativeLoginCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    SimpleLog.log("登陆失败");
                    sdk.nativeLoginFail();
                }
            });
            // The login result returns through callbackManager when FacebookSDK forwards
            // onActivityResult.
            loginManager.logInWithReadPermissions(CocosActivity.getActivity(), permissions);

        } else {
            SimpleLog.log("登陆成功 ");

            if (token != null) {
                // The stored-flag path reports the current token's user id just as a fresh login
                // does.
                String userId = token.getUserId();
                sdk.nativeLoginSuccess(userId);
            }
        }
    }

    /**
     * Called by FacebookSDK's tracker; the token is null after a logout or expiry.
     */
    void onAccessTokenChanged(AccessToken token) {
        SimpleLog.log("enter Helper Token");
        this.token = token;
    }

    void onCurrProfileChanged(Profile profile) {
        SimpleLog.log("enter Helper onCurrProfileChanged");
    }

    void logout() {
        LoginManager loginManager = LoginManager.getInstance();
        if (token != null) {
            SimpleLog.log("enter loginout");

            // An async DELETE on me/permissions revokes the app's permissions with the token held
            // at that moment, before the field is cleared.
            GraphRequest deleteRequest = GraphRequest.newDeleteObjectRequest(
                    token,
                    "me/permissions/",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            SimpleLog.log("login out facebook");
                        }
                    });
            deleteRequest.executeAsync();
            token = null;
            loginManager.logOut();
        }
        // The flag is cleared and native code told about the logout even when there was no token.
        PreferencesHelper.putSharedString("HasToken", "");
        sdk.nativeLogoutSuccess();
    }


    public void inviteFriends(String friendId) {
        // Opens the game request dialog addressed to the single given id.
        sdk.requestDialog.show(new GameRequestContent.Builder().setTo(friendId).build());
    }

    public void getFriends(GraphRequest.Callback callback) {
        // A null callback sends no request.
        if (callback != null) {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null,
                    HttpMethod.GET, callback);

            request.executeAsync();
        }

    }

    public void getTaggableFriends(GraphRequest.Callback callback) {
        // Unlike getFriends, this sends the request even when callback is null; both use the SDK's
        // current token, not the token field.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/taggable_friends", null, HttpMethod.GET, callback);
        request.executeAsync();
    }


}
