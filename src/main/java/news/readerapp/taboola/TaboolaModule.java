package news.readerapp.taboola;

import com.cyratra.android.plus.core.HotKeywordsHandlerBase;

/**
 * Holds an HotKeywordsHandlerBase given at construction and hands back that same object.
 */
public class TaboolaModule {

    HotKeywordsHandlerBase config;

    public TaboolaModule(HotKeywordsHandlerBase config) {
        this.config = config;
    }

    HotKeywordsHandlerBase getTaboolaConfig() {
        return config;
    }
}
