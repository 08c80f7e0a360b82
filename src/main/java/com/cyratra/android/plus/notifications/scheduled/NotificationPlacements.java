/*
 * Mutable holder for one notification's render data: a fixed list of placements plus the texts,
 * icon id and flags set by whoever prepares the notification. The texts stay null and the flags
 * stay false until a setter is called.
 */
package com.cyratra.android.plus.notifications.scheduled;

import androidx.annotation.NonNull;

import com.cyratra.android.api.TBPlacement;

import java.util.ArrayList;

/**
 * The data of one notification to render: the placements shown, the title, subtitle and body
 * texts, the small icon ("repeat count" holds its resource id) and the flags the renderer reads.
 */
public class NotificationPlacements {
    @NonNull
    private final ArrayList<TBPlacement> placements;
    private String title;
    private String subtitle;
    private String body;
    /**
     * Stays 0 until set, and 0 is never a valid Android resource id.
     */
    private int repeatCount;
    private boolean loaded;
    private boolean preferred;
    private boolean visible;

    public NotificationPlacements(@NonNull ArrayList<TBPlacement> placements) {
        // The list is kept as given, not copied, so changes made through getPlacements are visible
        // to everyone holding this object.
        this.placements = placements;
    }

    @NonNull
    public ArrayList<TBPlacement> getPlacements() {
        return placements;
    }

    public boolean hasPlacements() {
        return !placements.isEmpty();
    }

    /**
     * Call only when hasPlacements is true, because get(0) on an empty list throws
     * IndexOutOfBoundsException. A null first entry gives false instead of throwing.
     */
    public boolean hasFirstPlacementItems() {
        return placements.get(0) != null && !placements.get(0).getItems().isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
