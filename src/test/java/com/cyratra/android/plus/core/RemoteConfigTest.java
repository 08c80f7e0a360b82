package com.cyratra.android.plus.core;

import static com.cyratra.android.plus.core.CoreTestSupport.await;
import static com.cyratra.android.plus.core.CoreTestSupport.context;
import static com.cyratra.android.plus.core.CoreTestSupport.newCore;
import static com.cyratra.android.plus.core.CoreTestSupport.publisher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** The SDK plus core's init: config and localization fetched, validated, cached, applied, refreshed. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final String CONFIG_PATH = "/mobile-config/newsplace-demo/v2_0/newsplace-android/config.json";
    private StandInServer server;
    private final AtomicLong scheduledInterval = new AtomicLong(-1);
    private final RefreshScheduler scheduler = (context, storage, interval) -> scheduledInterval.set(interval);
    private final ComponentInitializer noComponents = new ComponentInitializer() {
        @Override
        public void initialize(Context context) {
        }

        @Override
        public boolean isEnabled(Context context) {
            return false;
        }
    };

    @Before
    public void setUp() {
        server = StandInServer.startAndPoint();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AtomicReference<Object> init(SdkPlusCore core, String configId) {
        AtomicReference<Object> result = new AtomicReference<>();
        core.initWithPublisherInfo(publisher(configId), noComponents, new ConfigCallback() {
            @Override
            public void onSuccess(SdkPlusCore initialized) {
                result.set(initialized);
            }

            @Override
            public void onError(Throwable error) {
                result.set(error);
            }
        });
        return result;
    }

    @Test
    public void configIsFetchedCachedAppliedAndRefreshed() throws Exception {
        SdkPlusCore core = newCore(scheduler);
        AtomicReference<Object> result = init(core, "newsplace-android");
        assertTrue(await(() -> result.get() != null));

        assertEquals(core, result.get());
        assertTrue(core.isInitialized());
        assertEquals("7c1f4e2a9b3d4c5e8f60a1b2c3d4e5f6", core.getSdkPlusConfig().getCoreConfig().getTaboolaApiKey());
        assertEquals("NewsPlace", core.getPublisherName());
        assertEquals("Top stories", core.getLocalizationStrings().getSubText());
        assertEquals(21600000L, scheduledInterval.get());
        assertEquals(1, server.requests(CONFIG_PATH).size());
        assertEquals(1, server.requests("/mobile-config/newsplace-demo/localization.json").size());

        // a second start applies the cached configs at once, then refreshes them from the CDN
        SdkPlusCore restarted = newCore(scheduler);
        AtomicReference<Object> cached = init(restarted, "newsplace-android");
        assertEquals(restarted, cached.get());
        assertEquals("Top stories", restarted.getLocalizationStrings().getSubText());
        assertTrue(await(() -> server.requests(CONFIG_PATH).size() == 2));

        // the refresh the RemoteConfigRefreshWork runs stores the config fetched anew
        SharedPreferences prefs = context().getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
        prefs.edit().remove("NEW_SDK_CONFIG_JSON_v1_2").commit();
        AtomicReference<Object> refreshed = new AtomicReference<>();
        restarted.getConfigManager().triggerAsyncConfigUpdate(new ConfigManager.ConfigUpdateCallback() {
            @Override
            public void onSuccess() {
                refreshed.set(true);
            }

            @Override
            public void onFailure(Throwable t) {
                refreshed.set(t);
            }
        });
        assertTrue(await(() -> refreshed.get() != null));
        assertEquals(true, refreshed.get());
        assertTrue(prefs.getString("NEW_SDK_CONFIG_JSON_v1_2", "").contains("7c1f4e2a9b3d4c5e8f60a1b2c3d4e5f6"));
    }

    @Test
    public void configFailingValidationAnswersTheErrorPath() throws Exception {
        SdkPlusCore core = newCore(scheduler);
        AtomicReference<Object> result = init(core, "newsplace-android-invalid");
        assertTrue(await(() -> result.get() != null));

        assertEquals("SDK+ Core config is invalid", ((Throwable) result.get()).getMessage());
        assertFalse(core.isInitialized());
        assertNull(core.getSdkPlusConfig());
        assertEquals(-1L, scheduledInterval.get());
    }
}
