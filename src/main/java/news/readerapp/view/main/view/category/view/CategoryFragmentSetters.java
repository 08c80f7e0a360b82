/*
 * Each method writes its argument straight into one field of the given fragment without checking
 * it, so the value takes effect only when the fragment later reads that field.
 */
package news.readerapp.view.main.view.category.view;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.view.main.view.feed.FeedView;

/**
 * Static writers for CategoryFragment fields, so injection code in another class can set
 * package-visible fields.
 */
public final class CategoryFragmentSetters {

    public static void setDeepLinkHandler(CategoryFragment fragment, DeepLinkHandler deepLinkHandler) {
        fragment.deepLinkHandler = deepLinkHandler;
    }

    public static void setPresenter(CategoryFragment fragment, FeedView presenter) {
        fragment.presenter = presenter;
    }

    public static void setPublisherApi(CategoryFragment fragment, TBPublisherApi publisherApi) {
        fragment.publisherApi = publisherApi;
    }

    public static void setAlternateLayout(CategoryFragment fragment, boolean isAlternateLayout) {
        fragment.isAlternateLayout = isAlternateLayout;
    }

    /**
     * The int goes into feedPosition; no column-count field is written.
     */
    public static void setColumnCount(CategoryFragment fragment, int i) {
        fragment.feedPosition = i;
    }
}
