/*
 * Reads the running app's own package info from the PackageManager and returns its version code
 * and package name; each get() call does a fresh lookup.
 */
package com.cyratra.android.infra.inappupdate.flow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.utilities.ValueSupplier;

import lombok.SneakyThrows;

/**
 * Provides information about the currently installed app.
 */
class InstalledAppInfoProvider implements ValueSupplier<InstalledAppInfo, IAUException> {
    private final Context context;

    InstalledAppInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    @WorkerThread
    @SneakyThrows
    public InstalledAppInfo get() {
        try {
            PackageManager manager = context.getPackageManager();
            final PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            // From Android P on, the long version code is used, which includes the major version
            // bits; earlier releases only have the int versionCode, which is widened to long.
            final long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? packageInfo.getLongVersionCode()
                    : packageInfo.versionCode;
            // The returned object holds the values read by this call and does not refresh them.
            return new InstalledAppInfo() {
                @Override
                public long getVersionCode() {
                    return versionCode;
                }

                @Override
                public String getPackageName() {
                    return packageInfo.packageName;
                }
            };
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding its own package is treated as unexpected; @SneakyThrows lets the wrapped
            // exception leave get() without a throws clause.
            throw new IAUException(e, IAUException.ErrorCode.ERROR_UNEXPECTED);
        }
    }
}
