// Stand-in for the outside core SDK (not served by any registry): the view ids of its breaking-news notification.
package com.cyratra.android.ui;

import com.cyratra.android.R;

public final class Ids {
    public static final int breaking_title = R.id.breaking_title;
    public static final int breaking_app_name = R.id.breaking_app_name;
    public static final int breaking_description = R.id.breaking_description;
    public static final int breaking_app_icon = R.id.breaking_app_icon;
    public static final int breaking_brand = R.id.breaking_brand;
    public static final int breaking_label = R.id.breaking_label;
    public static final int breaking_image = R.id.breaking_image;

    private Ids() {
    }
}
