/*
 * Persists the widget's last refresh time, icon resource id and title in the preferences store
 * named app_widget_local_repository, through the preferences field of PreferenceStore. Writes use
 * apply, so they are committed in the background.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.content.Context;

import com.cyratra.android.plus.common.PreferenceStore;

public class WidgetLocalRepository extends PreferenceStore {

    public WidgetLocalRepository(Context context) {
        super(context, "app_widget_local_repository");
    }

    public long getLastRefreshTimestamp() {
        // With no stored value this returns the current time, so the elapsed time since the last
        // refresh reads as zero until the first save.
        return preferences.getLong("last_widget_refresh_timestamp", System.currentTimeMillis());
    }

    public int getIconId() {
        return preferences.getInt("widget_icon_id", -1);
    }

    public String getTitle() {
        return preferences.getString("widget_title", "");
    }

    public void setLastRefreshTimestamp(long lastWidgetRefreshTimeStampInMs) {
        preferences.edit().
                putLong("last_widget_refresh_timestamp", lastWidgetRefreshTimeStampInMs).apply();
    }

    public void setIconId(int iconId) {
        preferences.edit().
                putInt("widget_icon_id", iconId).apply();
    }

    public void setTitle(String title) {
        preferences.edit().
                putString("widget_title", title).apply();
    }

}
