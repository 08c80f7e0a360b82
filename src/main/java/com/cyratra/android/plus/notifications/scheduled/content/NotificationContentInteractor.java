/*
 * Coordinates notification content with local storage: loading fresh content through
 * NotificationContentLoader, reading stored content, removing single items and saving the content
 * state. The removal, fetch and state methods do their storage work as tasks on the background
 * executor and run the caller's action on the callback executor. loadNewContent hands work to the
 * loader directly; once content arrives, it stamps the refresh time, marks a configured number of
 * random items dismissed, saves the content and reports analytics before calling back. The removal
 * methods save and call back only when a matching item was found.
 */
package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.RecommendationItemUtils;
import com.cyratra.android.plus.notifications.scheduled.EngagementState;
import com.cyratra.android.plus.notifications.scheduled.FrequencyLimit;
import com.cyratra.android.plus.notifications.scheduled.NotificationAnalyticsManager;
import com.cyratra.android.plus.notifications.scheduled.NotificationItem;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStorage;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.TBContent;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;
import com.cyratra.android.plus.notifications.scheduled.layout.ContentLayoutModel;
import com.cyratra.android.utils.ImageUrlUtils;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.Executor;

/**
 * Manages loading the content in the background and persisting it
 * in the local storage
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationContentInteractor {
    private static final String TAG = "b";

    private final NotificationContentLoader loader;

    private final NotificationAnalyticsManager repository;

    private final ScheduledNotificationStorage contentStore;

    private final LocalStorage settings;


    /**
     * Runs the actions passed in by callers once the storage work has finished.
     */
    private final Executor callbackExecutor;
    /**
     * Runs the storage reads and writes started by the removal, fetch, persist and state methods.
     */
    private final Executor backgroundExecutor;

    public NotificationContentInteractor(@NonNull NotificationContentLoader loader,
                                         @NonNull NotificationAnalyticsManager repository,
                                         @NonNull ScheduledNotificationStorage contentStore,
                                         @NonNull LocalStorage settings,
                                         @NonNull Executor callbackExecutor,
                                         @NonNull Executor backgroundExecutor) {
        this.loader = loader;
        this.repository = repository;
        this.contentStore = contentStore;
        this.settings = settings;
        this.callbackExecutor = callbackExecutor;
        this.backgroundExecutor = backgroundExecutor;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Two placements match when the "id" extras of their first items are equal; TextUtils.equals
     * also counts two missing ids as equal. Both placements must contain at least one item, or
     * get(0) throws.
     */
    private boolean isSamePlacement(TBPlacement p1, TBPlacement p2) {
        return TextUtils.equals(p1.getItems().get(0).getExtraDataMap().get("id"),
                p2.getItems().get(0).getExtraDataMap().get("id"));
    }

    /**
     * Store the given content in the background
     *
     * @param content the new content to store
     */
    @AnyThread
    private void persistContent(@Nullable final TBContent content) {
        // The write is queued as its own task, so when it is called from a background task it runs
        // after that task returns; null content is passed to setContent as given.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                contentStore.setContent(content);
            }
        });
    }

    /**
     * Removes the first stored item whose placement matches targetPlacement by first-item id,
     * saves the shorter content, then runs action with it on the callback executor. Nothing is
     * saved or called back when no content is stored, the content is empty, or no item matches;
     * the action is also skipped when no frequency limit is stored.
     */
    @AnyThread
    public void removeItemByPlacement(final TBPlacement targetPlacement, final PlacementAction action) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final TBContent content = contentStore.getContent();
                // The limit is read before the removal and passed to the action unchanged.
                final FrequencyLimit frequencyLimit = contentStore.getContentState();
                if (content != null && !content.getItems().isEmpty()) {
                    boolean removed = false;
                    for (Iterator<NotificationItem> iterator = content.getItems().iterator(); iterator.hasNext(); ) {
                        TBPlacement placement = iterator.next().getPlacement();
                        if (isSamePlacement(targetPlacement, placement)) {
                            removed = true;
                            iterator.remove();

                            // Only the first match is removed, even if later items share the id.
                            break;
                        }
                    }
                    // The item wasn't found, we don't have anything to do
                    if (!removed) {
                        return;
                    }

                    persistContent(content);

                    // The action receives the same content object that was queued for saving.
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (frequencyLimit != null) {
                                action.apply(content, frequencyLimit);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Works like removeItemByPlacement but matches by image URL: itemId is normalized with
     * formatImageUrl at size 0x0 and compared with the resized thumbnail URL of each item's first
     * recommendation at the same size, so both sides share one format.
     */
    @AnyThread
    public void removeItemById(@NonNull String itemId, final PlacementAction action) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final TBContent content = contentStore.getContent();
                final FrequencyLimit limit = contentStore.getContentState();
                String id = ImageUrlUtils.formatImageUrl(itemId, 0, 0);
                if (content != null && !content.getItems().isEmpty()) {
                    boolean removed = false;
                    for (Iterator<NotificationItem> iterator = content.getItems().iterator(); iterator.hasNext(); ) {
                        NotificationItem item = iterator.next();
                        // Each stored placement must hold at least one item; an item whose first
                        // recommendation is null is passed over.
                        if (item.getPlacement().getItems().get(0) != null) {
                            TBRecommendationItem recommendationItem = item.getPlacement().getItems().get(0);
                            if (id.equals(RecommendationItemUtils.getResizedThumbnailUrl(recommendationItem, 0, 0))) {
                                removed = true;
                                iterator.remove();

                                break;
                            }
                        }
                    }

                    // The item wasn't found, we don't have anything to do
                    if (!removed) {
                        return;
                    }

                    persistContent(content);

                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (limit != null) {
                                action.apply(content, limit);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Always calls the action, with null content or state when none is stored, after both are read
     * on the background executor.
     */
    @AnyThread
    public void fetchStoredContent(final ContentAction action) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final TBContent content = contentStore.getContent();
                final FrequencyLimit contentState = contentStore.getContentState();
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        action.apply(content, contentState);
                    }
                });
            }
        });
    }

    /**
     * Fetch new content from TRC, persist it locally and store the refreshed time.
     *
     * @param config                  scheduled notifications config
     * @param userCategory            selected user categories
     * @param layout      Scheduled Notification Layout
     * @param simultaneousLoadedItems The number of loaded notifications for each category
     * @param callback   {@link LoadCallback} interface to be called if loading content succeeds or fails.
     */
    public void loadNewContent(@NonNull ScheduledNotificationsConfig config,
                               @NonNull ArrayDeque<EngagementState> userCategory,
                               @NonNull ContentLayoutModel layout,
                               int simultaneousLoadedItems,
                               @NonNull final LoadCallback callback) {
        // The name is passed only when Read More is enabled; null tells the fetcher to skip the
        // Read More request and the extra item per category.
        String readMorePlacementName = config.getReadMoreItem().isEnabled().booleanValue() ? config.getReadMoreItem().getPlacementName() : null;
        // The loader reads stored categories and the sponsored counter, and may save a rotated
        // category order before any request is sent.
        loader.loadContent(config.getNotificationContentConfig(), layout, userCategory,
                readMorePlacementName, settings.getUserUnifiedId(), contentStore,
                simultaneousLoadedItems, new NotificationContentLoader.ContentCallback() {
                    @Override
                    public void onContentLoaded(@NonNull TBContent content) {
                        // The refresh time is stamped before the dismissal marking and the save.
                        contentStore.setRefreshedTimestamp(System.currentTimeMillis());
                        // Reported to analytics only; the loaded content is still used.
                        if (!TaboolaApi.getInstance().isInitialized()) {
                            repository.sendApiNotInitializedEvent("TBNotificationRepository: loadNewContent: getNotificationContent(): onNotificationContentFetched()");
                        }

                        // Each index that randomIndices returns for the item count and the
                        // configured count is marked dismissed before saving, so the dismissed
                        // flags are part of the stored content.
                        int numItems = config.getBehaviorConfig().getContentConfig().getItemsConfig().getDismissedItemsConfig().getCount();
                        for (int idx : NotificationPresenter.randomIndices(content.getItemCount(), numItems)) {
                            content.getItems().get(idx).setDismissed(true);
                        }
                        persistContent(content);
                        repository.sendContentRefreshSucceeded(content.getItemCount());
                        callback.onLoaded(content);
                    }

                    @Override
                    public void onContentFailed(Throwable error) {
                        // A failed load leaves the stored content and refresh time untouched.
                        repository.sendContentRefreshFailed(error);
                        callback.onError(error);
                    }
                });
    }

    /**
     * Saves the given frequency limit, or null, as the stored content state; removals and
     * fetchStoredContent read it back later.
     */
    @AnyThread
    public void setContentListener(@Nullable final FrequencyLimit limit) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                contentStore.setNotificationContentState(limit);
            }
        });
    }

    /**
     * onLoaded receives content already marked and queued for saving; onError receives the
     * loader's failure.
     */
    public interface LoadCallback {
        void onLoaded(@NonNull TBContent content);

        void onError(@NonNull Throwable error);
    }

    /**
     * Action invoked on the callback executor with the updated content once a placement
     * was removed from it.
     */
    public interface PlacementAction {
        /**
         * Apply the action on the updated content
         *
         * @param content    content after the removal
         * @param limit      the stored state of the content
         */
        void apply(@NonNull TBContent content, @NonNull final FrequencyLimit limit);
    }

    /**
     * Action to be applied once the content has been fetched from local storage.
     */
    public interface ContentAction {
        /**
         * Apply the action on the stored content
         *
         * @param content        stored content
         * @param contentState   last known state of the content
         */
        void apply(@Nullable TBContent content, @Nullable final FrequencyLimit contentState);
    }
}
