/*
 * Drives the scheduled notification: it loads content through NotificationContentInteractor, picks
 * a layout, renders through ScheduledNotificationBuilder, reports through
 * NotificationAnalyticsManager and NotificationPresenter, and re-arms AlarmScheduler. Paging reads
 * the stored content and FrequencyLimit position, moves the index with wrap-around, and switches
 * to a read-more page once read-more is enabled and every placement in placementShownMap is marked
 * shown. Each render path stores its new FrequencyLimit through setContentListener, so the next
 * paging call starts from it. placementShownMap is shared state: full renders and read-more pages
 * reset it to false, and paging marks entries true. Successful renders end in publishNotification,
 * which counts daily triggers and schedules the next alarm when the notification is visible.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Build;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentConfig;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentInteractor;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;
import com.cyratra.android.plus.notifications.scheduled.layout.ContentLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.layout.MultipleThumbnailsLayout;
import com.cyratra.android.plus.notifications.scheduled.layout.ReadMoreLayout;
import com.cyratra.android.plus.notifications.scheduled.layout.SingleItemLayoutModel;
import com.cyratra.android.utils.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationScheduler {

    private static final String LOG_TAG = "m";
    private final AlarmScheduler analyticsTracker;
    private final ScheduledNotificationBuilder contentRenderer;
    private final NotificationAnalyticsManager notificationPresenter;
    private final NotificationContentInteractor contentSource;
    private final NotificationPresenter recommendationHelper;
    private final ScheduledNotificationStorage preferencesStore;
    private final EngagementManager appConfigProvider;
    private final ScheduledNotificationsConfig config;

    /**
     * Maps each placement to whether paging has passed over it. canShowSmartNotification requires
     * that no value is false, and an empty map also satisfies this.
     */
    private final HashMap<TBPlacement, Boolean> placementShownMap = new HashMap<>();

    NotificationScheduler(
            @NonNull NotificationContentInteractor contentSource,
            @NonNull ScheduledNotificationBuilder contentRenderer,
            @NonNull NotificationAnalyticsManager notificationPresenter,
            @NonNull AlarmScheduler analyticsTracker,
            @NonNull ScheduledNotificationStorage preferencesStore,
            @NonNull EngagementManager appConfigProvider,
            @NonNull NotificationPresenter recommendationHelper,
            @NonNull ScheduledNotificationsConfig config) {
        this.contentSource = contentSource;
        this.contentRenderer = contentRenderer;
        this.notificationPresenter = notificationPresenter;
        this.analyticsTracker = analyticsTracker;
        this.preferencesStore = preferencesStore;
        this.appConfigProvider = appConfigProvider;
        this.recommendationHelper = recommendationHelper;
        this.config = config;

    }

    /**
     * Reads the stored content and position asynchronously and does nothing when either is missing
     * or the content is empty. The read-more page is used only when nextPage is true, read-more is
     * enabled, all placements are shown and the content has a read-more item. Otherwise the next
     * single-item page is rendered, and with nextPage false the index still advances but no
     * placements are marked and no visibility is reported.
     */
    void loadNextPage(final boolean nextPage) {
        contentSource.fetchStoredContent(new NotificationContentInteractor.ContentAction() {
            @Override
            public void apply(@Nullable TBContent content, @Nullable FrequencyLimit limit) {
                if (content == null || content.isEmpty() || limit == null) {
                    return;
                }
                if(nextPage && canShowSmartNotification() && content.getReadMoreItem() != null) {
                    renderSmartPage(content, limit, true);
                } else {
                    // Render errors are logged and swallowed because this runs inside the
                    // interactor callback with no caller to receive them.
                    try {
                        renderNextPageContent(content, limit, nextPage);
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, "it's impossible to render next notification page because of " + e);
                    }
                }
            }
        });
    }

    /**
     * Unlike paging forward, the read-more check here does not depend on a direction flag.
     */
    void loadPreviousPage() {
        contentSource.fetchStoredContent(new NotificationContentInteractor.ContentAction() {
            @Override
            public void apply(@Nullable TBContent content, @Nullable FrequencyLimit limit) {
                if (content == null || content.isEmpty() || limit == null) {
                    return;
                }
                if (canShowSmartNotification() && content.getReadMoreItem() != null) {
                    renderSmartPage(content, limit, false);
                } else {
                    try {
                        renderPreviousPageContent(content, limit);
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, "it's impossible to render prev notification page because of " + e);
                    }
                }
            }
        });
    }

    /**
     * The pending alarm is cancelled before notifications are disabled, and any exception is
     * swallowed so dismissal never throws to the caller.
     */
    public void dismissNotification() {
        try {
            analyticsTracker.cancelAlarm();
            contentRenderer.disableNotifications();
        } catch (Exception e) {
            // a failed dismissal is ignored
        }
    }

    /**
     * Renders nothing: it only cancels the pending alarm and forwards the given values to
     * sendDismissedEvent.
     */
    void showNotification(@NonNull ArrayList<TBPlacement> placements, String lastRunningDate,
                          String firstVisibleDate, String lastVisibleDate, String visibleCount,
                          boolean firstVisible, boolean hasPreviousVisible, String title) {
        analyticsTracker.cancelAlarm();
        notificationPresenter.sendDismissedEvent(placements, lastRunningDate, firstVisibleDate,
                hasPreviousVisible, title, lastVisibleDate, visibleCount, firstVisible);
    }

    /**
     * Marks each placement of this content as not shown without clearing the map, so entries for
     * placements outside this content keep their values.
     */
    void resetShownPlacements(TBContent content) {
        for (TBPlacement placement : content.getPlacements()) {
            placementShownMap.put(placement, false);
        }
    }

    /**
     * The layout is built from the config and stored preferences before loading, and native
     * layouts request 1 item while the others request the batch size. Empty content completes
     * without rendering, and other content renders from index 0. Exceptions during layout creation
     * or the load call go to callback.onError.
     */
    void loadAndRenderContent(@NonNull @Size(min = 1) final ArrayDeque<EngagementState> engagementStateList, @NonNull final RefreshCallback callback) {
        try {
            final ContentLayoutModel layout = ContentLayoutModel.create(config.getScheduledNotificationsLayout(), preferencesStore);
            final int itemsCountRequested = getItemsCount(layout, config.getNotificationContentConfig());
            contentSource.loadNewContent(config, engagementStateList, layout, itemsCountRequested, new NotificationContentInteractor.LoadCallback() {
                @Override
                public void onError(@NonNull Throwable th) {
                    // inform the caller of the failure
                    callback.onError(th);
                }

                @Override
                public void onLoaded(@NonNull TBContent content) {
                    // Empty content still counts as a completed refresh rather than an error.
                    if (content.isEmpty()) {
                        callback.onComplete();
                    } else {
                        renderContentByLayout(content, 0, layout);
                        callback.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Cancels the alarm, then removes the item. The shared render listener re-renders whatever
     * content remains, or dismisses the notification when nothing is left.
     */
    void loadContentForPlacement(TBPlacement placement) {
        analyticsTracker.cancelAlarm();
        contentSource.removeItemByPlacement(placement, createRenderListener());
    }

    void loadContentForPlacementId(String publisherId) {
        analyticsTracker.cancelAlarm();
        contentSource.removeItemById(publisherId, createRenderListener());
    }

    /**
     * Wraps to 0 past the end: with 3 placements, index 2 gives 0. A total of 0 also gives 0.
     */
    private int getNextIndex(int totalPlacements, int currentIndex) {
        int nextIndex = currentIndex + 1;
        if (nextIndex < totalPlacements) {
            return nextIndex;
        }
        return 0;
    }

    /**
     * Wraps to the last index below zero: with 3 placements, index 0 gives 2.
     */
    private int getPreviousIndex(int totalPlacements, int currentIndex) {
        int previousIndex = currentIndex - 1;
        if (previousIndex >= 0) {
            return previousIndex;
        }
        return totalPlacements - 1;
    }

    /**
     * Caps only the upper end: with 3 placements, index 5 gives 2, and negative indexes pass
     * through unchanged.
     */
    private int clampIndex(int totalPlacements, int currentIndex) {
        if(currentIndex >= totalPlacements) {
            currentIndex = totalPlacements - 1;
        }

        return currentIndex;
    }

    /**
     * Clears the shown map and marks every placement unshown before dispatching, so a read-more
     * page cannot appear until paging has marked them all again. Unknown layout types throw
     * IllegalArgumentException.
     */
    private void renderContentByLayout(@NonNull @Size(min = 1) TBContent content, int startIndex, @NonNull ContentLayoutModel layout) {
        int totalPlacements = content.getPlacements().size();
        placementShownMap.clear();
        for (TBPlacement placement : content.getPlacements()) {
            placementShownMap.put(placement, false);
        }
        switch (layout.getLayoutType()) {
            case SingleContentNotificationLayout:
                renderSingleContent(content, startIndex, totalPlacements);
                break;
            case MultipleContentNotificationLayout:
                renderMultipleContent(content, startIndex, totalPlacements);
                break;
            case NativeContentNotificationLayout:
                renderNativeContent(content, startIndex, false);
                break;
            case ScNativeContentNotificationLayout:
                renderNativeContent(content, startIndex, true);
                break;
            default:
                throw new IllegalArgumentException("unknown layout type");
        }
    }

    /**
     * Renders one placement at startIndex (step 1) after preloading sponsored images. It passes
     * true so the publish counts toward the daily trigger count.
     */
    private void renderSingleContent(@NonNull @Size(min = 1) TBContent content, int startIndex, int totalPlacements) {
        final SingleItemLayoutModel layout = SingleItemLayoutModel.create(config.getScheduledNotificationsLayout()
                .getContentNotificationLayout().getSingleItemNotificationsLayout(), totalPlacements);
        contentRenderer.preloadSponsoredImages(content, layout);
        FrequencyLimit frequencyLimit = new FrequencyLimit(startIndex, 1);
        NotificationPlacements recommendation = buildNotificationData(content, frequencyLimit, false);
        contentSource.setContentListener(frequencyLimit);
        renderRecommendations(recommendation, layout, true);
    }


    /**
     * The page width is the larger of the collapsed and expanded maximum item counts, so collapsed
     * 3 and expanded 5 gives a step of 5. When the layout reports too few placements, the
     * single-item layout is used instead.
     */
    private void renderMultipleContent(@NonNull @Size(min = 1) TBContent content, int startIndex, int totalPlacements) {
        final MultipleThumbnailsLayout layout = MultipleThumbnailsLayout
                .create(config.getScheduledNotificationsLayout()
                        .getContentNotificationLayout().getMultipleItemNotificationsLayout(), totalPlacements);
        int maxItems = getMaxItems(layout.getCollapsedLayout().getMaxNumberOfItems(),
                layout.getExpandedLayout().getMaxNumberOfItems());

        if (layout.hasEnoughItems(totalPlacements)) {
            FrequencyLimit frequencyLimit = new FrequencyLimit(startIndex, maxItems);
            NotificationPlacements recommendation = buildNotificationData(content, frequencyLimit, true);
            contentSource.setContentListener(frequencyLimit);
            renderAndShow(recommendation, layout, true);
        } else {
            renderSingleContent(content, startIndex, totalPlacements);
        }
    }

    /**
     * Moves one step forward or back from the stored index, wrapping over the item count; with 4
     * items, stored index 3 moving forward gives 0. The shown map is reset, so the following page
     * goes back to regular content until every placement is shown again. Publishing passes false,
     * so read-more pages are not counted in the daily trigger count.
     */
    private void renderSmartPage(@NonNull @Size(min = 1) TBContent content, @NonNull FrequencyLimit nextLimit, boolean nextPage) {
        final ReadMoreLayout readMoreLayout = ReadMoreLayout.create(config.getScheduledNotificationsLayout().getReadMoreNotificationsLayout(), 1, config.getReadMoreItem().isEnabled());
        contentRenderer.preloadReadMoreImages(content, readMoreLayout);
        int index = nextLimit.getLimit();
        if(nextPage) {
            index = getNextIndex(content.getItemCount(), index);
        } else {
            index = getPreviousIndex(content.getItemCount(), index);
        }
        FrequencyLimit frequencyLimit = new FrequencyLimit(index);
        NotificationPlacements recommendation = buildSmartNotificationData(content);
        resetShownPlacements(content);
        contentSource.setContentListener(frequencyLimit);
        analyticsTracker.cancelAlarm();
        final ScheduledNotificationBuilder.SendResult renderResult = contentRenderer.showReadMoreNotification(recommendation, readMoreLayout, generateRandomCountLabel());
        if (renderResult.isSuccess()) {
            publishNotification(recommendation, false);
        } else {
            notificationPresenter.sendRenderFailed(renderResult.getMessage());
        }
    }

    /**
     * The new index is the one after the stored index, wrapping over the item count, so with 4
     * items a stored 3 gives 0. When paging forward, both the stored placement (clamped) and the
     * next one are marked shown, and visibility is reported for the newly built page.
     */
    private void renderNextPageContent(@NonNull @Size(min = 1) TBContent content, @NonNull FrequencyLimit nextLimit, boolean nextPage) {
        final SingleItemLayoutModel layout = SingleItemLayoutModel.create(config.getScheduledNotificationsLayout()
                .getContentNotificationLayout().getSingleItemNotificationsLayout(), 1);
        FrequencyLimit frequencyLimit = new FrequencyLimit(getNextIndex(content.getItemCount(),
                nextLimit.getLimit()));
        NotificationPlacements recommendation = buildNotificationData(content, frequencyLimit, false);
        if(nextPage) {
            placementShownMap.put(content.getPlacements()
                    .get(clampIndex(content.getPlacements().size(), nextLimit.getLimit())), true);
            placementShownMap.put(content.getPlacements()
                    .get(getNextIndex(content.getPlacements().size(), nextLimit.getLimit())), true);
            //send visibility 2 event
            recommendationHelper.reportVisibility(recommendation.getPlacements());
        }
        contentSource.setContentListener(frequencyLimit);
        renderRecommendations(recommendation, layout, false);
    }

    /**
     * Always marks the previous and the current (clamped) placements as shown and reports
     * visibility before storing the new position.
     */
    private void renderPreviousPageContent(@NonNull @Size(min = 1) TBContent content, @NonNull FrequencyLimit nextLimit) {
        final SingleItemLayoutModel layout = SingleItemLayoutModel.create(config.getScheduledNotificationsLayout()
                .getContentNotificationLayout().getSingleItemNotificationsLayout(), 1);
        FrequencyLimit frequencyLimit = new FrequencyLimit(getPreviousIndex(content.getItemCount(),
                nextLimit.getLimit()));
        NotificationPlacements recommendation = buildNotificationData(content, frequencyLimit, false);
        placementShownMap.put(content.getPlacements().get(getPreviousIndex(content.getPlacements().size(),
                nextLimit.getLimit())), true);
        placementShownMap.put(content.getPlacements()
                .get(clampIndex(content.getPlacements().size(), nextLimit.getLimit())), true);
        //send visibility 2 event
        recommendationHelper.reportVisibility(recommendation.getPlacements());
        contentSource.setContentListener(frequencyLimit);
        renderRecommendations(recommendation, layout, false);
    }

    /**
     * Renders one placement at startIndex, and supportContentImage separates the Sc native variant
     * from the plain one.
     */
    private void renderNativeContent(@NonNull @Size(min = 1) TBContent content, int startIndex, boolean supportContentImage) {
        FrequencyLimit frequencyLimit = new FrequencyLimit(startIndex, 1);
        NotificationPlacements recommendation = buildNotificationData(content, frequencyLimit, false);
        contentSource.setContentListener(frequencyLimit);
        renderNativeNotification(recommendation, supportContentImage);
    }

    /**
     * The alarm is cancelled before rendering. On failure only the failure message is reported, so
     * no alarm is re-armed and no render event is sent.
     */
    private void renderAndShow(@NonNull NotificationPlacements recommendation, @NonNull MultipleThumbnailsLayout layout, boolean runSmartNotificationChannel) {
        analyticsTracker.cancelAlarm();
        final ScheduledNotificationBuilder.SendResult renderResult = contentRenderer.showCollapsedNotification(recommendation, layout);
        if (renderResult.isSuccess()) {
            publishNotification(recommendation, runSmartNotificationChannel);
        } else {
            notificationPresenter.sendRenderFailed(renderResult.getMessage());
        }
    }

    /**
     * Returns silently, without touching the alarm, when there is no placement or the first one
     * has no items. Otherwise the first item of the first placement decides between the sponsored
     * and trending renderers.
     */
    private void renderRecommendations(@NonNull NotificationPlacements notification, @NonNull SingleItemLayoutModel layout, boolean runSmartNotificationChannel) {
        if (!notification.hasPlacements() || !notification.hasFirstPlacementItems()) {
            return;
        }

        final TBRecommendationItem firstItem = notification.getPlacements()
                .get(0).getItems().get(0);

        analyticsTracker.cancelAlarm();
        final ScheduledNotificationBuilder.SendResult renderResult = NotificationPresenter.isSponsored(firstItem) ?
                contentRenderer.showSponsoredNotification(notification, layout.getSponsoredLayout()) :
                contentRenderer.showTrendingNotification(notification, layout.getTrendingLayout());
        if (renderResult.isSuccess()) {
            publishNotification(notification, runSmartNotificationChannel);
        } else {
            notificationPresenter.sendRenderFailed(renderResult.getMessage());
        }
    }

    /**
     * The render result arrives through a listener, and a success is published with the
     * daily-count flag set.
     */
    private void renderNativeNotification(@NonNull NotificationPlacements notification, boolean supportContentImage) {
        if (!notification.hasPlacements() || !notification.hasFirstPlacementItems()) {
            return;
        }
        analyticsTracker.cancelAlarm();
        contentRenderer.showNativeNotification(
                notification,
                new ManagerListener() {
                    @Override
                    public void onResult(ScheduledNotificationBuilder.SendResult renderResult) {
                        if (renderResult.isSuccess()) {
                            publishNotification(notification, true);
                        } else {
                            notificationPresenter.sendRenderFailed(renderResult.getMessage());
                        }
                    }
                },
                config.getReadMoreItem().isEnabled(),
                supportContentImage
        );
    }

    /**
     * nextInt(5) yields 0 to 4, so the number is 5 to 9, and only 9 is shown as "9+"; for example,
     * 7 gives "7".
     */
    private String generateRandomCountLabel() {
        Random rand = new Random();
        int number = rand.nextInt(5) + 5;
        return (number == 9) ? number + "+" : Integer.toString(number);
    }

    private int getMaxItems(int sponsored, int trending) {
        return Math.max(sponsored, trending);
    }

    /**
     * The content here is the content left after a removal. Empty content dismisses the
     * notification; otherwise the stored index steps down until it is below the item count (stored
     * 4 with 4 items gives 3), and the content is re-rendered from there with a freshly built
     * layout.
     */
    @NonNull
    private NotificationContentInteractor.PlacementAction createRenderListener() {
        return new NotificationContentInteractor.PlacementAction() {
            @Override
            public void apply(@NonNull TBContent content, @NonNull FrequencyLimit limit) {
                if (content.isEmpty()) {
                    dismissNotification();
                } else {
                    int startIndex = limit.getLimit();
                    while (startIndex >= content.getItemCount()) {
                        startIndex--;
                    }
                    try {
                        final ContentLayoutModel layout = ContentLayoutModel.create(config
                                .getScheduledNotificationsLayout(), preferencesStore);
                        renderContentByLayout(content, startIndex, layout);

                    } catch (Exception e) {
                        Logger.error(LOG_TAG, "it's impossible to render the notification because of " + e);
                    }
                }
            }
        };
    }

    /**
     * Native layouts show a single item, so 1 is requested for them, and every other layout
     * requests the configured batch size.
     */
    private int getItemsCount(@NonNull ContentLayoutModel layout, @NonNull NotificationContentConfig contentConfig) {
        return ((ContentLayoutModel.ContentLayoutType.NativeContentNotificationLayout == layout.getLayoutType())
                || (ContentLayoutModel.ContentLayoutType.ScNativeContentNotificationLayout == layout.getLayoutType()))
                ? 1 : contentConfig.getItemsBatchSize();
    }

    /**
     * The daily count is updated from the previous run time before that time is overwritten,
     * because reading it after the write would always see today. A visible notification arms the
     * alarm with the current engagement group's upper bound. The render event is sent in every
     * case.
     */
    private void publishNotification(@NonNull NotificationPlacements notification, boolean runSmartNotificationChannel) {
        if (runSmartNotificationChannel) {
            updateDailyCount(preferencesStore.getLastRunningNotificationTime());
            preferencesStore.setLastRunningNotificationTime(System.currentTimeMillis());
        }
        if (notification.isVisible()) {
            final long UPPER_BOUND = appConfigProvider.getCurrentGroup().getNotificationsConfig().getUpperBound();
            analyticsTracker.scheduleAlarm(UPPER_BOUND);
        }
        notificationPresenter.sendRenderEvent(
                notification.getPlacements(),
                notification.isLoaded(),
                notification.getSubtitle(),
                notification.getBody(),
                notification.isPreferred());
    }

    /**
     * True only when read-more is enabled and no placement is still marked unshown.
     */
    private boolean canShowSmartNotification() {
        return config.getReadMoreItem().isEnabled() && Collections.frequency(new ArrayList<>(placementShownMap.values()), false) == 0;
    }

    /**
     * Resets the stored count to 0 when the last run was not today, then adds one; a run yesterday
     * with 4 stored gives 0 and then 1.
     */
    private void updateDailyCount(long runningTime) {
        if (!DateUtils.isToday(runningTime)) {
            preferencesStore.setMaxNotificationTriggerCountPerDay(0);
        }
        int MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY;
        MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY = preferencesStore.getMaxNotificationTriggerCountPerDay() + 1;


        preferencesStore.setMaxNotificationTriggerCountPerDay(MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY);
    }

    /**
     * Takes the placements from min(start, total-1) up to min(start+step, total), so 5 placements,
     * start 4 and step 3 give just placement 4. Header texts and the priority flag come from the
     * first item. A single-item page is visible when step*2 does not exceed the item count, so
     * step 1 needs at least 2 items. Multi-item pages are never visible, so publishNotification
     * does not schedule an alarm for them.
     */
    private NotificationPlacements buildNotificationData(@NonNull @Size(min = 1) TBContent content, @NonNull FrequencyLimit frequencyLimit, boolean isMultiple) {
        ArrayList<TBPlacement> placements = content.getPlacements();
        int startIndex = frequencyLimit.getLimit();
        int columnSize = frequencyLimit.getStep();
        int totalPlacements = placements.size();
        int previousPlacementIndex = Math.min(startIndex, (totalPlacements - 1));
        int nextPlacementIndex = Math.min((startIndex + columnSize), totalPlacements);

        boolean isPromoted = content.getItems().get(0).isHighPriority();
        String notificationSubtitle = content.getItems().get(0).getMessage();
        String notificationBody = content.getItems().get(0).getTitle();

        // Copying the sublist decouples the notification from later changes to the content's
        // placement list.
        ArrayList<TBPlacement> subPlacement = new ArrayList<>(placements.subList(previousPlacementIndex, nextPlacementIndex));
        NotificationPlacements notification = new NotificationPlacements(subPlacement);
        String notificationTitle = recommendationHelper.getNotificationTitle(config.getScheduledNotificationsLayout());
        int repeatCounter = recommendationHelper.getNotificationIcon();

        notification.setTitle(notificationTitle);
        notification.setLoaded(content.getItems().get(previousPlacementIndex).isDismissed());
        notification.setRepeatCount(repeatCounter);
        notification.setSubtitle(notificationBody);
        notification.setPreferred(isPromoted);
        notification.setBody(notificationSubtitle);
        if (isMultiple) {
            notification.setVisible(false);
        } else {
            notification.setVisible(columnSize * 2 <= content.getItemCount());
        }
        return notification;
    }

    /**
     * Builds two entries, the collapsed read-more placement followed by the expanded one, and
     * always marks the notification visible so that publishing arms the alarm.
     */
    private NotificationPlacements buildSmartNotificationData(@NonNull @Size(min = 1) TBContent content) {
        ArrayList<TBPlacement> placements = new ArrayList<>();
        if (content.getReadMoreItem() != null) {
            placements.add(content.getReadMoreItem().getCollapsedPlacement());
        } else {
            placements.add(null);
        }
        placements.add(content.getReadMoreItem().getExpandedPlacement());
        NotificationPlacements notification = new NotificationPlacements(placements);
        notification.setVisible(true);
        String notificationTitle = recommendationHelper.getNotificationTitle(config.getScheduledNotificationsLayout());
        int repeatCounter = recommendationHelper.getNotificationIcon();
        notification.setTitle(notificationTitle);
        notification.setRepeatCount(repeatCounter);
        return notification;
    }

}
