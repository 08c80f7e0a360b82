package com.cyratra.android.infra.inappupdate;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.infra.inappupdate.flow.InAppUpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point; initialize must run before the other methods use the manager instance.
 */
@Keep
public class InAppUpdate {

    /**
     * Initializes the in-app update manager.
     * Also, the events listener can be changed at any time if needed.
     * @param context application context
     * @param configuration during initialization, call this if there is a stable configuration available
     * @param eventsCallback optional, emitted events are received by this callback
     */
    @AnyThread
    public static void initialize(
            Context context,
            @Nullable IAUConfiguration configuration,
            @Nullable IAUEventsCallback eventsCallback) {
        // The manager is created before configuration and callback are set, since both go through
        // its instance.
        InAppUpdateManager.initialize(context);

        if (configuration != null) {
            InAppUpdateManager.getInstance().setConfiguration(configuration);
        }
        if (eventsCallback != null) {
            InAppUpdateManager.getInstance().setEventsCallback(eventsCallback);
        }
    }

    /**
     * During the flow of an application, each time a custom event/activity occurs, this method should be called.
     * @param registeredActivity the current component activity
     */
    @AnyThread
    public static void onTriggerOccurred(ComponentActivity registeredActivity) {
        InAppUpdateManager.getInstance().startUpdateFlow(registeredActivity);
    }

    @NonNull
    private static IAUConfiguration parseConfiguration(@NonNull String jsonStr)
            throws ValidationException {
        try {
            JSONObject json = new JSONObject(jsonStr);

            // Every key is required; getLong and getInt throw for a missing or non-numeric value,
            // and that surfaces as a ValidationException.
            long targetVersion = json.getLong("targetVersion");
            int maxAppearances = json.getInt("maxAppearancesInPeriod");
            int appearancesResetPeriodMinutes = json.getInt("appearancesResetPeriodMinutes");
            int intervalBetweenAppearance = json.getInt("intervalBetweenAppearanceMinutes");
            int availabilityDelayDays = json.getInt("availabilityDelayDays");
            int updateType = json.getInt("updateType");

            return new IAUConfiguration(
                    targetVersion,
                    maxAppearances,
                    appearancesResetPeriodMinutes,
                    intervalBetweenAppearance,
                    availabilityDelayDays,
                    updateType
            );
        } catch (JSONException e)
        {
            throw new ValidationException(e);
        }
    }

    @AnyThread
    public static void resetCounters() {
        InAppUpdateManager.getInstance().resetState();
    }

    /**
     * set a new update configuration
     * @param jsonStr configuration as json string
     * @throws ValidationException if the given configuration is invalid
     */
    @AnyThread
    public static void setConfiguration(@Nullable String jsonStr) throws ValidationException {
        // A null string passes null on, which sets no configuration rather than throwing.
        setConfiguration(jsonStr != null ? parseConfiguration(jsonStr) : null);
    }

    /**
     * listen on events emitted from manager
     * @param eventsCallback a callback to receive events
     */
    @AnyThread
    public static void setTriggerEventsCallback(@Nullable IAUEventsCallback eventsCallback) {
        InAppUpdateManager.getInstance().setEventsCallback(eventsCallback);
    }

    /**
     * set a new update configuration
     * @param updateConfiguration update configuration
     */
    @AnyThread
    public static void setConfiguration(@Nullable IAUConfiguration updateConfiguration) {
        InAppUpdateManager.getInstance().setConfiguration(updateConfiguration);
    }
}
