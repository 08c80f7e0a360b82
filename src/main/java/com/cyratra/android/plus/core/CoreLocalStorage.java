/*
 * Persists SDK+ config state in the "core_local_storage" preferences file: a config id, the
 * current config as JSON, the previous config as raw JSON, and a refresh interval. The current
 * config is written by converting an SdkPlusConfig to JSON and read back by parsing it. The
 * previous config is only ever stored as a ready-made string, though it can be read either raw or
 * parsed. Malformed stored JSON is logged and read as null, so callers must handle a missing
 * config.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.PreferenceStore;
import com.cyratra.android.utils.Logger;

public class CoreLocalStorage extends PreferenceStore
{
    private static final String LOG_TAG = "m";
    private static final String TAB_CONFIG_ID_KEY = "tb_config_id";
    private static final String TAB_CURRENT_CONFIG_KEY = "tb_current_config";
    private static final String TAB_PREVIOUS_CONFIG_KEY = "tb_previous_config";
    private static final String CONFIG_REFRESH_WORK_SCHEDULED_INTERVAL_MS = "config_refresh_work_scheduled_interval_ms";
    /**
     * Registers the custom adapter so any LocalizationStrings value inside a config is written and
     * read in that adapter's format; both directions use this one instance so stored JSON parses
     * back the same way.
     */
    private final Gson gson2 = new GsonBuilder()
        .registerTypeAdapter(LocalizationStrings.class, new LocalizationStrings.LocalizationStringsJsonAdapter())
        .create();

    // region Constructors

    CoreLocalStorage(@NonNull Context context)
    {
        // Name of the SharedPreferences file:
        super(context, "core_local_storage");
    }

    // endregion


    // region Getters/Setters

    @Nullable
    public String getConfigId()
    {
        return getString(TAB_CONFIG_ID_KEY);
    }

    public void setConfigId(String configId)
    {
        putString(TAB_CONFIG_ID_KEY, configId);
    }

    @Nullable
    public String getCurrentConfigJson()
    {
        return getString(TAB_CURRENT_CONFIG_KEY);
    }

    @Nullable
    public SdkPlusConfig getCurrentConfig()
    {
        SdkPlusConfig currentConfig = null;
        final String jsonString =  getString(TAB_CURRENT_CONFIG_KEY);
        // A null or empty stored value means no current config, so null is returned without
        // parsing.
        if (!TextUtils.isEmpty(jsonString)) {
            try
            {
                currentConfig = gson2.fromJson(jsonString, SdkPlusConfig.class);
            }
            catch (JsonSyntaxException e)
            {
                // Only JsonSyntaxException is caught; the result stays null, so corrupt JSON reads
                // as no config.
                Logger.error(LOG_TAG, "getCurrentConfigObj fail [" + e.getMessage() + "]", e);
            }
        }
        return currentConfig;
    }

    public void setCurrentConfig(SdkPlusConfig currentConfig)
    {
        if (null == currentConfig)
        {
            // Null is stored as is instead of being serialized; getCurrentConfig treats a null or
            // empty stored value as no config.
            putString(TAB_CURRENT_CONFIG_KEY, null);
        }
        else
        {
            try
            {
                putString(TAB_CURRENT_CONFIG_KEY, gson2.toJson(currentConfig));
            }
            catch (Throwable tr)
            {
                // A serialization failure is only logged, and putString is never reached, so the
                // previously stored config stays unchanged.
                Logger.error(LOG_TAG, "setCurrentConfig: error " + tr, tr);
            }
        }
    }

    public long getRefreshIntervalMs()
    {
        // Stored in milliseconds; the value returned when nothing was ever set comes from
        // PreferenceStore.getLong.
        return getLong(CONFIG_REFRESH_WORK_SCHEDULED_INTERVAL_MS);
    }

    public void setRefreshIntervalMs(long intervalMillis)
    {
        putLong(CONFIG_REFRESH_WORK_SCHEDULED_INTERVAL_MS, intervalMillis);
    }

    @Nullable
    public String getPreviousConfigJson()
    {
        return getString(TAB_PREVIOUS_CONFIG_KEY);
    }

    @Nullable
    public SdkPlusConfig getPreviousConfig()
    {
        final String previousConfigStr = getString(TAB_PREVIOUS_CONFIG_KEY);
        // Same null-or-empty guard and parse-error handling as getCurrentConfig, returning null in
        // those cases.
        if (null != previousConfigStr && !previousConfigStr.isEmpty()) {
            try
            {
                return gson2.fromJson(previousConfigStr, SdkPlusConfig.class);
            }
            catch (JsonSyntaxException e)
            {
                Logger.error(LOG_TAG, "getPreviousConfigObj fail [" + e.getMessage() + "]", e);
            }
        }
        return null;
    }

    /**
     * Takes raw JSON rather than an SdkPlusConfig, for example text read earlier from
     * getCurrentConfigJson; getPreviousConfig parses it later with gson2.
     */
    public void setPreviousConfigJson(String previousConfig)
    {
        putString(TAB_PREVIOUS_CONFIG_KEY, previousConfig);
    }

    // endregion
}
