/*
 * Checks that ConfigManager2 fetches the publisher's config from the local server and applies it.
 * Building the manager is enough to start the fetch. The test then runs the main looper until the
 * loaded values reach EventsManager, and checks them there, in the manager's own getter and in the
 * recorded request.
 */
package com.cyratra.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cyratra.android.SdkCore;
import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.gueh.GlobalUncaughtExceptionHandler;
import com.cyratra.android.utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The core config loader fetches the publisher's config, and its callback loads and applies it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManager2Test {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.startAndPoint();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadedConfigIsAppliedToTheGlobalComponents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The publisher name goes into the config path,
        // /mobile-config/newsplace-demo/confV1_0/config.json.
        PreferencesHelper.setPublisher(context, "newsplace-demo");
        SdkCore sdkCore = new SdkCore(context);
        // EventsManager uses the core's HTTP manager, and its max queue size is the value that
        // changes when the config is applied.
        EventsManager eventsManager = new EventsManager(sdkCore.getNetworkManager().getHttpManager());

        // Only the constructor is called, so it is what starts the fetch.
        ConfigManager2 configManager = new ConfigManager2(sdkCore.getNetworkManager(),
                GlobalUncaughtExceptionHandler.getInstance(), eventsManager);

        long end = System.currentTimeMillis() + 10_000;
        // The fetched config is applied through the main looper, so the loop idles it on every
        // pass; a max queue size of 20 shows it has been applied.
        while (eventsManager.getMaxQueueSize() != 20 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, eventsManager.getMaxQueueSize());
        // The manager returns the loaded "true", not the fallback "false".
        assertEquals("true", configManager.getConfigString("setGUEH", "false"));
        // The fetch's query carries ui=tci as well as the path.
        assertTrue(server.requests("/mobile-config/newsplace-demo/confV1_0/config.json").get(0).getQuery().contains("ui=tci"));
    }
}
