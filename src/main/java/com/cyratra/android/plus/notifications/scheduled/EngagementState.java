/*
 * Value object for one notification group subscription, identified by its name and id only. The
 * promoted flag is mutable and left out of equals and hashCode. Flipping it on an instance held in
 * a HashSet or HashMap therefore doesn't lose the entry, and a stored state with different flags
 * still matches a freshly built one.
 */
package com.cyratra.android.plus.notifications.scheduled;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A notification subscription: a group (category) name and id, whether it is promoted (turned on),
 * and whether it is an active user subscription rather than a configured category. Stored as JSON
 * by {@link ScheduledNotificationStorage}. Two states of the same group are equal whatever their
 * flags, so the app's list of groups at each start matches the stored one and keeps the user's choices.
 */
public class EngagementState {
    @NonNull
    private final String groupName;
    @NonNull
    private final String groupId;
    private boolean promoted;
    private final boolean active;

    /**
     * Three-argument form; active is false, which marks a configured category.
     */
    public EngagementState(@NonNull String groupName, @NonNull String groupId, boolean promoted) {
        this(groupName, groupId, promoted, false);
    }

    public EngagementState(@NonNull String groupName, @NonNull String groupId, boolean promoted, boolean active) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.promoted = promoted;
        this.active = active;
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean equals(Object other) {
        // Both name and id are required to be non-null, since groupName.equals is called directly
        // on this instance.
        return other instanceof EngagementState && groupName.equals(((EngagementState) other).groupName)
                && groupId.equals(((EngagementState) other).groupId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupName, groupId);
    }
}
