/*
 * Base class for feed view holders. It keeps the parent's context and offers shared helpers: bind
 * and recycle hooks that do nothing by default, and a ColorTheme picked from a map keyed "light"
 * and "dark" by the app's dark-mode flag. It also turns font family and style names into a
 * Typeface, parses colour strings with a fallback, and attaches a horizontal scroll tracker that
 * reports one event for each screen width scrolled forward.
 */
package news.readerapp.view.main.view.category.view.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.HashMap;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.ColorTheme;
import news.readerapp.view.main.view.category.view.CategoryAdapter;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    protected Context context;

    /**
     * Both constructors do the same work: they wrap the binding's root view and take the context
     * from the parent.
     */
    public BaseViewHolder(ViewBinding view, @NonNull ViewGroup parent, int viewType) {
        super(view.getRoot());
        context = parent.getContext();
    }

    public BaseViewHolder(ViewBinding view, @NonNull ViewGroup parent) {
        super(view.getRoot());
        context = parent.getContext();
    }

    /**
     * Matching is exact and case-sensitive, so "Bold" yields NORMAL. A null style throws, as
     * switch on a null String does.
     */
    private int parseFontStyle(String style) {
        switch (style) {
            case "italic":
                return Typeface.ITALIC;
            case "bold":
                return Typeface.BOLD;
            case "bold italic":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * No-op hook; subclasses override it to fill their views from the item.
     */
    public void bind(@NonNull Object data) {
    }

    /**
     * An empty map, or a missing entry for the chosen key, yields a new default ColorTheme.
     */
    public ColorTheme getColorScheme(HashMap<String, ColorTheme> config) {
        if (!config.isEmpty()) {
            if (isDarkMode()) {
                ColorTheme adjustedConfig = config.get("light");
                if (adjustedConfig != null) {
                    return adjustedConfig;
                }
            } else {
                ColorTheme adjustedConfig = config.get("dark");
                if (adjustedConfig != null) {
                    return adjustedConfig;
                }
            }
        }

        return new ColorTheme();
    }

    public void recycle() {
    }

    /**
     * Only the listed family names produce a Typeface. Any other family returns null, which
     * callers must handle. A null family throws.
     */
    protected Typeface resolveTypeface(String family, String style) {
        int fontStyle = parseFontStyle(style);

        switch (family) {
            case "serif":
                return Typeface.create("serif", fontStyle);
            case "sans-serif":
                return Typeface.create("sans-serif", fontStyle);
            case "sans-serif-light":
                return Typeface.create("sans-serif-light", fontStyle);
            case "sans-serif-condensed-light":
                return Typeface.create("sans-serif-condensed-light", fontStyle);
            case "sans-serif-condensed":
                return Typeface.create("sans-serif-condensed", fontStyle);
            case "sans-serif-medium":
                return Typeface.create("sans-serif-medium", fontStyle);
            case "sans-serif-black":
                return Typeface.create("sans-serif-black", fontStyle);
            case "sans-serif-thin":
                return Typeface.create("sans-serif-thin", fontStyle);
            case "monospace":
                return Typeface.create("monospace", fontStyle);
            case "serif-monospace":
                return Typeface.create("serif-monospace", fontStyle);
            case "casual":
                return Typeface.create("casual", fontStyle);
            case "cursive":
                return Typeface.create("cursive", fontStyle);
            case "sans-serif-smallcaps ":
                return Typeface.create("sans-serif-smallcaps ", fontStyle);
        }

        return null;
    }

    public boolean isDarkMode() {
        return ReaderApplication.isDarkModeEnabled();
    }

    /**
     * Whether a publisher logo image may replace the branding text. Logos are shown in the light
     * theme only (isDarkMode true), the same rule the video items follow (VideoItemView.getBrandingView).
     */
    protected boolean isBrandingImageEnabled() {
        return isDarkMode();
    }

    /**
     * Any parse failure, such as a null, an empty string or "blue-ish", returns defaultColor
     * instead of propagating.
     */
    protected int resolveColor(String color, int defaultColor) {
        int intColor;
        try {
            intColor = (Color.parseColor(color));
        } catch (Exception e) {
            intColor = defaultColor;
        }

        return intColor;
    }

    // Notifies the listener each time the horizontal scroll advances by one more screen width.
    public void attachScrollTracker(
            RecyclerView recyclerView,
            CategoryAdapter.EventsListener listener,
            int feedPosition,
            String card) {

        // The width in pixels of the default display is the step between events.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (display != null) {
            display.getMetrics(metrics);

            // One-element arrays let the anonymous listener change counters that it can only
            // capture as effectively final locals.
            final int[] distance = {0};
            final int[] checkpointDistance = {0};

            // Clearing first keeps a rebound holder from stacking trackers. It also removes any
            // other scroll listeners on this RecyclerView.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // With a 1080px width, reaching a distance of 1080 fires an event because 0 <=
                    // 0, and the checkpoint moves to 1080. A distance of 2000 fires nothing
                    // because 1080 > 920. At 2160 the second event fires. Each callback moves the
                    // checkpoint at most one width.
                    if (dx > 0) {
                        distance[0] += dx;
                        if (checkpointDistance[0] <= (distance[0] - metrics.widthPixels)) {
                            checkpointDistance[0] += metrics.widthPixels;
                            if (listener != null) {
                                listener.onVideoEvent(feedPosition, card);
                            }

                        }
                    } else {
                        //scrolling back
                        distance[0] += dx;
                    }
                }
            });
        }
    }
}
