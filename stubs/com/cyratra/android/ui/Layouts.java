// Stand-in for the outside core SDK (not served by any registry): the layout ids of its views and notifications.
package com.cyratra.android.ui;

import com.cyratra.android.R;

public final class Layouts {
    public static final int breaking_collapsed = R.layout.breaking_collapsed;
    public static final int breaking_expanded = R.layout.breaking_expanded;
    public static final int hot_keywords_chip = R.layout.hot_keywords_chip;
    public static final int hot_keywords_chip_group = R.layout.hot_keywords_chip_group;
    public static final int hot_keywords_placeholder = R.layout.hot_keywords_placeholder;

    private Layouts() {
    }
}
