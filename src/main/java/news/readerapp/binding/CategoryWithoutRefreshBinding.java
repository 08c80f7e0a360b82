/*
 * Binds the category screen layout R.layout.fragment_category_without_refresh, exposing its root
 * LinearLayout, a floating action button, shimmer placeholders and the tab RecyclerView. The
 * one-argument inflate forwards with no parent and no attachment. The three-argument inflate
 * builds the layout and passes its root to bind. bind checks each required ID in order and throws,
 * naming the first one it cannot find. The container field and the root are the same LinearLayout,
 * because bind passes the cast root for both.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.newsplace.app.R;

public final class CategoryWithoutRefreshBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, since bind passes the cast root into both constructor slots.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final ShimmerFrameLayout hotKeywordsShimmer;

    @NonNull
    public final ShimmerFrameLayout mainSingleEmptyRootShimmer;

    @NonNull
    public final ShimmerFrameLayout previewPageShimmer;

    @NonNull
    public final RecyclerView rvMainCategoryTab;

    /**
     * Private; only bind calls it, and only once every lookup has succeeded.
     */
    private CategoryWithoutRefreshBinding(
            @NonNull LinearLayout rootView,
            @NonNull FloatingActionButton fab,
            @NonNull ShimmerFrameLayout hotKeywordsShimmer,
            @NonNull ShimmerFrameLayout mainSingleEmptyRootShimmer,
            @NonNull ShimmerFrameLayout mainSingleTrendingShimmer,
            @NonNull ShimmerFrameLayout previewPageShimmer,
            @NonNull LinearLayout container,
            @NonNull RecyclerView rvMainCategoryTab) {
        this.rootView = rootView;

        this.container = container;
        this.fab = fab;
        this.hotKeywordsShimmer = hotKeywordsShimmer;
        this.mainSingleEmptyRootShimmer = mainSingleEmptyRootShimmer;
        this.previewPageShimmer = previewPageShimmer;
        this.rvMainCategoryTab = rvMainCategoryTab;

    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CategoryWithoutRefreshBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams until
        // something later adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CategoryWithoutRefreshBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the layout root rather than parent, because attachment is done by hand below.
        View root = inflater.inflate(R.layout.fragment_category_without_refresh, parent, false);
        // Attaching requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CategoryWithoutRefreshBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so on a break it holds the ID that was not found.
        int id;
        // Labeled block: any missing view breaks out to the shared error path, and full success
        // returns from within.
        missingId: {
            // The lookup repeats the constant, but id must still be set so the error path can name
            // this view.
            id = R.id.fab;
            FloatingActionButton fab = rootView.findViewById(R.id.fab);
            if (fab == null) {
                break missingId;
            }

            id = R.id.hot_keywords_shimmer;
            ShimmerFrameLayout hotKeywordsShimmer = rootView.findViewById(R.id.hot_keywords_shimmer);
            if (hotKeywordsShimmer == null) {
                break missingId;
            }

            id = R.id.main_single_empty_root_shimmer;
            ShimmerFrameLayout mainSingleEmptyRootShimmer = rootView.findViewById(R.id.main_single_empty_root_shimmer);
            if (mainSingleEmptyRootShimmer == null) {
                break missingId;
            }

            id = R.id.main_single_trending_shimmer;
            ShimmerFrameLayout mainSingleTrendingShimmer = rootView.findViewById(R.id.main_single_trending_shimmer);
            if (mainSingleTrendingShimmer == null) {
                break missingId;
            }

            id = R.id.preview_page_shimmer;
            ShimmerFrameLayout previewPageShimmer = rootView.findViewById(R.id.preview_page_shimmer);
            if (previewPageShimmer == null) {
                break missingId;
            }

            // This cast comes before the RecyclerView lookup, so a root that is not a LinearLayout
            // throws ClassCastException even if rv_main_category_tab is also missing.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.rv_main_category_tab;
            RecyclerView rvMainCategoryTab = rootView.findViewById(R.id.rv_main_category_tab);
            if (rvMainCategoryTab == null) {
                break missingId;
            }

            // The same root LinearLayout is passed as both rootView and container.
            return new CategoryWithoutRefreshBinding(container, fab, hotKeywordsShimmer, mainSingleEmptyRootShimmer, mainSingleTrendingShimmer, previewPageShimmer, container, rvMainCategoryTab);
        }
        // Turns the failed numeric ID into its full package:type/entry resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
