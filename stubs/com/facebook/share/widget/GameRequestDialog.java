// Stand-in for the Facebook SDK's GameRequestDialog. show starts the Facebook game request activity
// (absent here: whoever runs the app plays it) for result with ACTION_GAME_REQUEST, REQUEST_CODE and
// the recipient in EXTRA_TO. The result, handed to CallbackManager.onActivityResult, answers the
// registered callback: RESULT_OK with EXTRA_REQUEST_ID (and EXTRA_RECIPIENTS) is onSuccess;
// RESULT_CANCELED is onCancel; anything else is onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_RECIPIENTS = "recipients";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String requestId = data == null ? null : data.getStringExtra(EXTRA_REQUEST_ID);
                if (resultCode == Activity.RESULT_OK && requestId != null) {
                    callback.onSuccess(new Result(requestId, data.getStringArrayListExtra(EXTRA_RECIPIENTS)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("game request failed: result " + resultCode
                            + (resultCode == Activity.RESULT_OK ? " without request id" : "")));
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra(EXTRA_TO, content.getTo());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
