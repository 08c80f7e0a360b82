/*
 * Runs as a content provider only to get a hook at process start: onCreate wires the core objects
 * and stores them in SdkPlusStorageHelper, and every data method is a no-op. The order in onCreate
 * matters, because the SdkCore must exist before the handler registry, which takes its HTTP
 * manager. The single MonitorHelper2 instance is shared by the registry and SdkPlusCore.
 */
package com.cyratra.android.plus.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.SdkCore;
import com.cyratra.android.monitor.MonitorHelper2;
import com.cyratra.android.plus.common.callbacks.HandlerRegistry;
import com.cyratra.android.plus.common.network.handlers.ConfigHandler;

/**
 * Started by the system with the application, before Application.onCreate: builds the SDK plus core
 * (on the core SDK, with the config refresh work and the network handlers) and its feature managers,
 * and hands them to TaboolaSdkPlus, so that the app's TaboolaSdkPlus.init finds them. Serves no data.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SdkPlusInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The application context, passed to everything built here.
        Context context = getContext().getApplicationContext();
        SdkCore sdkCore = new SdkCore(context);
        MonitorHelper2 monitor = new MonitorHelper2();
        HandlerRegistry handlerRegistry = new HandlerRegistry(sdkCore.getNetworkManager().getHttpManager(), monitor,
                new ConfigHandler());
        SdkPlusStorageHelper.setSdkPlusCore(new SdkPlusCore(context, sdkCore, new RemoteConfigRefreshScheduler(),
                handlerRegistry, monitor));
        // SdkPlusFeatures builds its managers in its constructor, so they all exist from this
        // point on.
        SdkPlusStorageHelper.setCoreProvider(new SdkPlusFeatures(context));
        // True tells the system the provider loaded; an exception thrown in this method would stop
        // the app's startup.
        return true;
    }

    /**
     * The data methods answer nothing: query, getType and insert return null, and delete and
     * update report 0 rows.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
