/*
 * Chooses the categories to request for the next notification, fetches them with a fresh
 * ContentFetcher, and turns the results into a TBContent. The choice depends on stored state. With
 * no stored subscriptions, every selected category is considered, and the layout type and
 * sponsored ratio can swap it for a sponsored fallback. With subscriptions, a single category is
 * used per load: a sponsored fallback when the counter reaches the ratio, otherwise the head of
 * the rotation deque. buildContent then flattens the results into notification items and, when
 * requested, pairs the Read More placement with a recommendation taken from one category.
 */
package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.plus.notifications.scheduled.EngagementState;
import com.cyratra.android.plus.notifications.scheduled.NotificationAnalyticsManager;
import com.cyratra.android.plus.notifications.scheduled.NotificationItem;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStorage;
import com.cyratra.android.plus.notifications.scheduled.TBContent;
import com.cyratra.android.plus.notifications.scheduled.layout.ContentLayoutModel;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Component responsible of preparing a content for the next notification.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationContentLoader {
    private final NotificationAnalyticsManager repository;


    public NotificationContentLoader(@NonNull NotificationAnalyticsManager repository) {
        this.repository = repository;
    }

    /**
     * Convert an engagement state into a content category.
     *
     * @return the created category.
     */
    @NonNull
    private ContentCategory toCategory(EngagementState engagementState) {
        // The group name becomes the category key, the group id its label and so the stem of its
        // placement names, and isActive its sponsored flag.
        return createCategory(engagementState.getGroupName(), engagementState.getGroupId(),
                engagementState.isActive());
    }

    @NonNull
    private ContentCategory createCategory(@NonNull String groupName, @NonNull String groupId, boolean active) {
        // Arguments are key, label, sponsored in that order.
        return new ContentCategory(groupName, groupId, active);
    }

    /**
     * Get available key from source list out of candidate list
     *
     * @param source data source map
     * @param candidates fallback keys
     * @return fallback pair
     */
    @Nullable
    private Pair<String, String> pickFallbackCategory(
            @Size(min = 0) Map<String, String> source, @Size(min = 1) List<String> candidates) {

        Pair<String, String> fallback = null;
        if (!source.isEmpty()) {
            // Candidates are tried in list order, so the first one present in the map wins; with
            // source {b:p2, c:p3} and candidates [a, c, b], the result is (c, p3). The result is
            // null when the map is empty or nothing matches.
            for (String candidate: candidates) {
                if (source.containsKey(candidate)) {
                    fallback = new Pair<>(candidate, source.get(candidate));
                    break;
                }
            }
        }
        return fallback;
    }


    /**
     * Modifies results: it removes "read_more" and may take the last placement out of one
     * category. When Read More is present, at least one other entry is expected, since
     * iterator().next() is called without a check.
     */
    private void buildContent(@NonNull Map<String, CategoryContent> results,
                              @NonNull ContentCallback callback) {
        ReadMoreNotificationItem readMore = null;
        CategoryContent rmCategory = results.get("read_more");
        if (rmCategory != null) {
            results.remove("read_more");
            List<TBPlacement> rmPlacements = rmCategory.getPlacements();
            Iterator<Map.Entry<String, CategoryContent>> iterator =
                    results.entrySet().iterator();
            // The donor is whichever category the map iterates first.
            List<TBPlacement> firstCatPlacements = iterator.next().getValue().getPlacements();
            // If either list is empty or the Read More placement is null, no Read More item is
            // built and the category keeps all its placements.
            if (rmPlacements.size() > 0 && firstCatPlacements.size() > 0) {
                TBPlacement readMorePlacement = rmPlacements.get(0);
                if (readMorePlacement != null) {
                    // Get Read More cand from the tail of existing CategoryContent
                    TBPlacement rmRec = firstCatPlacements.get(firstCatPlacements.size() - 1);
                    // Taken out so the recommendation does not also appear as a regular item; this
                    // offsets the extra placement fetched per category.
                    firstCatPlacements.remove(rmRec);
                    readMore = new ReadMoreNotificationItem(rmRec, readMorePlacement);
                }
            }
        }
        ArrayList<NotificationItem> recommendations = new ArrayList<>();
        // Each remaining placement becomes one item tagged with its category's key, label and
        // sponsored flag; categories without valid placements add nothing, so the item list can be
        // empty.
        for (Map.Entry<String, CategoryContent> entry : results.entrySet()) {
            CategoryContent category = entry.getValue();
            for (TBPlacement placement : category.getPlacements()) {
                NotificationItem recommendation = new NotificationItem(
                        placement, category.getKey(), category.getLabel(),
                        category.isSponsored());
                recommendations.add(recommendation);
            }
        }
        callback.onContentLoaded(new TBContent(recommendations, readMore));
    }

    /**
     * Load content using TRC api in the background. Once content is loaded
     * notify the caller
     *
     * @param config      Notification config that was created for the content
     * @param layout                Scheduled Notification Layout
     * @param selectedUserCategories      Selected user categories
     * @param readMorePlacementName the Read More placement key
     * @param unifiedId        taboola unified id
     * @param contentStore          the content storage instance
     * @param number           The number of loaded notifications for each category
     * @param callback              callback to handle receiving content or failing to get it.
     */
    void loadContent(@NonNull NotificationContentConfig config,
                            @NonNull ContentLayoutModel layout,
                            @NonNull @Size(min = 1) ArrayDeque<EngagementState> selectedUserCategories,
                            @Nullable String readMorePlacementName,
                            @Nullable String unifiedId,
                            final ScheduledNotificationStorage contentStore, int number,
                            @NonNull final ContentCallback callback) {

        List<ContentCategory> categories = new ArrayList<>();
        Map<String, String> sp2pl = config.getSponsoredToPlacement();
        // The stored category list supplies the fallback candidates in order; the sponsored
        // counter read below is not written back by this method.
        List<String> keys = contentStore.getNotificationCategories();
        int sponsoredRatio = config.getSponsoredRatio();
        int sponsoredCounter = contentStore.getSponsoredRatioCounter();

        List<EngagementState> userCategories = contentStore.getNotificationUserSubscriptions();
        // With no stored subscriptions, each selected category is handled, so one load can request
        // several categories.
        if (userCategories == null || userCategories.isEmpty()) {

            for (EngagementState entry: selectedUserCategories) {

                // Native layout with a positive ratio: when the counter plus one equals the ratio,
                // as with counter 2 and ratio 3, every entry yields the sponsored fallback, and
                // the fetcher's map keeps one per key; otherwise the entry itself is used.
                if (ContentLayoutModel.ContentLayoutType.NativeContentNotificationLayout.equals(layout.getLayoutType()) && sponsoredRatio > 0) {
                    if (sponsoredCounter + 1 == sponsoredRatio) {
                        Pair<String, String> fallbackCategory = pickFallbackCategory(sp2pl, keys);
                        if (fallbackCategory != null) {
                            categories.add(createCategory(fallbackCategory.first, fallbackCategory.second, false));
                        }
                    } else {
                        categories.add(toCategory(entry));
                    }
                } else if (ContentLayoutModel.ContentLayoutType.ScNativeContentNotificationLayout.equals(layout.getLayoutType())) {
                    Pair<String, String> fallbackCategory = pickFallbackCategory(sp2pl, keys);
                    if (fallbackCategory != null) {
                        categories.add(createCategory(fallbackCategory.first, fallbackCategory.second, false));
                    }
                } else {
                    categories.add(toCategory(entry));
                }
            }
        } else {
            // The counter is incremented before the comparison: counter 2 with ratio 3 becomes 3
            // and selects the sponsored fallback, while counter 0 becomes 1 and rotates instead.
            // Nothing is added when no fallback matches.
            if (sponsoredRatio > 0 && ++sponsoredCounter == sponsoredRatio) {
                Pair<String, String> fallbackCategory = pickFallbackCategory(sp2pl, keys);
                if (fallbackCategory != null) {
                    categories.add(createCategory(fallbackCategory.first, fallbackCategory.second, false));
                }
            } else {
                // The head category is used and moved to the tail, and the new order is saved, so
                // the next load takes the following category.
                EngagementState userCategory = selectedUserCategories.poll();
                if (userCategory != null) {
                    categories.add(toCategory(userCategory));
                    selectedUserCategories.addLast(userCategory);
                    contentStore.setNotificationCategoriesNew(selectedUserCategories);
                }
            }
        }

        // Also reached when the selected deque is empty or every fallback lookup failed; no
        // request is made.
        if (categories.isEmpty()) {
            callback.onContentFailed(new Throwable("No valid categories selected"));
            return;
        }

        // number is the item count per category; the fetcher adds one per category when Read More
        // is requested.
        new ContentFetcher().fetchContent(repository, categories,
                readMorePlacementName, unifiedId, number,
                new ContentFetcher.FetchCallback() {
                    public void onError(Throwable error) {
                        callback.onContentFailed(error);
                    }

                    @Override
                    public void onSuccess(@NonNull Map<String, CategoryContent> results) {
                        buildContent(results, callback);
                    }
                }
        );
    }

    /**
     * onContentLoaded receives the built content; onContentFailed receives the first fetch error
     * or the no-category error.
     */
    public interface ContentCallback {
        void onContentLoaded(@NonNull TBContent content);

        void onContentFailed(Throwable error);
    }
}
