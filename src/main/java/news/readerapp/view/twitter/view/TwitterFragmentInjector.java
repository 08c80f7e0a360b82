/*
 * Static setters write a presenter and attribution prefs straight into a TwitterFragment's fields,
 * so the fragment gets its dependencies from outside instead of building them.
 */
package news.readerapp.view.twitter.view;

import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.mvp.twitter.OAuthPresenter;

/**
 * Sets the fragment's injected fields; both run before fetchData, which uses them.
 */
public final class TwitterFragmentInjector {
    public static void setPresenter(TwitterFragment target, OAuthPresenter presenter) {
        // A plain field write with no check: a null presenter is stored as given.
        target.presenter = presenter;
    }

    public static void setAttributionPrefs(TwitterFragment target, AttributionPrefs attributionPrefs) {
        target.attributionPrefs = attributionPrefs;
    }
}
