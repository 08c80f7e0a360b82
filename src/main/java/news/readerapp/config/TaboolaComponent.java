package news.readerapp.config;

import com.cyratra.android.plus.core.HotKeywordsHandlerBase;

/**
 * Exposes only the Taboola adapter (HotKeywordsHandlerBase).
 */
public interface TaboolaComponent {
    HotKeywordsHandlerBase getTaboolaAdapter();
}
