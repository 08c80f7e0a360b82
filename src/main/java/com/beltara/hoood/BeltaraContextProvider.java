/*
 * Runs SDK startup from a content provider. attachInfo checks the manifest authority before
 * attaching. onCreate then hands the context to a new BeltaraHoood, but only when Firebase is
 * present. The provider serves no data: every query, insert, update, delete and type call returns
 * null or zero.
 */
package com.beltara.hoood;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

import java.util.Objects;

/**
 * Initializes the SDK from the content provider, before Application#onCreate().
 */
public class BeltaraContextProvider extends ContentProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Objects.requireNonNull(info, "ProviderInfo cannot be null.");

        // Built from the SDK package plus this class's simple name. An authority equal to it is
        // rejected, and any other authority passes.
        String expectedAuthority = "com.beltara.hoood." + BeltaraContextProvider.class.getSimpleName();
        if (expectedAuthority.equals(info.authority)) {
            throw new IllegalStateException(
                "Incorrect provider authority in manifest. Most likely due to a " +
                    "missing applicationId variable in application's build.gradle."
            );
        }

        // Super is reached only after the check, so a rejected authority is never attached.
        super.attachInfo(context, info);
    }


    @Override
    public boolean onCreate() {
        // - Firebase is required!
        //
        if (!NotificationHelper.isFirebasePresent()) {
            // Returning false tells the platform the provider failed to load. No context reaches
            // the SDK from here in that case.
            return false;
        }

        Context context = getContext();
        if (context != null) {
            // The context goes to a fresh BeltaraHoood instance; this provider keeps no reference
            // to it.
            new BeltaraHoood().setContextProvider(context);
        } else {
            Logger.debugTagged("BeltaraContextProvider", "Context is null!");
            return false;
        }
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // This is a no-op that reports zero rows affected, as update does.
        return 0;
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

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

}
