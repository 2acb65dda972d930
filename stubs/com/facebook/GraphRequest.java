// Stand-in for the Facebook SDK's GraphRequest. There is no Graph server here: executeAsync sends
// nothing and posts to the main thread a GraphResponse for the request's path carrying an error
// that says so.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /**
     * accessToken and parameters are ignored here, whereas the SDK's request sends them.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, id, null, HttpMethod.DELETE, callback);
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(graphPath, new FacebookRequestError(
                "no Graph server here: " + httpMethod + " " + graphPath + " was not sent"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
