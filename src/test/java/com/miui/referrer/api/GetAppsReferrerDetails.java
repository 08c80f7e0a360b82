// Test-host stand-in (see GetAppsReferrerClient): the referrer details AppsFlyer reads; none are made
// here, since the client never connects.
package com.miui.referrer.api;

public final class GetAppsReferrerDetails {
    private final String installReferrer;
    private final String installVersion;
    private final long[] timestamps;

    /**
     * Package-private, and nothing here calls it. Timestamps are read by position: install begin,
     * install begin on the server, referrer click, referrer click on the server.
     */
    GetAppsReferrerDetails(String installReferrer, String installVersion, long... timestamps) {
        this.installReferrer = installReferrer;
        this.installVersion = installVersion;
        this.timestamps = timestamps;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    /**
     * Each timestamp getter throws ArrayIndexOutOfBoundsException if fewer values were passed;
     * with two timestamps, getReferrerClickTimestampSeconds fails at index 2.
     */
    public long getInstallBeginTimestampSeconds() {
        return timestamps[0];
    }

    public long getInstallBeginTimestampServerSeconds() {
        return timestamps[1];
    }

    public long getReferrerClickTimestampSeconds() {
        return timestamps[2];
    }

    public long getReferrerClickTimestampServerSeconds() {
        return timestamps[3];
    }
}
