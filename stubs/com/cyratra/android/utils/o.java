// Stand-in for the outside core SDK (not served by any registry), under the scrambled name the app calls it by: how much of a view is on screen.
package com.cyratra.android.utils;

import android.graphics.Rect;
import android.view.View;

public final class o {

    private o() {
    }

    /** The visible share of the view's area, 0 to 100 (0 when it is not shown or has no size). */
    public static int f(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        long shown = (long) visible.width() * visible.height();
        long total = (long) view.getWidth() * view.getHeight();
        return (int) Math.min(100, shown * 100 / total);
    }
}
