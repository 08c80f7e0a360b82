// Stand-in for the outside core SDK (not served by any registry): the image sizes of its breaking-news notification.
package com.cyratra.android.ui;

import com.cyratra.android.R;

public final class Dimens {
    public static final int breaking_small_image_width = R.dimen.breaking_small_image_width;
    public static final int breaking_small_image_height = R.dimen.breaking_small_image_height;
    public static final int breaking_large_image_width = R.dimen.breaking_large_image_width;
    public static final int breaking_big_picture_width = R.dimen.breaking_big_picture_width;

    private Dimens() {
    }
}
