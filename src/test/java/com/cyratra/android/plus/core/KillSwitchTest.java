/*
 * Tests the kill switch from two sides. In the first, the core registers the default
 * uncaught-exception handler; the test calls that handler directly with synthetic crashes, then
 * reads the crash-block state against the default `FrequentCrashBlockConfig` threshold. In the
 * second, the blocked-device check is fed configs parsed from JSON that either do or do not list
 * the current device model.
 */
package com.cyratra.android.plus.core;

import static com.cyratra.android.plus.core.CoreTestSupport.context;
import static com.cyratra.android.plus.core.CoreTestSupport.newCore;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.KillSwitchChecker;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Crashes from SDK plus code, counted by the handler the core registers, start the kill switch. */
@RunWith(RobolectricTestRunner.class)
public class KillSwitchTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.startAndPoint();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Calls the handler directly on the test thread instead of throwing, so no thread dies. It
     * relies on the core having installed its handler as the default.
     */
    private static void crash(int n) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("sdk plus crash " + n));
    }

    @Test
    public void crashBlockStartsPastTheThresholdAndNotBefore() throws Exception {
        // The core is built only for its side effect: registering the crash-counting handler.
        newCore((context, storage, interval) -> { });
        // the handler is set up on a worker thread and registered on the main thread
        for (int i = 0; i < 50; i++) {
            // This is a fixed wait of about 1 s of sleeps with idles in between, not a condition
            // poll, because there is no signal for when registration is done.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FrequentCrashBlockConfig defaults = new FrequentCrashBlockConfig();

        // Exactly threshold-many crashes must leave the block off, and one more must turn it on.
        // For example, with a threshold of 5, crashes 1 to 5 keep it inactive and the sixth
        // (labelled 99) activates it.
        for (int i = 1; i <= defaults.getExceptionCountThreshold(); i++) {
            crash(i);
        }
        assertFalse(KillSwitchChecker.isCrashBlockActive(context(), defaults));

        crash(99);
        assertTrue(KillSwitchChecker.isCrashBlockActive(context(), defaults));
    }

    @Test
    public void blockedDeviceModelIsRefused() {
        Gson gson = new Gson();
        // The current device's model name is placed in `blockedDevices`, so this config must
        // refuse this device.
        KillSwitchConfig blocking = gson.fromJson("{\"blockedDevices\":[\"" + TBDeviceInfoUtil.getDeviceModelName() + "\"]}",
                KillSwitchConfig.class);
        // A model name other than the device's, so this config must let the device through.
        KillSwitchConfig other = gson.fromJson("{\"blockedDevices\":[\"acme X1\"]}", KillSwitchConfig.class);

        assertFalse(KillSwitchChecker.isDeviceNotBlocked(blocking));
        assertTrue(KillSwitchChecker.isDeviceNotBlocked(other));
    }
}
