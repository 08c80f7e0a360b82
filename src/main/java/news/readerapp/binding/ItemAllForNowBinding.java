/*
 * Binds the item_all_for_now layout, keeping only the category name text and the root
 * ConstraintLayout. inflate inflates the layout detached, optionally adds the view to parent, then
 * calls bind. bind checks the title, category name and image IDs in that order and throws on the
 * first one that is absent.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class ItemAllForNowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView categoryName;

    /**
     * allCaughtUpOnTitle and imageView must exist for bind to succeed, but they are not stored.
     */
    private ItemAllForNowBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView allCaughtUpOnTitle, @NonNull TextView categoryName,
            @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.categoryName = categoryName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAllForNowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_all_for_now, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAllForNowBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks out of the block with id still naming that view, and the
        // code after the block reports it.
        missingId: {
            id = R.id.all_caught_up_on_title;
            TextView allCaughtUpOnTitle = rootView.findViewById(R.id.all_caught_up_on_title);
            if (allCaughtUpOnTitle == null) {
                break missingId;
            }

            // categoryName is found under the hot_keywords_category_name ID.
            id = R.id.hot_keywords_category_name;
            TextView categoryName = rootView.findViewById(R.id.hot_keywords_category_name);
            if (categoryName == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(R.id.imageView);
            if (imageView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout without a check.
            return new ItemAllForNowBinding((ConstraintLayout) rootView, allCaughtUpOnTitle,
                    categoryName, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
