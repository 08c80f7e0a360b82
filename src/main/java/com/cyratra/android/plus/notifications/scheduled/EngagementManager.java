/*
 * Tracks which configured engagement group the user belongs to, and counts engaged and unengaged
 * actions in the shared storage. evaluateEngagement resolves the group from the stored type,
 * persists any change and raises a flag for the assignment event. getCurrentGroup runs that lazily
 * and caches the result in memory. The counter methods read the stored value, add one and write it
 * back along with a timestamp.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig.SmartNotificationFrequency;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups;

/**
 * Keeps the user's engagement with the notification: counts the taps (engaged actions) and the
 * refreshes nobody acted on (unengaged actions), and assigns the user to an engagement group of the
 * config, whose notificationsConfig and cap rule how often notifications are shown.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class EngagementManager {
    @NonNull
    private final NotificationAnalyticsManager analytics;
    @NonNull
    private final ScheduledNotificationStorage storage;
    @NonNull
    private final SmartNotificationFrequency config;
    /**
     * Cached after the first evaluation; later storage changes are not picked up until
     * evaluateEngagement runs again.
     */
    private EngagementGroups currentGroup;

    public EngagementManager(@NonNull NotificationAnalyticsManager analytics,
                             @NonNull ScheduledNotificationStorage storage,
                             @NonNull SmartNotificationFrequency config) {
        this.analytics = analytics;
        this.storage = storage;
        this.config = config;
    }

    @NonNull
    public SmartNotificationFrequency getConfig() {
        return config;
    }

    /**
     * Resolves the group stored for the user among the config's groups, falling back to the Default
     * group. When the user lands in another group than the stored one, the new group is stored and
     * the "assigned to engagement group" event is due.
     */
    public void evaluateEngagement() {
        String storedType = storage.getCurrentEngagedGroupType();
        EngagementGroups group = null;
        // The stored type matches a group name ignoring case, and groups with a null name are
        // skipped.
        for (EngagementGroups candidate : config.getEngagementGroups()) {
            if (candidate.getName() != null && candidate.getName().equalsIgnoreCase(storedType)) {
                group = candidate;
                break;
            }
        }
        if (group == null) {
            group = config.getDefaultGroup();
        }
        // Example: the stored type is "Light" but the groups are Default and Heavy. Nothing
        // matches, so Default is chosen, "Default" is stored and the event flag is set. The next
        // call finds Default and changes nothing.
        if (!group.getName().equals(storedType)) {
            storage.setCurrentEngagedGroupType(group.getName());
            storage.setShouldSendEventUserAssignedToEngagementGroup(true);
        }
        currentGroup = group;
    }

    /** The group the user is in; evaluated on first use. */
    public EngagementGroups getCurrentGroup() {
        if (currentGroup == null) {
            evaluateEngagement();
        }
        return currentGroup;
    }

    /**
     * Same result as getCurrentGroup, including the lazy evaluation.
     */
    public EngagementGroups getEngagementGroups() {
        return getCurrentGroup();
    }

    /** The user tapped the notification (an item, next or previous). */
    public void onUserInteraction() {
        storage.setEngagedActionsCount(storage.getEngagedActionsCount() + 1);
        // Both counters share this one timestamp, so it marks the latest action of either kind.
        storage.setLastActionsCountTimestamp(System.currentTimeMillis());
    }

    /** The notification was refreshed without the user acting on it. */
    public void onNotificationRefresh() {
        storage.setUnengagedActionsCount(storage.getUnengagedActionsCount() + 1);
        storage.setLastActionsCountTimestamp(System.currentTimeMillis());
    }
}
