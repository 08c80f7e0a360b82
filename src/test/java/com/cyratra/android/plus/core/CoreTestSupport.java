/*
 * Test helpers that build an SDK plus core by hand and drive the Robolectric main looper while
 * waiting for asynchronous results. `newCore` makes the SDK core and a monitor, and hands both to
 * the handler registry and the plus core, so they all share one HTTP manager and one monitor.
 * `startSdkPlus` registers the bootstrap provider, then calls `init`, then polls with `await`
 * until one of the callback methods has stored a result. `await` lets work posted to the main
 * thread run between checks.
 */
package com.cyratra.android.plus.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import com.cyratra.android.SdkCore;
import com.cyratra.android.monitor.MonitorHelper2;
import com.cyratra.android.plus.common.callbacks.HandlerRegistry;
import com.cyratra.android.plus.common.network.handlers.ConfigHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import news.readerapp.jobs.RunningApp;
import standin.StandInServer;

/** Builds the SDK plus core the way the bootstrap does, and waits with the main looper running. */
final class CoreTestSupport {
    private CoreTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The refresh scheduler is supplied by the caller, so tests can pass a no-op lambda and no
     * refresh is ever scheduled. The registry is given the SDK core's HTTP manager and the same
     * monitor the plus core receives.
     */
    static SdkPlusCore newCore(RefreshScheduler refreshScheduler) {
        Context context = context();
        SdkCore sdkCore = new SdkCore(context);
        MonitorHelper2 monitor = new MonitorHelper2();
        HandlerRegistry registry = new HandlerRegistry(sdkCore.getNetworkManager().getHttpManager(), monitor, new ConfigHandler());
        return new SdkPlusCore(context, sdkCore, refreshScheduler, registry, monitor);
    }

    static SdkPlusPublisherInfo publisher(String configId) {
        SdkPlusPublisherInfo info = new SdkPlusPublisherInfo();
        info.setPublisherName("newsplace-demo");
        info.setConfigId(configId);
        return info;
    }

    /**
     * The app's start: the bootstrap provider as Android creates it, then TaboolaSdkPlus.init with
     * the feature; answers what the callback got (the feature, or the failure), null after 10 s.
     */
    static Object startSdkPlus(String configId, CoreFeature feature) throws InterruptedException {
        Robolectric.setupContentProvider(SdkPlusInitProvider.class, "com.newsplace.app.SdkPlusInitProvider");
        SdkPlusPublisherInfo info = publisher(configId);
        info.setActiveFeatures(feature);
        // Holds either the `CoreFeature` from `onSuccess` or the `Throwable` from `onFailure`, so
        // one reference reports both outcomes.
        AtomicReference<Object> result = new AtomicReference<>();
        TaboolaSdkPlus.init(info, new SdkPlusCallback() {
            @Override
            public void onSuccess(TaboolaSdkPlus sdkPlus, CoreFeature coreFeature) {
                result.set(coreFeature);
            }

            @Override
            public void onFailure(CoreFeature coreFeature, Throwable throwable) {
                result.set(throwable);
            }
        });
        // The boolean from `await` is ignored here: on timeout the reference is still empty, and
        // the method returns null.
        await(() -> result.get() != null);
        return result.get();
    }

    /** Starts the stand-in server on a copy of its data whose SDK plus config the edit changes. */
    static StandInServer startServerWithConfig(Consumer<JsonObject> edit) throws IOException {
        return RunningApp.serverWithEdited("mobile-config/newsplace-demo/v2_0/newsplace-android/config.json", edit);
    }

    /** Idles the main looper until the condition holds; false after 10 s. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once, so the total wait is bounded at about 10 s however long each
        // idle takes.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the tasks already queued on the main looper before the condition is
            // read, so results delivered through main-thread callbacks become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep gives worker threads time to post new main-thread work before the
            // next idle.
            Thread.sleep(20);
        }
        return false;
    }
}
