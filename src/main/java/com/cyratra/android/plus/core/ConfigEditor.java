/*
 * Abstract, chainable editor for event configuration that also reports its initialization through
 * Initializable and needs API 21. Four of its methods return the editor so calls can be strung
 * together, and isSet queries one event id.
 */
package com.cyratra.android.plus.core;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.notifications.scheduled.EngagementState;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class ConfigEditor implements Initializable {
    public abstract ConfigEditor reset();

    public abstract ConfigEditor apply();

    public abstract boolean isSet(@NonNull String eventId);

    /**
     * The engagement-state list may be null; the schedule type list may not.
     */
    public abstract ConfigEditor withSchedules(@NonNull List<String> scheduleType, @Nullable List<EngagementState> withESConstraint);

    public abstract ConfigEditor withRetries(int withMaxAttempts);

    public abstract void remove(@NonNull String eventName);

    public abstract void add(@NonNull String eventName);
}
