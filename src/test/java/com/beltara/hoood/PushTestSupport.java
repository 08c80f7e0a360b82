/*
 * Test helpers that put the Beltara push part into the state of a fresh app process and wait for
 * its work to finish. startProcess resets the part's statics and creates its context provider,
 * fcmWithToken creates the FCM receiver service with a token, and waitFor/await poll for the
 * replies the part handles on its own pool.
 */
package com.beltara.hoood;

import com.beltara.hoood.notifications.BeltaraFcmReceiver;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** The push part's start for tests, as an app process starts it. */
public final class PushTestSupport {
    public static final String API_KEY = "test-api-key";

    private PushTestSupport() {
    }

    /**
     * A process start: the part's statics as at start (Robolectric keeps them from one test to the
     * next), then the manifest's BeltaraContextProvider created, which Robolectric leaves to tests.
     */
    public static void startProcess() throws Exception {
        // Reflection reaches private statics: sInitialized goes back to FALSE and the builder,
        // token and callback go back to null, so the earlier test's init has no effect.
        for (String name : new String[]{"mBeltaraBuilder", "mToken", "iBeltaraResponseCallback", "sInitialized"}) {
            Field field = BeltaraHoood.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("sInitialized") ? Boolean.FALSE : null);
        }
        // Set to true so the next init sends the user registration again.
        BeltaraHoood.mSendUser = true;
        // Removes the tracker an earlier test left, so an activity is not reported twice.
        BeltaraHoood.removeTrack();
        // The provider gives the part its Context, so it has to exist before any call into the
        // part.
        Robolectric.setupContentProvider(BeltaraContextProvider.class, "com.newsplace.app.BeltaraContextProvider");
    }

    /** FCM hands the service a fresh token, as it does on an app's first start. */
    public static BeltaraFcmReceiver fcmWithToken(String token) {
        BeltaraFcmReceiver service = Robolectric.setupService(BeltaraFcmReceiver.class);
        // The service stores the token, which initWithApiKey then sends.
        service.onNewToken(token);
        return service;
    }

    /** Waits until the condition holds, 10 s at most; the replies of the part's requests come on its pool. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up quietly after 10 s instead of failing; the caller's next assertion reports what
        // went wrong.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // 20 ms between checks, so at most about 500 checks before the deadline.
            Thread.sleep(20);
        }
    }

    /** The requests under the path once there are at least count of them. */
    public static List<StandInServer.Recorded> await(StandInServer server, String path, int count) throws InterruptedException {
        // Returns what the server has even when the count was not reached in time, so the caller's
        // index or size check fails with a clear message.
        waitFor(() -> server.requests(path).size() >= count);
        return server.requests(path);
    }
}
