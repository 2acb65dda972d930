/*
 * Drives SDKManager's Facebook login, logout, friend queries, invite and the back-key exit dialog
 * from the engine's side, answering Facebook's activity result through Robolectric. A successful
 * login leaves a HasToken flag in PreferencesHelper; with that flag and a current AccessToken the
 * next loginByHandler reports success without starting Facebook, and with the flag but no token it
 * starts Facebook again. The current token is static, so forgetToken clears it after each test to
 * keep it out of the next one.
 */
package sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;

import org.cocos2dx.cpp.ProgramHost;
import org.cocos2dx.engine.NativeEngine;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class FacebookLoginTest extends ProgramHost {

    @After
    public void forgetToken() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The engine's login call; returns the Facebook login the app started, or null. */
    private IntentForResult engineLogin() {
        // idle(10) runs the posted work; a started activity must use LoginManager's request code,
        // and null means no Facebook screen was started.
        SDKManager.getInstance().loginByHandler("1", "server");
        idle(10);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            assertEquals(LoginManager.REQUEST_CODE, started.requestCode);
        }
        return started;
    }

    /**
     * Builds Facebook's answer with token and user id as extras, or an empty intent when token is
     * null as in the cancel and error cases, and delivers it against the login's own intent.
     */
    private void facebookAnswers(IntentForResult login, int resultCode, String token, String userId) {
        Intent data = new Intent();
        if (token != null) {
            data.putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, userId);
        }
        shadowOf(activity).receiveResult(login.intent, resultCode, data);
    }

    @Test
    public void loginWithTokenTellsEngineAndNextLoginUsesStoredFlag() {
        facebookAnswers(engineLogin(), Activity.RESULT_OK, "EAAB-token", "1001");

        assertArrayEquals(new Object[]{"1001"}, NativeEngine.last("nativeLoginSuccess"));
        // Flag and token are both still set, so the second login starts no Facebook screen and
        // still reports a second nativeLoginSuccess.
        assertNull("no Facebook login the second time", engineLogin());
        assertEquals(2, NativeEngine.count("nativeLoginSuccess"));
    }

    @Test
    public void cancelAndErrorTellEngineAndLeaveNoFlag() {
        facebookAnswers(engineLogin(), Activity.RESULT_CANCELED, null, null);
        assertEquals(1, NativeEngine.count("nativeLoginCancel"));

        IntentForResult again = engineLogin();
        assertNotNull("still asks Facebook after a cancel", again);
        // RESULT_OK without a token counts as a failure, not a success, and leaves no current
        // token.
        facebookAnswers(again, Activity.RESULT_OK, null, null);
        assertEquals(1, NativeEngine.count("nativeLoginFail"));
        assertEquals(0, NativeEngine.count("nativeLoginSuccess"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void logoutClearsFlagAndTokenAndTellsEngine() {
        facebookAnswers(engineLogin(), Activity.RESULT_OK, "EAAB-token", "1001");

        assertTrue(SDKManager.getInstance().logoutByHandler());
        idle(10);

        assertEquals(1, NativeEngine.count("nativeLogoutSuccess"));
        assertNull(AccessToken.getCurrentAccessToken());
        // After logout the flag reads as the empty string, so the next login starts Facebook
        // again.
        assertEquals("", PreferencesHelper.getSharedString("HasToken"));
        assertNotNull("the next login asks Facebook again", engineLogin());
    }

    /** The stored flag can outlive the token: login then asks Facebook again, and logout still clears the flag. */
    @Test
    public void flagWithoutTokenAsksFacebookAndLogoutClearsIt() {
        facebookAnswers(engineLogin(), Activity.RESULT_OK, "EAAB-token", "1001");
        // Clearing only the token leaves the stored flag set.
        AccessToken.setCurrentAccessToken(null);

        assertNotNull(engineLogin());
        assertTrue(SDKManager.getInstance().logoutByHandler());
        idle(10);
        assertEquals("", PreferencesHelper.getSharedString("HasToken"));
    }

    @Test
    public void friendQueriesPostGraphAnswerToEngine() {
        // Each query posts its own message name back through nativePostMessage, with a payload
        // containing the Graph path /me/friends or /me/taggable_friends.
        SDKManager.getInstance().postMsg("sdk_get_friends", "");
        idle(10);
        Object[] posted = NativeEngine.last("nativePostMessage");
        assertEquals("sdk_get_friends", posted[0]);
        assertTrue((String) posted[1], ((String) posted[1]).contains("/me/friends"));

        SDKManager.getInstance().postMsg("sdk_get_taggableFriends", "");
        idle(10);
        posted = NativeEngine.last("nativePostMessage");
        assertEquals("sdk_get_taggableFriends", posted[0]);
        assertTrue((String) posted[1], ((String) posted[1]).contains("/me/taggable_friends"));
    }

    @Test
    public void inviteShowsGameRequestToThatFriend() {
        // The payload friend-7 becomes the request's to extra, under GameRequestDialog's request
        // code.
        SDKManager.getInstance().postMsg("sdk_inviteFriends", "friend-7");

        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameRequestDialog.REQUEST_CODE, request.requestCode);
        assertEquals("friend-7", request.intent.getStringExtra(GameRequestDialog.EXTRA_TO));
    }

    @Test
    public void backShowsExitDialogThatCancelKeeps() {
        // Back shows the exit confirmation; its negative button dismisses it and the activity does
        // not finish.
        activity.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
