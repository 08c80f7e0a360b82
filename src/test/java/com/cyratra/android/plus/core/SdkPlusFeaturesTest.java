/*
 * Robolectric tests that start each SDK plus feature through CoreTestSupport.startSdkPlus, with
 * config and content coming from StandInServer. setUp installs a test WorkManager that runs work
 * on a SynchronousExecutor, and clears the TaboolaSdkPlus and HomeScreenNewsManager singletons so
 * every test builds them again. The features covered are widget items from WidgetItemsFactory and
 * the widget loader, home screen news broadcasts from HomeScreenNewsRefreshJob, hot keyword chips,
 * and the re-engaged notification worker. Other tests restart the server with edited data or
 * config before the feature starts, and one checks that each config parser refuses an incomplete
 * config.
 */
package com.cyratra.android.plus.core;

import static com.cyratra.android.plus.core.CoreTestSupport.await;
import static com.cyratra.android.plus.core.CoreTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonParser;
import com.cyratra.android.R;
import com.cyratra.android.hotkeywords.impl.HotKeywordsManager;
import com.cyratra.android.hotkeywords.impl.HotKeywordsView;
import com.cyratra.android.hotkeywords.model.HotTopics;
import com.cyratra.android.hotkeywords.parser.HotKeywordsConfigParser;
import com.cyratra.android.plus.home.screen.news.HomeScreenNewsManager;
import com.cyratra.android.plus.home.screen.news.HomeScreenNewsRefreshJob;
import com.cyratra.android.plus.home.screen.news.config.HomeScreenNewsConfigParser;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.plus.home.screen.widget.WidgetInitializer;
import com.cyratra.android.plus.home.screen.widget.WidgetItemsFactory;
import com.cyratra.android.plus.home.screen.widget.WidgetSdk;
import com.cyratra.android.plus.home.screen.widget.loader.RecommendationLoader;
import com.cyratra.android.plus.home.screen.widget.parser.WidgetConfigParser;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * The SDK plus features as TaboolaSdkPlus starts them from the bootstrap provider, with the config
 * and content from the stand-in server: the home screen widget, home screen news, hot keywords and
 * the re-engaged notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPlusFeaturesTest {
    /**
     * Reassigned by tests that restart the server, so tearDown stops whichever server is running
     * at the end.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.startAndPoint();
        // Must run before any feature starts, because the re-engaged feature enqueues its work in
        // this WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(context(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // A fresh SDK plus for each test (Robolectric keeps statics between tests).
        ReflectionHelpers.setStaticField(TaboolaSdkPlus.class, "singleton", null);
        ReflectionHelpers.setStaticField(HomeScreenNewsManager.class, "singleton", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The helper returns a feature, and it must be the one asked for.
     */
    private void start(CoreFeature feature) throws InterruptedException {
        assertEquals(feature, CoreTestSupport.startSdkPlus("newsplace-android", feature));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetListsTheRecommendedItems() throws Exception {
        start(CoreFeature.APP_WIDGET);
        WidgetItemsFactory factory = new WidgetItemsFactory(context());
        factory.onCreate();

        // Two categories of five items each.
        assertTrue(await(() -> factory.getCount() == 10));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // getViewAt returns RemoteViews. Applying them to a FrameLayout inflates a real row
            // whose title can be read.
            titles.add(text(factory.getViewAt(i).apply(context(), new FrameLayout(context())), R.id.item_title));
        }
        assertTrue(titles.contains("Ten quiet island escapes for the off season"));
        // One recommendations request for each of the two categories.
        assertEquals(2, server.requests("/recommendations").size());
    }

    @Test
    public void widgetStaysEmptyOnAnEmptyAnswer() throws Exception {
        start(CoreFeature.APP_WIDGET);
        server.stop();
        // The server restarts with a data directory whose articles.json is an empty array. The
        // property is cleared in finally so later servers use their usual data even if the start
        // fails.
        File data = Files.createTempDirectory("standin").toFile();
        Files.write(new File(data, "articles.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        System.setProperty(StandInServer.DATA_PROPERTY, data.getPath());
        try {
            server = StandInServer.startAndPoint();
        } finally {
            System.clearProperty(StandInServer.DATA_PROPERTY);
        }
        WidgetItemsFactory factory = new WidgetItemsFactory(context());
        factory.onCreate();

        // Both category requests must be made before the count is checked. The pause and the
        // looper idle let any results that are still on their way get posted.
        assertTrue(await(() -> server.requests("/recommendations").size() == 2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, factory.getCount());
        // the widget's loader answers once both categories have answered, with no category in it
        AtomicReference<Map<String, List<TBPlacement>>> answered = new AtomicReference<>();
        // A second path into the same loader: the listener captures the per-category map, which
        // must be empty, not missing.
        WidgetInitializer.initialize(new WidgetSdk.LoadCallback() {
            @Override
            public void onLoaded(WidgetSdk widgetSdk) {
                widgetSdk.registerListener(new RecommendationLoader.ResultCallback() {
                    @Override
                    public void onSuccess(Map<String, List<TBPlacement>> placementsByCategory) {
                        answered.set(placementsByCategory);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
            }
        });
        assertTrue(await(() -> answered.get() != null));
        assertTrue(answered.get().isEmpty());
    }

    /**
     * The shadow ActivityManager then reports only this app's process, at the given importance.
     */
    private void setAppImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context().getPackageName(), 1, new String[]{context().getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * Returns the first broadcast with the home screen action, or null if there is none.
     */
    private Intent homeScreenBroadcast() {
        for (Intent intent : shadowOf((Application) context()).getBroadcastIntents()) {
            if (HomeScreenNewsManager.TB_HOME_SCREEN.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void homeScreenNewsIsBroadcastWhenDueAndNotInTheForeground() throws Exception {
        start(CoreFeature.HOME_SCREEN_NEWS);
        HomeScreenNewsRefreshJob job = Robolectric.setupService(HomeScreenNewsRefreshJob.class);

        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // In the foreground, running the job and idling the looper must send no broadcast.
        job.onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(homeScreenBroadcast());

        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // As a cached process the job broadcasts, with the url to open as an extra.
        job.onStartJob(null);
        assertTrue(await(() -> homeScreenBroadcast() != null));
        assertEquals("https://www.newsplace.example/",
                homeScreenBroadcast().getStringExtra(HomeScreenNewsManager.HOME_SCREEN_URL_TO_OPEN));
    }

    @Test
    public void homeScreenNewsJobFinishesWhenTheFeatureIsOff() throws Exception {
        server.stop();
        // The config is served with the home screen feature turned off.
        server = CoreTestSupport.startServerWithConfig(config ->
                config.getAsJsonObject("homeScreenNewsConfig").addProperty("isHomeScreenFeatureEnabled", false));
        // The scheduled job comes round as the app starts, before the SDK plus has its config.
        HomeScreenNewsRefreshJob job = Robolectric.setupService(HomeScreenNewsRefreshJob.class);
        // onStartJob returns true, so the job stays open until it is finished later, here once the
        // feature starts and reads the off config.
        assertTrue(job.onStartJob(null));
        start(CoreFeature.HOME_SCREEN_NEWS);

        assertTrue(await(() -> shadowOf(job).getIsJobFinished()));
    }

    @Test
    public void hotKeywordChipsComeFromTheEndpointAndReachTheListener() throws Exception {
        // As on a device, the application context carries the manifest's app theme.
        context().setTheme(R.style.AppTheme);
        start(CoreFeature.HOT_KEYWORDS);
        AtomicReference<HotKeywordsView> view = new AtomicReference<>();
        AtomicReference<HotTopics.KeyWords> selected = new AtomicReference<>();
        // The selected::set listener records the keyword of a chip when it is checked.
        TaboolaSdkPlus.getHotKeywordsManager().fetchHotKeywords("newsplace-demo", null,
                new HotKeywordsManager.HotKeywordsLoadCallback() {
                    @Override
                    public void onViewReady(HotKeywordsView hotKeywordsView) {
                        view.set(hotKeywordsView);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, selected::set);

        // Child 1 of the container is a scroll view whose first child is the ChipGroup, so the
        // test waits until that child exists.
        assertTrue(await(() -> view.get() != null && view.get().getContainer().getChildCount() > 1));
        ViewGroup scroll = (ViewGroup) view.get().getContainer().getChildAt(1);
        ChipGroup chips = (ChipGroup) scroll.getChildAt(0);
        assertEquals(5, chips.getChildCount());
        Chip first = (Chip) chips.getChildAt(0);
        assertEquals("Sea levels", first.getText().toString());
        // The keywords request path is built from the version, the publisher passed in and the
        // language.
        assertEquals("/v1/newsplace-demo/en", server.requests("/v1/").get(0).getPath());

        // Checking a chip passes its keyword to the listener, and that keyword carries its own
        // placement.
        first.setChecked(true);
        assertEquals("hot-keywords-sea-levels", selected.get().getPlacement());
    }

    @Test
    public void reEngagedWorkerPostsTheRecommendedItem() throws Exception {
        start(CoreFeature.RE_ENGAGED_NOTIFICATION);
        // The periodic work is found by its unique name, and setPeriodDelayMet makes the test
        // driver run it now.
        WorkInfo work = WorkManager.getInstance(context())
                .getWorkInfosForUniqueWork("TBREngagedNotificationRefreshWork").get().get(0);
        WorkManagerTestInitHelper.getTestDriver(context()).setPeriodDelayMet(work.getId());

        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // One recommendations request, with a placement beginning "reengaged-notification", whose
        // first item's title becomes the notification title.
        assertEquals(1, server.requests("/recommendations").size());
        assertTrue(server.requests("/recommendations").get(0).getQueryParameters("placement").get(0)
                .startsWith("reengaged-notification"));
        assertEquals("Coastal cities agree on a shared plan for rising sea levels",
                posted.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void invalidFeatureConfigsAreRefused() {
        // No category to fetch, a missing key, a missing time window list.
        assertFalse(new WidgetConfigParser().matches(JsonParser.parseString(
                "{\"isAppWidgetFeatureEnabled\":true,\"widgetRefreshIntervalMs\":1,\"widgetContentConfig\":{\"categoryToPlacement\":{}}}")));
        assertFalse(new HotKeywordsConfigParser().matches(JsonParser.parseString(
                "{\"isHotKeywordsFeatureEnabled\":true,\"apiVersion\":\"v1\",\"appType\":\"android\",\"cacheExpirationTimeMs\":1}")));
        assertFalse(new HomeScreenNewsConfigParser().matches(JsonParser.parseString(
                "{\"isHomeScreenFeatureEnabled\":true,\"refreshIntervalMs\":1,\"minIntervalBetweenRenderMs\":1,\"maxTriggerCountPerDay\":1}")));
    }
}
