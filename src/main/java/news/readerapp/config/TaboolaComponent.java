package news.readerapp.config;

import com.cyratra.android.plus.core.h0;

/**
 * Exposes only the Taboola adapter (h0).
 */
public interface TaboolaComponent {
    h0 getTaboolaAdapter();
}
