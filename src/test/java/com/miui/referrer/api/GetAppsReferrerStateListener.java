// Test-host stand-in (see GetAppsReferrerClient): the connection callbacks AppsFlyer implements.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    /**
     * GetAppsReferrerClient.startConnection calls this synchronously, always with
     * FEATURE_NOT_SUPPORTED.
     */
    void onGetAppsReferrerSetupFinished(int responseCode);

    /**
     * Nothing here ever calls this.
     */
    void onGetAppsServiceDisconnected();
}
