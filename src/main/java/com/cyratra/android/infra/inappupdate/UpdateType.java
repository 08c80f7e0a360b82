/*
 * Pairs the numeric update code, 0 or 1, with a flag for whether the SDK dialog or the native one
 * is meant, giving four constants.
 */
package com.cyratra.android.infra.inappupdate;

public enum UpdateType {

    FLEXIBLE_SDK(0, true),
    IMMEDIATE_SDK(1, true),

    FLEXIBLE_NATIVE(0, false),
    IMMEDIATE_NATIVE(1, false);

    private final int updateType;
    private final boolean isSdk;

    UpdateType(int updateType, boolean isSdk) {
        this.updateType = updateType;
        this.isSdk = isSdk;
    }

    public static UpdateType forNative(int updateType) {
        return lookupOption(updateType, false);
    }

    public static UpdateType forSdk(int updateType) {
        return lookupOption(updateType, true);
    }

    /**
     * Scans values() for the constant whose flag and code both match; for example, forSdk(1)
     * returns IMMEDIATE_SDK and forNative(0) returns FLEXIBLE_NATIVE. Any code other than 0 or 1
     * reaches the AssertionError, which catch (Exception) blocks do not catch.
     */
    private static UpdateType lookupOption(int updateType, boolean isSdk) {
        for (UpdateType item : values()) {
            if(item.isSdk == isSdk && (item.getUpdateType() == updateType)) {
                return item;
            }
        }
        throw new AssertionError("unexpected");
    }

    public int getUpdateType() {
        return updateType;
    }

    public boolean isNativeDialog() {
        return !isSdk;
    }

    public boolean isSdkDialog() {
        return isSdk;
    }
}
