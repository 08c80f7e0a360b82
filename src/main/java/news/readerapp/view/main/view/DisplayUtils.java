/*
 * Reads the display metrics from a context's resources: width and height in pixels, and the
 * density, which has a fallback for callers that have no context.
 */
package news.readerapp.view.main.view;

import android.content.Context;

/**
 * Screen size and density of the device's display.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Values follow the current configuration, so width and height swap when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The display's density (pixels per dp), or the given fallback when the context is null; with
     * no fallback either, the default density (1).
     */
    public static float getDensity(Context context, Float fallback) {
        if (context == null) {
            return fallback != null ? fallback : 1f;
        }
        return context.getResources().getDisplayMetrics().density;
    }
}
