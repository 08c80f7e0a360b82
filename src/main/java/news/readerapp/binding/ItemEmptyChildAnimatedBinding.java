/*
 * Wraps the item_empty_child_animated layout, whose root is a ShimmerFrameLayout. inflate builds
 * the tree and passes it to bind. bind requires two children, empty_image and ll_empty_content,
 * and throws with the resource name of the first one it cannot find. Only emptyImage is exposed,
 * beside the root.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.newsplace.app.R;

/**
 * View binding for the {@code item_empty_child_animated} layout.
 */
public final class ItemEmptyChildAnimatedBinding implements ViewBinding {
    /**
     * Top of the bound tree. It must be a ShimmerFrameLayout, or the cast in bind throws
     * ClassCastException.
     */
    @NonNull
    private final ShimmerFrameLayout rootView;

    /**
     * Typed as plain View, so any widget with id empty_image satisfies the lookup.
     */
    @NonNull
    public final View emptyImage;

    private ItemEmptyChildAnimatedBinding(@NonNull ShimmerFrameLayout rootView,
        @NonNull View emptyImage, @NonNull LinearLayout llEmptyContent) {
      this.rootView = rootView;
      this.emptyImage = emptyImage;
    }

    @Override
  @NonNull
    public ShimmerFrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ItemEmptyChildAnimatedBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.item_empty_child_animated, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ItemEmptyChildAnimatedBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      // empty_image is checked before ll_empty_content, so if both are absent the error names
      // empty_image.
      missingId: {
        id = R.id.empty_image;
        View emptyImage = rootView.findViewById(id);
        if (emptyImage == null) {
          break missingId;
        }

        id = R.id.ll_empty_content;
        LinearLayout llEmptyContent = rootView.findViewById(id);
        if (llEmptyContent == null) {
          break missingId;
        }

        // Reached only when both lookups returned non-null.
        return new ItemEmptyChildAnimatedBinding((ShimmerFrameLayout) rootView, emptyImage,
            llEmptyContent);
      }
      // Converts the stored id into its resource name for the exception message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
