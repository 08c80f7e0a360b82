/*
 * Mutable holder for the publisher identity and options passed to core init.
 * SdkPlusCore.initWithPublisherInfo reads it and may overwrite the name and config id. The getters
 * return the stored array and map themselves, so changes made through them affect this object.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SdkPlusPublisherInfo {

    private CoreFeature[] activeFeatures;
    private String configId;
    private String publisherName;
    private Map<String, String> scheduledNotificationExtraProperties;
    private String extraKey;
    private int extraFlags;
    private String extraValue;

    /**
     * extraFlags starts at -1 and the extras map starts empty. The map has no setter, so
     * getScheduledNotificationExtraProperties never returns null.
     */
    public SdkPlusPublisherInfo() {
        this.scheduledNotificationExtraProperties = new HashMap<>();
        this.extraFlags = -1;
        this.extraValue = "";
    }

    @Nullable
    public String getExtraKey() {
        return extraKey;
    }

    public String getConfigId() {
        return configId;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public CoreFeature[] getActiveFeatures() {
        return activeFeatures;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public Map<String, String> getScheduledNotificationExtraProperties() {
        return scheduledNotificationExtraProperties;
    }

    /**
     * Keeps the varargs array itself. Calling with no arguments stores an empty array, which
     * toString prints as [].
     */
    public void setActiveFeatures(CoreFeature... coreFeatures) {
        activeFeatures = coreFeatures;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    /**
     * Leaves out the extra key, flags and value. Example: name pub, a null config id and no
     * features set give SdkPlusPublisherInfo{publisherName='pub', configId='null',
     * scheduledNotificationExtraProperties={}}.
     */
    @Override
    @NonNull
    public String toString() {
        final StringBuilder sb = new StringBuilder("SdkPlusPublisherInfo{");
        sb.append("publisherName='").append(publisherName).append('\'');
        sb.append(", configId='").append(configId).append('\'');
        if (activeFeatures != null) {
            sb.append(", activeFeatures=").append(Arrays.toString(activeFeatures));
        }
        if (scheduledNotificationExtraProperties != null) {
            sb.append(", scheduledNotificationExtraProperties=").append(scheduledNotificationExtraProperties);
        }
        sb.append('}');
        return sb.toString();
    }
}
