// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): the real
// client binds to the Play services app on a device, which can't be had here. This one connects at
// once (onConnected runs on the main thread) and gives LocationServices.FusedLocationApi its context.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(this);
        }
    }

    /** Called when the client disconnects, so what was requested through it ends with it. */
    public interface DisconnectHook {
        void onDisconnect();
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DisconnectHook> disconnectHooks = new ArrayList<>();
    private boolean connecting;
    private boolean connected;

    private final Runnable finishConnecting = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        this.context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    /** Connects; onConnected follows on the main thread. Does nothing while connecting or connected. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        mainHandler.post(finishConnecting);
    }

    /** Disconnects and drops what was requested through this client; no callback follows. */
    public void disconnect() {
        mainHandler.removeCallbacks(finishConnecting);
        connecting = false;
        connected = false;
        for (DisconnectHook hook : new ArrayList<>(disconnectHooks)) {
            hook.onDisconnect();
        }
        disconnectHooks.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /** The application context the client was built with (for the stand-in location API). */
    public Context getContext() {
        return context;
    }

    /** Registers something to undo on disconnect (used by the stand-in location API). */
    public void addDisconnectHook(DisconnectHook hook) {
        disconnectHooks.add(hook);
    }
}
