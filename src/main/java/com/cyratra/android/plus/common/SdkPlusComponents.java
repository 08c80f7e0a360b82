/*
 * Supplies the SDK's shared collaborators as abstract getters: context, storage, configuration,
 * executors, Gson, advertising id and event sending. It also gives static build information.
 * BaseEventReporter takes its collaborators from here in its constructor.
 */
package com.cyratra.android.plus.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.events.TaboolaMobileEvent;
import com.cyratra.android.plus.common.callbacks.HandlerRegistry;
import com.cyratra.android.plus.core.ConfigManager;
import com.cyratra.android.plus.core.ExecutorProvider;
import com.cyratra.android.plus.core.SdkPlusConfig;

public abstract class SdkPlusComponents {
    /**
     * Returns true as long as getBuildType returns "debug", which it does here.
     */
    public static boolean isDebugMode() {
        return TextUtils.equals(getBuildType(), "debug");
    }

    public static String getBuildType() {
        return "debug";
    }

    /**
     * BaseEventReporter adds this value to each payload it builds.
     */
    public static String getSdkVersion() {
        return "2.6.2-RC2";
    }

    //config
    public abstract ConfigManager getConfigManager();

    public abstract SdkPlusConfig getSdkPlusConfig();

    public abstract LocalStorage getConfigStore();

    //events
    public abstract void trackEvents(TaboolaMobileEvent... events);

    public abstract void flushEvents();

    //utils
    public abstract ExecutorProvider getExecutorHolder();

    public abstract HandlerRegistry getEventSender();

    public abstract Context getContext();

    public abstract Gson getGson();

    public abstract AdvertisingIdInfo getAdvertisingIdInfo();
}
