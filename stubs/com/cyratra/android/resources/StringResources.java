// Stand-in for the outside core SDK (not served by any registry): the theme its dialogs are shown with.
package com.cyratra.android.resources;

import com.cyratra.android.R;

public final class StringResources {
    /** The dialog theme (UpdateDialog wraps the activity's context with it). */
    public static final int resId = R.style.UpdateDialogTheme;

    private StringResources() {
    }
}
