/*
 * Version code and package name of the running app.
 */
package com.cyratra.android.infra.inappupdate.flow;

interface InstalledAppInfo {
    long getVersionCode();

    String getPackageName();
}
