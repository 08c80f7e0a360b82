/*
 * Binds an existing shimmer placeholder tree for the stories view. There is no inflate method, so
 * callers must pass a view that is already built. bind checks for three required children by id
 * and throws with the first missing one's resource name. The holder exposes only its
 * ConstraintLayout root.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * View binding for the shimmer placeholder of the stories view.
 */
public final class ShimmerStoriesBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    private ShimmerStoriesBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout shimmerContainer, @NonNull Guideline shimmerGuideline,
        @NonNull RelativeLayout shimmerStoriesProgressView,
        @NonNull RelativeLayout shimmerTitleContainer) {
      this.rootView = rootView;
    }

    @Override
  @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    /**
     * A root that is not a ConstraintLayout throws ClassCastException at the first step, before
     * any id is checked.
     */
    @NonNull
    public static ShimmerStoriesBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      missingId: {
        // The root itself serves as the shimmer container, so this step needs no lookup and cannot
        // break out of the block.
        ConstraintLayout shimmerContainer = (ConstraintLayout) rootView;

        // shimmer_guideline is checked first, then the progress view, then the title container.
        // Only the first absent one is reported.
        id = R.id.shimmer_guideline;
        Guideline shimmerGuideline = rootView.findViewById(id);
        if (shimmerGuideline == null) {
          break missingId;
        }

        id = R.id.shimmer_stories_progress_view;
        RelativeLayout shimmerStoriesProgressView = rootView.findViewById(id);
        if (shimmerStoriesProgressView == null) {
          break missingId;
        }

        id = R.id.shimmer_title_container;
        RelativeLayout shimmerTitleContainer = rootView.findViewById(id);
        if (shimmerTitleContainer == null) {
          break missingId;
        }

        // Reached only when all three lookups succeeded.
        return new ShimmerStoriesBinding((ConstraintLayout) rootView, shimmerContainer,
            shimmerGuideline, shimmerStoriesProgressView, shimmerTitleContainer);
      }
      // Converts the stored id into its resource name for the exception message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
