/*
 * Stand-in for Google Play services' GoogleApiClient (not served here): a connection to the
 * services. The only service offered is location, which the platform's LocationManager serves, so
 * connect() succeeds when the context has a LocationManager and fails with SERVICE_MISSING when it
 * has none; either answer is posted on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.callbacks = builder.callbacks;
        this.failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    /** Does nothing while already connected. */
    public void connect() {
        if (connected) {
            return;
        }
        final boolean served = context.getSystemService(Context.LOCATION_SERVICE) != null;
        connected = served;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    for (ConnectionCallbacks c : callbacks) {
                        c.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** Location is the only service here, so the requested api is taken as given. */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Unlike Google Play services, whose build throws IllegalArgumentException when no api was
         * added, this stub builds a client without one.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
