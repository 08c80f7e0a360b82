// Stand-in for the outside core SDK (not served by any registry): the drawables of its breaking-news notification.
package com.cyratra.android.ui;

import com.cyratra.android.R;

public final class Drawables {
    public static final int breaking_image_placeholder = R.drawable.breaking_image_placeholder;
    public static final int breaking_watermark = R.drawable.breaking_watermark;
    public static final int breaking_watermark_es = R.drawable.breaking_watermark_es;

    private Drawables() {
    }
}
