// Test-host stand-in for an app store's install-referrer client (not served by any registry). AppsFlyer
// references it; on Android a missing copy is only looked up when that store is installed, while
// Robolectric's bytecode instrumentation of AppsFlyer loads it at once. This store is never installed
// here: a connection always finishes as not supported.
package com.miui.referrer.api;

import android.content.Context;

public class GetAppsReferrerClient {
    /** The answer that the store's service is not there. */
    public static final int FEATURE_NOT_SUPPORTED = 2;
    /**
     * Mirrors a Kotlin companion object, so Java callers reach the builder as
     * GetAppsReferrerClient.Companion.newBuilder(context).
     */
    public static final Companion Companion = new Companion();

    /**
     * Private: only Builder.build creates clients.
     */
    private GetAppsReferrerClient() {
    }

    /**
     * Answers at once, on the caller's thread, with FEATURE_NOT_SUPPORTED;
     * onGetAppsServiceDisconnected is never called.
     */
    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Always throws: isReady is always false, and no details object is ever created.
     */
    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("not connected");
    }

    public void endConnection() {
    }

    public static final class Companion {
        /**
         * The context is ignored; every builder yields a client that behaves the same.
         */
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }
}
