package news.readerapp.view.main.view.category.view;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.view.main.view.feed.FeedView;

/**
 * Static writers for CategoryFragment fields, so injection code in another class can set
 * package-visible fields. Names do not match the fields they set: setCategory sets
 * fragmentSwitcher, setPlacementListener sets presenter.
 */
public final class CategoryFragmentSetters {

    public static void setCategory(CategoryFragment fragment, DeepLinkHandler deepLinkHandler) {
        fragment.fragmentSwitcher = deepLinkHandler;
    }

    public static void setPlacementListener(CategoryFragment fragment, FeedView presenter) {
        fragment.presenter = presenter;
    }

    public static void setPublisherApi(CategoryFragment fragment, TBPublisherApi publisherApi) {
        fragment.publisherApi = publisherApi;
    }

    public static void setFlag(CategoryFragment fragment, boolean flag) {
        fragment.isAlternateLayout = flag;
    }

    public static void setColumnCount(CategoryFragment fragment, int i) {
        fragment.feedPosition = i;
    }
}
