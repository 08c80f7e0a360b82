package news.readerapp.taboola;

import com.cyratra.android.plus.core.h0;

/**
 * Holds an h0 given at construction and hands back that same object.
 */
public class TaboolaModule {

    h0 config;

    public TaboolaModule(h0 config) {
        this.config = config;
    }

    h0 getTaboolaConfig() {
        return config;
    }
}
