package news.readerapp.config;

import com.cyratra.android.plus.core.HotKeywordsHandlerBase;

/**
 * Exposes only the hot keywords handler.
 */
public interface TaboolaComponent {
    HotKeywordsHandlerBase getHotKeywordsHandler();
}
