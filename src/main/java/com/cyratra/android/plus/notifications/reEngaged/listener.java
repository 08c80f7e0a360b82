/*
 * Declares, as an abstract class, what the re-engaged workers may call on the feature's manager.
 * That covers its config, persisted state, click history and context, plus the actions that
 * refresh, remove or restore the notification. The manager reaches callers through
 * ReEngagedListener.onReady once loading succeeds.
 */
package com.cyratra.android.plus.notifications.reEngaged;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.core.FeatureCallbackBase;

import java.util.List;

/**
 * What the re-engaged workers see of the feature's manager once it is ready.
 */
public abstract class listener extends FeatureCallbackBase {

    public abstract ReEngagedConfig getConfig();

    /**
     * The state lives in preferences, so the values it returns survive process restarts.
     */
    public abstract ReEngagedState getState();

    /** Ids of the items clicked since the last reset. */
    public abstract List<String> getClickHistory();

    public abstract Context getContext();

    /** Fetches a recommendation and posts it as the re-engaged notification. */
    public abstract void refreshNotification();

    /** The click cap was reached: the notification is taken away until the next reset. */
    public abstract void handleThresholdReached();

    /** The state was reset: the notification comes back. */
    public abstract void onStateReset();

    /** The small icon of the notification (a drawable of the app). */
    public abstract void setNotificationIcon(int iconRes);

    /** The user used the app now: the time is kept in the state. */
    public abstract void updateLastAppInteraction();

    /**
     * Exactly one of these is called per load.
     */
    public interface ReEngagedListener {
        void onReady(@NonNull listener manager);

        void onError(Throwable exception);
    }
}
