/*
 * Binds the fragment_category layout, rooted at a CoordinatorLayout. It exposes the floating
 * action button, the feed card and its title, an empty-state shimmer, the category RecyclerView
 * and the SwipeRefreshLayout. The one-argument inflate delegates with no parent and no attaching;
 * the three-argument form inflates, optionally attaches, and then calls bind. bind looks up seven
 * views in a fixed order and throws on the first absent one, so a returned binding never holds a
 * null field.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.newsplace.app.R;

public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton catFab;

  @NonNull
  public final CardView fabFeed;

  @NonNull
  public final TextView fabFeedTitle;

  @NonNull
  public final ShimmerFrameLayout mainSingleEmptyRootShimmer;

  @NonNull
  public final RecyclerView rvMainCategoryTab;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentCategoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton catFab, @NonNull CardView fabFeed,
      @NonNull TextView fabFeedTitle, @NonNull ShimmerFrameLayout mainSingleEmptyRootShimmer,
      @NonNull ShimmerFrameLayout mainSingleTrendingShimmer,
      @NonNull CoordinatorLayout rootLayout, @NonNull RecyclerView rvMainCategoryTab,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.catFab = catFab;
    this.fabFeed = fabFeed;
    this.fabFeedTitle = fabFeedTitle;
    this.mainSingleEmptyRootShimmer = mainSingleEmptyRootShimmer;
    this.rvMainCategoryTab = rvMainCategoryTab;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the layout file's root are not turned into
    // layout params. Use the three-argument form when those params matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Attaching below requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cat_fab;
      FloatingActionButton catFab = rootView.findViewById(R.id.cat_fab);
      if (catFab == null) {
        break missingId;
      }

      id = R.id.fab_feed;
      CardView fabFeed = rootView.findViewById(R.id.fab_feed);
      if (fabFeed == null) {
        break missingId;
      }

      id = R.id.fab_feed_title;
      TextView fabFeedTitle = rootView.findViewById(R.id.fab_feed_title);
      if (fabFeedTitle == null) {
        break missingId;
      }

      id = R.id.main_single_empty_root_shimmer;
      ShimmerFrameLayout mainSingleEmptyRootShimmer = rootView.findViewById(R.id.main_single_empty_root_shimmer);
      if (mainSingleEmptyRootShimmer == null) {
        break missingId;
      }

      // main_single_trending_shimmer must be present for binding to succeed, even though the
      // binding has no field for it. Removing it from the layout makes bind throw.
      id = R.id.main_single_trending_shimmer;
      ShimmerFrameLayout mainSingleTrendingShimmer = rootView.findViewById(R.id.main_single_trending_shimmer);
      if (mainSingleTrendingShimmer == null) {
        break missingId;
      }

      // This cast comes after five lookups. If one of those views is missing, the missing-view
      // error is raised before a wrong root type is noticed. Otherwise, a root that is not a
      // CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = R.id.rv_main_category_tab;
      RecyclerView rvMainCategoryTab = rootView.findViewById(R.id.rv_main_category_tab);
      if (rvMainCategoryTab == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentCategoryBinding((CoordinatorLayout) rootView, catFab, fabFeed,
          fabFeedTitle, mainSingleEmptyRootShimmer, mainSingleTrendingShimmer, rootLayout,
          rvMainCategoryTab, swipeRefreshLayout);
    }
    // For example, a layout that lacks only swipe_refresh_layout reaches this point with id still
    // set to R.id.swipe_refresh_layout, because that was the last lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
