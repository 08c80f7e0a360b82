/*
 * Runs the scheduled-notification feature: it keeps the user's category list and per-placement
 * subscriptions, turns them into a queue of EngagementState entries, and triggers content
 * refreshes. onFeatureReady must succeed before any other method is used, because it creates the
 * storage, scheduler, analytics and presenter objects that the other methods share. Calls to
 * setCategories, withSchedules, add and remove update both storage and the in-memory
 * pendingSubscriptions queue; apply and enableNotifications use that queue to start a refresh when
 * none is scheduled. Each refresh passes kill-switch and crash-block checks, then either only
 * reschedules or loads and renders content, and rescheduling happens after both success and error.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.Size;
import androidx.annotation.UiThread;

import com.google.gson.JsonElement;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.ResourceUtils;
import com.cyratra.android.plus.core.ConfigEditor;
import com.cyratra.android.plus.core.CoreConfig;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.ExceptionReporter;
import com.cyratra.android.plus.core.ExecutorProvider;
import com.cyratra.android.plus.core.FeatureCallback2;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.KillSwitchChecker;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentConfig;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentInteractor;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentLoader;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationEligibility;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;
import com.cyratra.android.utils.Logger;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"FieldCanBeLocal", "CodeBlock2Expr", "unused"})
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationsManager extends ScheduledNotificationManager {

    // Log tag used by onBundle for click-handling errors.
    private static final String TAG = "t";
    private CoreConfig coreConfig;
    private Context context;
    private NotificationPresenter notificationsApi;
    private ScheduledNotificationsConfig scheduledConfig;
    private AlarmScheduler refreshManager;
    private ExceptionReporter coreModule;
    private LocalStorage localization;
    private NotificationAnalyticsManager scheduler;
    private ExecutorProvider appConfig;
    private LocalizationStrings localizationStrings;
    private NotificationScheduler notificationRefresher;
    private EngagementManager settingsBuilder;
    private NotificationEligibility settings;
    private ScheduledNotificationStorage subscriptionStore;
    private ScheduledNotificationBuilder displayManager;
    // Starts empty, so apply or enableNotifications before any categories are set starts no
    // refresh. Later it is replaced by each freshly built deque or by the copy reloaded from
    // storage.
    private ArrayDeque<EngagementState> pendingSubscriptions = new ArrayDeque<>(0);
    // Becomes true only at the end of a successful onFeatureReady; a failed config validation
    // leaves it false.
    private boolean initialized = false;


    // Builds the refresh queue. Each new category is mapped to its placement id through the
    // content config. Then every user subscription whose promoted flag is set is added with its
    // last flag set to true. Example: categories ["sports","news"] with map {sports: p1} and one
    // promoted subscription (tech, p9) gives [(sports, p1, true, false), (tech, p9, true, true)].
    private ArrayDeque<EngagementState> buildSubscriptionsDeque(@NonNull NotificationContentConfig configData,
                                                                @Size(min = 1) @NonNull List<String> newCategories,
                                                                @Nullable List<EngagementState> usersNotificationCategories) {
        final ArrayDeque<EngagementState> engagementStateDeque;
        if (usersNotificationCategories != null) {
            // Sized for the worst case of one entry per category plus one per subscription;
            // entries that are skipped leave the capacity unused.
            engagementStateDeque = new ArrayDeque<>(newCategories.size() + usersNotificationCategories.size());
        } else {
            engagementStateDeque = new ArrayDeque<>(newCategories.size());
        }

        Map<String, String> categories = configData.getCategoryToPlacement();
        for (String userCategory : newCategories) {
            final String subId = categories.get(userCategory);
            // Categories missing from the map, or mapped to an empty id, are skipped. The result
            // can therefore be empty even though newCategories is not.
            if (!TextUtils.isEmpty(subId)) {
                engagementStateDeque.add(new EngagementState(userCategory, subId, true,false));
            }
        }

        if (usersNotificationCategories != null && !usersNotificationCategories.isEmpty()) {
            for (EngagementState user : usersNotificationCategories) {
                // Subscriptions that are not promoted are left out of the queue; only a log string
                // is built for them.
                if (user.isPromoted()) {
                    engagementStateDeque.add(new EngagementState(user.getGroupName(), user.getGroupId(), user.isPromoted(),true));
                } else {
                    String logMessage = "buildNotificationsDeque: subscription for [ " + user.getGroupId() + "] is disabled, ignore";
                }
            }
        }
        return engagementStateDeque;
    }

    // Looks up the stored subscription whose group id matches placementName, ignoring case, and
    // sets its promoted flag to the given value. With true, a new promoted entry is appended to
    // the stored queue; with false, every queued entry with that id is removed. If no subscription
    // matches, neither storage nor pendingSubscriptions changes.
    private void changeSubscriptionState(@NonNull String placementName, boolean disabled) {
        List<EngagementState> engagementStates = subscriptionStore.getNotificationUserSubscriptions();
        boolean found = false;
        EngagementState userEngagement = null;
        for (EngagementState engagementState : engagementStates) {
            // Only the first match is updated, because the loop breaks at the first
            // case-insensitive hit.
            if (placementName.equalsIgnoreCase(engagementState.getGroupId())) {
                userEngagement = engagementState;
                userEngagement.setPromoted(disabled);
                found = true;
                break;
            }
        }
        if (found) {
            ArrayDeque<EngagementState> updatedStates = subscriptionStore.getNotificationCategoriesNew();
            if (disabled) {
                updatedStates.addLast(new EngagementState(userEngagement.getGroupName(), userEngagement.getGroupId(), true, true));
            } else {
                // An explicit iterator is used because removing from the deque inside a for-each
                // loop would throw ConcurrentModificationException.
                Iterator<EngagementState> iterator = updatedStates.iterator();
                while (iterator.hasNext()) {
                    EngagementState nextState = iterator.next();
                    if (placementName.equalsIgnoreCase(nextState.getGroupId())) {
                        iterator.remove();
                    }
                }
            }

            // The queue and the updated subscription list are written back together, so the
            // in-memory queue matches storage. This method does not start a refresh.
            pendingSubscriptions = updatedStates;
            subscriptionStore.setNotificationCategoriesNew(pendingSubscriptions);
            subscriptionStore.setNotificationUserSubscriptions(engagementStates);


        } else {
            String logMessage = "changeSubscriptionState: notification subscription for placement name [" + placementName + "] was not found";
        }
    }

    // Forwards the click only when the recommendation API has been initialized; otherwise it
    // reports an analytics event and the click is dropped.
    private void handleItemClick(TBRecommendationItem item, Context context) {
        if (TaboolaApi.getInstance().isInitialized()) {
            item.handleClick(context);

        } else {
            scheduler.sendApiNotInitializedEvent("TBNotificationManager: handleClick()");
        }
    }

    // Runs one refresh cycle. It stops silently, without rescheduling, if the kill switch blocks
    // the device or a frequent-crash block is active. Otherwise it evaluates engagement and then
    // renders content or only reschedules.
    private void refreshNotifications(@Size(min = 1) @NonNull ArrayDeque<EngagementState> subscriptions) {
        if (!KillSwitchChecker.isDeviceNotBlocked(coreConfig.getKillSwitch())) {
            scheduler.sendConfigBlockedEvent();
            return;
        }

        if (KillSwitchChecker.isCrashBlockActive(context, coreConfig.getKillSwitch().getFrequentCrashBlockConfig())) {
            coreModule.reportFrequentCrashBlocked(-1);
            return;
        }

        // Evaluation must come before getCurrentGroup so the group read next reflects the latest
        // engagement data.
        settingsBuilder.evaluateEngagement();
        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups currentEngagementGroup = settingsBuilder.getCurrentGroup();
        // The stored flag makes the engagement-group event go out at most once until storage sets
        // the flag again.
        if (subscriptionStore.shouldSendEventUserAssignedToEngagementGroup()) {
            scheduler.sendEngagementGroupSet(currentEngagementGroup.getName());
            subscriptionStore.setShouldSendEventUserAssignedToEngagementGroup(false);
        }

        // Skip loading content when rendering is restricted or disabled; only reschedule the refresh
        boolean completed = settings.isRenderingRestricted(currentEngagementGroup, scheduledConfig) || !scheduledConfig.isEnabled();

        if (completed) {
            // No content is loaded on this path, but the next refresh is still scheduled so the
            // cycle keeps running.
            refreshManager.scheduleRefreshWork(scheduledConfig.getRefreshInterval());

        } else {
            notificationRefresher.loadAndRenderContent(subscriptions, new RefreshCallback() {
                @Override
                public void onError(Throwable error) {
                    String logMessage = "onNotificationRefreshFailed() called with: error = [" + error.getMessage() + "]";
                    // Both outcomes reload the queue from storage and schedule the next refresh. A
                    // failed load therefore does not end the refresh cycle.
                    pendingSubscriptions = subscriptionStore.getNotificationCategoriesNew();
                    refreshManager.scheduleRefreshWork(scheduledConfig.getRefreshInterval());
                }

                @Override
                public void onComplete() {
                    pendingSubscriptions = subscriptionStore.getNotificationCategoriesNew();
                    refreshManager.scheduleRefreshWork(scheduledConfig.getRefreshInterval());
                }
            });
        }

    }

    // Merges the two optional header maps into the API init data. On a duplicate key,
    // customHeaders replaces headers, and the full raw data flag is put last so neither map can
    // override it.
    @UiThread
    private void initTaboolaApi(@NonNull String apiKey, @NonNull String publisher, @Nullable Map<String, String> headers, @Nullable Map<String, String> customHeaders) {
        Map<String, String> apiAdditionalData = new HashMap<>();
        if (headers != null) {
            apiAdditionalData.putAll(headers);
        }

        if (customHeaders != null) {
            apiAdditionalData.putAll(customHeaders);
        }
        apiAdditionalData.put("enableFullRawDataResponse", "true");
        TaboolaApi.getInstance().init(context, publisher, apiKey, apiAdditionalData);
    }
    // Clears the stored icon id when it no longer resolves to a resource in this context, so later
    // code never uses an id that does not exist.
    private static void checkNotificationPermission(@NonNull ScheduledNotificationStorage subscriptionStore, @NonNull Context context) {
        if (!ResourceUtils.resourceExists(context, subscriptionStore.getIconId())) {
            subscriptionStore.clearIconId();
        }
    }

    public CoreConfig getCoreConfig() {
        return this.coreConfig;
    }

    public boolean isSubscribed() {
        return subscriptionStore.isNotificationEnabled();
    }

    // List.equals is used, so the same categories in a different order count as a change and
    // rebuild the queue. A rebuild stores the categories and the new queue, and refreshes at once
    // only when notifications are enabled and the queue is not empty. With no change, the
    // in-memory queue is reloaded from storage.
    public ConfigEditor setCategories(@Size(min = 1) @NonNull List<String> categories) {
        String logMessage = "setCategories() called with: newCategories = [" + categories + "]";
        List<String> usersCategories = subscriptionStore.getNotificationCategories();
        if (!categories.equals(usersCategories)) {
            // Passing null subscriptions means the queue holds only category-derived entries here.
            ArrayDeque<EngagementState> includedPromotions = buildSubscriptionsDeque(scheduledConfig.getNotificationContentConfig(), categories,null);
            this.pendingSubscriptions = includedPromotions;
            subscriptionStore.setNotificationCategories(categories);
            subscriptionStore.setNotificationCategoriesNew(includedPromotions);

            if (isSubscribed() && !includedPromotions.isEmpty()) {
                refreshNotifications(includedPromotions);
            }
        } else {
            pendingSubscriptions = subscriptionStore.getNotificationCategoriesNew();
        }

        return this;
    }

    // Turns notifications off: it cancels scheduled refreshes and pending image requests,
    // dismisses the shown notification, and sends a disabled event. disableNotifications does the
    // same without the event.
    @Override
    public ConfigEditor reset() {
        subscriptionStore.setNotificationEnabled(false);
        refreshManager.cancelAll();
        displayManager.cancelPicassoRequestsInternal();
        notificationRefresher.dismissNotification();
        scheduler.sendDisabledEvent();
        return this;
    }

    // Enables notifications and sends an enabled event. A refresh starts only if none is already
    // scheduled and the pending queue has entries, so calling apply twice does not
    // double-schedule.
    @Override
    public ConfigEditor apply() {
        subscriptionStore.setNotificationEnabled(true);
        scheduler.sendEnabledEvent();
        if (!refreshManager.isRefreshScheduled() && !pendingSubscriptions.isEmpty()) {
            refreshNotifications(pendingSubscriptions);
        }
        return this;
    }

    // Returns the promoted flag of the first stored subscription whose group id matches, ignoring
    // case. Returns false when no subscription matches.
    @Override
    public boolean isSet(@NonNull String placementName) {
        boolean enabled = false;
        List<EngagementState> engagementStates = subscriptionStore.getNotificationUserSubscriptions();
        for (EngagementState engagementState : engagementStates) {
            if (placementName.equalsIgnoreCase(engagementState.getGroupId())) {
                enabled = engagementState.isPromoted();
                break;
            }
        }
        return enabled;
    }

    // When newUserSubscriptions is null or empty, this simply delegates to setCategories.
    // Otherwise the queue is rebuilt, and both lists are stored, when either list differs from
    // storage. Differences in order count as changes because List.equals is used.
    @Override
    public ConfigEditor withSchedules(@NonNull @Size(min = 1) List<String> newCategories, @Nullable List<EngagementState> newUserSubscriptions) {
        String logMessage = "setCategories: called with new " + "newCategories = [" + newCategories + "] and newUserSubscriptions = [" + newUserSubscriptions + "]";
        ArrayDeque<EngagementState> subscriptions;

        List<String> savedCategories = subscriptionStore.getNotificationCategories();
        List<EngagementState> savedSubscriptions = subscriptionStore.getNotificationUserSubscriptions();

        if (newUserSubscriptions != null && !newUserSubscriptions.isEmpty()) {
            boolean changed = !newCategories.equals(savedCategories) || !newUserSubscriptions.equals(savedSubscriptions);
            if (changed) {
                subscriptions = buildSubscriptionsDeque(this.scheduledConfig.getNotificationContentConfig(), newCategories, newUserSubscriptions);
                this.subscriptionStore.setNotificationCategories(newCategories);
                this.subscriptionStore.setNotificationUserSubscriptions(newUserSubscriptions);
                this.subscriptionStore.setNotificationCategoriesNew(subscriptions);
                this.pendingSubscriptions = subscriptions;

                if (isSubscribed() && !subscriptions.isEmpty()) {
                    refreshNotifications(subscriptions);
                }

            } else {
                pendingSubscriptions = this.subscriptionStore.getNotificationCategoriesNew();
            }
        } else {
            setCategories(newCategories);
        }

        return this;
    }

    // The id is passed to markShown only if it names an existing resource; otherwise the call does
    // nothing.
    @Override
    public ConfigEditor withRetries(int notificationTemplateId) {
        if (ResourceUtils.resourceExists(context, notificationTemplateId)) {
            notificationsApi.markShown(notificationTemplateId);


        }
        return this;
    }

    // Calls changeSubscriptionState with true, which sets the subscription's promoted flag and
    // appends it to the queue.
    @Override
    public void remove(@NonNull String placementName) {
        changeSubscriptionState(placementName, true);
    }

    // Calls changeSubscriptionState with false, which clears the promoted flag and removes the
    // placement from the queue.
    @Override
    public void add(@NonNull String placementName) {
        changeSubscriptionState(placementName, false);
    }

    // Handles a notification click from the extras bundle. A missing index extra reads as 0 from
    // Bundle.getInt. An index beyond the item list throws, and that exception is caught and logged
    // like any other failure.
    @Override
    @UiThread
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onBundle(@NonNull Bundle bundle, @NonNull Context context) {
        try {
            final int subPosition = bundle.getInt("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_ITEM_INDEX");
            final TBPlacement placement = bundle.getParcelable("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT");

            TBRecommendationItem item = null;

            // With a null placement or an empty item list the item stays null, so the error path
            // below logs the missing item.
            if ((placement != null && !placement.getItems().isEmpty())) {
                item = placement.getItems().get(subPosition);
            }

            if (item != null) {
                handleItemClick(item, context);
            } else {
                Logger.logError(TAG, "error while handle click item is missing");
            }

        } catch (Exception e) {
            Logger.logException(TAG, "error while handle click ", e);
        }
    }

    // Validates the scheduled-notification JSON first; on failure the callback gets
    // onFeatureFailed and no fields are set. On success the collaborators are built in dependency
    // order: storage before analytics, analytics before engagement and presenter, and those before
    // the content builder and scheduler. Then the API is initialized and the feature is marked
    // ready.
    @Override
    public void onFeatureReady(@NonNull SdkPlusCore core, @Nullable Map<String, String> headers, @NonNull FeatureCallback2 callback) {
        NotificationConfigValidator validator = new NotificationConfigValidator();
        JsonElement scheduledData = core.getSdkPlusConfig().getScheduledNotificationsConfig();
        if (validator.matches(scheduledData)) {
            this.context = core.getContext();
            this.coreModule = core.getNotificationsHelper();
            this.localization = core.getConfigStore();
            this.appConfig = core.getExecutorHolder();
            this.coreConfig = core.getSdkPlusConfig().getCoreConfig();
            this.localizationStrings = core.getLocalizationStrings();
            scheduledConfig = validator.parseConfig(scheduledData, ScheduledNotificationsConfig.class);
            refreshManager = new AlarmScheduler(context);
            subscriptionStore = new ScheduledNotificationStorage(this.context);
            scheduler = new NotificationAnalyticsManager(core, subscriptionStore);

            settingsBuilder = new EngagementManager(scheduler, subscriptionStore, scheduledConfig.getSmartNotificationFrequency());
            notificationsApi = new NotificationPresenter(scheduler, subscriptionStore, context);
            settings = new NotificationEligibility(context, localization, subscriptionStore, scheduler);
            displayManager = new ScheduledNotificationBuilder(scheduler, subscriptionStore, notificationsApi, settings, context, localizationStrings);

            NotificationContentLoader dataFetcher = new NotificationContentLoader(scheduler);
            NotificationContentInteractor interactor = new NotificationContentInteractor(dataFetcher, scheduler, subscriptionStore, localization,
                    appConfig.getMainThreadExecutor(), appConfig.getSingleThreadExecutor());

            notificationRefresher = new NotificationScheduler(interactor, displayManager, scheduler, refreshManager, subscriptionStore,
                            settingsBuilder, notificationsApi, scheduledConfig);


            // Runs after storage exists and before the feature is reported ready, so no
            // notification is built with a stale icon id.
            checkNotificationPermission(subscriptionStore, context);
            subscriptionStore.setExtraProperties(headers);
            initTaboolaApi(coreConfig.getTaboolaApiKey(), core.getPublisherName(), headers, scheduledConfig.getNotificationContentConfig().getTaboolaApiExtraProperties());
            initialized = true;
            callback.onFeatureReady(CoreFeature.SCHEDULED_NOTIFICATIONS);

        } else callback.onFeatureFailed(CoreFeature.SCHEDULED_NOTIFICATIONS, new IllegalStateException("config validation failed"));

    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    // Both completion callbacks hand this manager to the presenter, which decides whether a
    // refresh needs scheduling.
    @Override
    public void onDone() {
        NotificationPresenter.scheduleRefreshIfNeeded(this);
    }

    @Override
    public void onCancel() {
        NotificationPresenter.scheduleRefreshIfNeeded(this);
    }

    @Override
    public void disableNotifications() {
        subscriptionStore.setNotificationEnabled(false);
        refreshManager.cancelAll();
        displayManager.cancelPicassoRequestsInternal();
        notificationRefresher.dismissNotification();
    }

    // Like apply, but no enabled analytics event is sent.
    @Override
    public void enableNotifications() {
        subscriptionStore.setNotificationEnabled(true);
        if (!refreshManager.isRefreshScheduled() && !pendingSubscriptions.isEmpty()) {
            refreshNotifications(pendingSubscriptions);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public EngagementManager getEngagementManager() {
        return settingsBuilder;
    }

    @Override
    public FrequentCrashBlockConfig getCrashBlockConfig() {
        return getCoreConfig().getKillSwitch().getFrequentCrashBlockConfig();
    }

    @Override
    public LocalizationStrings getLocalizationStrings() {
        return this.localizationStrings;
    }

    @Override
    public ScheduledNotificationsConfig getNotificationsConfig() {
        return scheduledConfig;
    }

    @Override
    public NotificationEligibility getFrequencyChecker() {
        return settings;
    }

    @Override
    public NotificationAnalyticsManager getPreferences() {
        return scheduler;
    }

    @Override
    public ScheduledNotificationStorage getEngagementStore() {
        return subscriptionStore;
    }

    @Override
    public NotificationScheduler getSessionTracker() {
        return notificationRefresher;
    }

    @Override
    public NotificationPresenter getNotificationRefresher() {
        return notificationsApi;
    }
}
