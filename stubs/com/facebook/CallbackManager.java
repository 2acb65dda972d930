// Stand-in for the Facebook SDK's CallbackManager: it hands an activity result to the handler that
// LoginManager or GameRequestDialog registered for the request code they started their activity with.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

public class CallbackManager {
    /** Answers the result of one activity started for result. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final HashMap<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    /** A later registration for the same request code replaces the earlier one. */
    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns false for request codes nothing registered. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
