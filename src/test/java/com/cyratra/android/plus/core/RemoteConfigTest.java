package com.cyratra.android.plus.core;

import static com.cyratra.android.plus.core.CoreTestSupport.await;
import static com.cyratra.android.plus.core.CoreTestSupport.context;
import static com.cyratra.android.plus.core.CoreTestSupport.startSdkPlus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cyratra.android.plus.common.SdkPlusComponents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * Remote config from the app's start: TaboolaSdkPlus.init fetches, validates, caches and applies the
 * config and localization, and schedules RemoteConfigRefreshWork, which refreshes them when run.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Server path of the config; the number of requests recorded here counts how many fetches
     * happened.
     */
    private static final String CONFIG_PATH = "/mobile-config/newsplace-demo/v2_0/newsplace-android/config.json";
    /**
     * Shared-preferences key under which the fetched config JSON is cached.
     */
    private static final String CONFIG_KEY = "NEW_SDK_CONFIG_JSON_v1_2";
    private static final String API_KEY = "7c73baae1c8d483e58f7013e19c8e093";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.startAndPoint();
        // A synchronous executor runs workers on the calling thread, so a triggered run has
        // finished by the time `await` checks.
        WorkManagerTestInitHelper.initializeTestWorkManager(context(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gets the core through the async getter. `onError` is empty, so on failure this returns null
     * after the 10 s wait, and the caller's next call on it fails.
     */
    private static SdkPlusCore core() throws InterruptedException {
        AtomicReference<SdkPlusCore> core = new AtomicReference<>();
        TaboolaSdkPlus.getSdkPlusCoreAsync(new RequestCallback() {
            @Override
            public void onSuccess(SdkPlusComponents components) {
                core.set((SdkPlusCore) components);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        await(() -> core.get() != null);
        return core.get();
    }

    @Test
    public void configIsFetchedCachedAppliedAndRefreshedByTheWork() throws Exception {
        assertEquals(CoreFeature.RE_ENGAGED_NOTIFICATION, startSdkPlus("newsplace-android", CoreFeature.RE_ENGAGED_NOTIFICATION));

        SdkPlusCore core = core();
        assertEquals(API_KEY, core.getSdkPlusConfig().getCoreConfig().getTaboolaApiKey());
        assertEquals("NewsPlace", core.getPublisherName());
        assertEquals("Top stories", core.getLocalizationStrings().getSubText());
        // Mode 0 is `MODE_PRIVATE`; this is the preferences file the config cache is read from.
        SharedPreferences prefs = context().getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
        assertTrue(prefs.getString(CONFIG_KEY, "").contains(API_KEY));

        // the refresh work is scheduled at the configured interval (its first run comes at once);
        // each period it fetches the config anew and stores it
        assertEquals(21600000L, new CoreLocalStorage(context()).getRefreshIntervalMs());
        // Two config requests are expected: one from `init`, and one from the work's immediate
        // first run.
        assertTrue(await(() -> work().getState() == WorkInfo.State.ENQUEUED && server.requests(CONFIG_PATH).size() == 2));
        // The cached copy is removed, so the check below passes only if the next periodic run
        // writes it again.
        prefs.edit().remove(CONFIG_KEY).commit();
        // Marks the period as elapsed, which makes the test WorkManager run the work again.
        WorkManagerTestInitHelper.getTestDriver(context()).setPeriodDelayMet(work().getId());
        assertTrue(await(() -> prefs.getString(CONFIG_KEY, "").contains(API_KEY)));
        // The third request is the one from that periodic run.
        assertEquals(3, server.requests(CONFIG_PATH).size());
    }

    /**
     * Expects exactly one work with the tag. Checked exceptions from the future are rethrown as
     * `AssertionError`, so the helper can be called inside `await` lambdas.
     */
    private static WorkInfo work() {
        try {
            List<WorkInfo> works = WorkManager.getInstance(context()).getWorkInfosByTag(RemoteConfigRefreshWork.WORK_NAME).get();
            assertEquals(1, works.size());
            return works.get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void preReleaseOfTheMinimalVersionIsAccepted() throws Exception {
        // The default server is stopped before one with edited data takes its place.
        server.stop();
        // Sets `core._configVersion` to a pre-release of the version the test treats as minimal.
        server = CoreTestSupport.startServerWithConfig(config -> config.getAsJsonObject("core").addProperty("_configVersion", "2.0.0-rc1"));

        assertEquals(CoreFeature.RE_ENGAGED_NOTIFICATION, startSdkPlus("newsplace-android", CoreFeature.RE_ENGAGED_NOTIFICATION));
        assertEquals("2.0.0-rc1", core().getSdkPlusConfig().getCoreConfig().getConfigVersion());
    }

    @Test
    public void configFailingValidationAnswersTheErrorPath() throws Exception {
        // Requests a config id whose server data fails validation, so `init` must answer with the
        // failure.
        Object result = startSdkPlus("newsplace-android-invalid", CoreFeature.RE_ENGAGED_NOTIFICATION);

        assertEquals("SDK+ Core config is invalid", ((Throwable) result).getMessage());
        // A failed start must leave no refresh work behind.
        assertTrue(WorkManager.getInstance(context()).getWorkInfosByTag(RemoteConfigRefreshWork.WORK_NAME).get().isEmpty());
    }
}
