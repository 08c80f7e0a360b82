/*
 * Declares the contract for a story component extending Refreshable: showing, hiding, collapsing
 * and reloading stories, opening story details from a Tweet, and updating cards and labels. It
 * holds a TBPlacement through a setter and getter pair and reports clicks, views, loads,
 * notifications and actions for tracking. Several query methods report whether a story exists, is
 * visible, is loaded or is expanded.
 */
package news.readerapp.view.main.view.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;

import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.base.Refreshable;
import news.readerapp.tweets.Tweet;
import news.readerapp.view.main.view.category.model.StoryNotificationObject;

public interface StoryView extends Refreshable {
    void showStoryAt(int position, boolean visible, int id, @Nullable TBRecommendationItem item);
    String getStoryTitle(boolean longText);
    void hideStory();
    void showStoryItem(boolean image, TBRecommendationItem item, int id, int optional);
    void collapse();
    void setStoryId(String id);
    void trackStoryClick(TBRecommendationItem item, String storyId, int id, int optional);
    boolean hasStory();
    void setStoryLabel(String label);
    boolean isStoryVisible();
    void setStoryPosition(int storyId);
    void openStoryDetail(boolean refreshable, Tweet optional, int id, int optional2);
    void updateStoryCard(String title, String id, int time, int row);
    void logStoryEvent(String id, int component, String id2);
    /**
     * Nine positional arguments mix Strings, ints and a boolean; callers must match the declared
     * order exactly, since the compiler cannot tell apart same-typed neighbours such as type, id
     * and title.
     */
    void trackStoryNotification(TBRecommendationItem item, String type, String id, boolean isVisible, String title, int appId, int index, int notificationObj, StoryNotificationObject notificationObject);
    void openStoryAt(Tweet story, int id, int index, int delay);
    void showStoryDetail(boolean refreshable, Tweet story, int id, int index);
    void onStoryClosed();
    void showStoryCard(String title, String id, int position, int index);
    void showStoryError(String error);
    void setStoryEnabled(boolean enabled);
    boolean isExpanded();
    void reloadStory();
    void showStoryTitle(String title);
    void updateStoryState(String title, String id, int storyIndex, int duration);
    void trackStoryAction(@NonNull AnalyticsEvent event, @NonNull String action, @NonNull String value);
    boolean isStoryLoaded();
    void setPlacement(TBPlacement placement);
    TBPlacement getPlacement();
    void clearStories();
    void trackStoryView(boolean image, TBRecommendationItem item, int component, int optional);
    /**
     * Carries both an int time and long startTime and endTime; an int converts to long implicitly,
     * so swapping these still compiles.
     */
    void trackStoryLoad(TBRecommendationItem item, String id, String id2, String label, int component, int optional, int time, long startTime, long endTime);
}
