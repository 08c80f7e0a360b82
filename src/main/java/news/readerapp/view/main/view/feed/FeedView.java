/*
 * Declares the contract a feed screen implements, extending Refreshable. It covers managing
 * recommendation and page lists, navigating to articles, stories and URLs, and showing previews.
 * It also covers the header, badge and column layout, loading, error and empty-state display, and
 * a group of tracking methods that take analytics events or recommendation items. Only signatures
 * are given, so callers rely on each implementation for threading and ordering.
 */
package news.readerapp.view.main.view.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.api.TBRecommendationItem;

import java.util.List;

import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.base.Refreshable;
import news.readerapp.tweets.Tweet;
import news.readerapp.fonts.LegacyPair;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.model.RecommendationItemData;

public interface FeedView extends Refreshable {
    /**
     * The title, url, id and branding are annotated non-null while extraData may be null; these
     * annotations are checked by tooling, not enforced at runtime.
     */
    void addRecommendation(@NonNull String title, @NonNull String url, @NonNull String id, @NonNull String branding, @Nullable RecommendationItemData extraData);
    /**
     * The pages list may be null, so implementations must handle a missing list as well as an
     * empty one.
     */
    void appendPages(int index, boolean trackView, @Nullable List<LegacyPair<String, String>> pages);
    void bindPreview(@Nullable PreviewPage page);
    void clearList();
    void dismissDialog();
    int getCurrentPosition();
    int getPageIndex();
    int getTotalCount();
    int getVisibleCount();
    void hideLoading();
    void logImpression(String url, String title, String placement, String category);
    void onPageOpened(String pageId, String branding, String placement);
    void openArticle(String pageId, String referrer);
    void openStory(@NonNull Tweet story, int index, String referrer);
    void openUrl(String url);
    void reloadContent();
    void resetFeed();
    void scrollToTop();
    void sendClickEvent(String pageId, String branding, String placement, String category);
    void setBadge(String type, int index);
    void setColumnCount(int columns);
    void setEmptyState(boolean empty);
    void setHeader(@NonNull String icon, @NonNull String backText, @NonNull String forwardText);
    void setRefreshing(boolean refreshing);
    void showCaption(String url, String pageId);
    void showError(String message);
    void showImage(String url, String pageId);
    void onLocalNewsClicked(String message);
    void showPreview(@Nullable PreviewPage page);
    void showPreviewFallback(@Nullable PreviewPage page);
    void showPreviewTitle(String url, String pageId);
    void showRecommendations(int index, @Nullable List<LegacyPair<String, String>> pages, String referrer);
    void showSnackbar(String title, String url);
    void showSubtitle(String url, String pageId);
    void showTitle(@NonNull String title);
    void trackAnalyticsEvent(AnalyticsEvent event, String eventType, String status);
    void trackItemVisible(AnalyticsEvent event, String eventType, String status);
    void trackPreviewLoad(String event, String status, String url, String title);
    void trackPreviewView(AnalyticsEvent event, String pageId);
    /**
     * Arguments are positional and many share the String type, so swapping url, referrer,
     * position, total or branding still compiles; position and total are Strings here but ints in
     * trackRecommendationView.
     */
    void trackRecommendationClick(TBRecommendationItem item, String event, String status, String url, String referrer, String position, String total, String branding, long time, long duration, int scroll, int clicks);
    void trackRecommendationView(TBRecommendationItem item, String event, String status, boolean extra, boolean loading, String url, String referrer, int position, int total);
    void updateCount(String referrer, int clicks);
    void updateLabel(String status, String error);
}
