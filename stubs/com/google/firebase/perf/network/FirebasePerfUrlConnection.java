// Stand-in for Firebase Performance's URL connection instrumentation (not served by any registry):
// hands back a connection to the same URL, opened through the one endpoint setting.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import standin.Endpoints;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** A connection (not yet connected) to the wrapped connection's URL, resolved by {@link Endpoints}. */
    public static Object instrument(Object wrapped) throws IOException {
        if (!(wrapped instanceof URLConnection)) {
            return wrapped;
        }
        URL url = ((URLConnection) wrapped).getURL();
        // Replaces the wrapped connection, losing its settings; the real call instruments that
        // same connection.
        return new URL(Endpoints.resolve(url.toString())).openConnection();
    }
}
