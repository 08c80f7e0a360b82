/*
 * Binds the item_article_section layout, a card with category and sub-category titles, a show-all
 * label, two RecyclerViews and a decoration view, to typed references. inflate creates the tree
 * and delegates to bind. bind checks the seven required IDs in order and either builds the binding
 * or throws naming the first one missing. The root must be a ConstraintLayout.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class ItemArticleSectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleContainer;

    @NonNull
    public final RecyclerView categoryRecyclerView;

    @NonNull
    public final TextView categoryShowAll;

    @NonNull
    public final TextView categoryTitle;

    /**
     * Typed as plain View, so any kind of view carrying decoration_view satisfies the lookup.
     */
    @NonNull
    public final View decorationView;

    @NonNull
    public final RecyclerView subCategoryRecyclerView;

    @NonNull
    public final TextView subCategoryTitle;

    private ItemArticleSectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView articleContainer, @NonNull RecyclerView categoryRecyclerView,
            @NonNull TextView categoryShowAll, @NonNull TextView categoryTitle,
            @NonNull View decorationView, @NonNull RecyclerView subCategoryRecyclerView,
            @NonNull TextView subCategoryTitle) {
        this.rootView = rootView;
        this.articleContainer = articleContainer;
        this.categoryRecyclerView = categoryRecyclerView;
        this.categoryShowAll = categoryShowAll;
        this.categoryTitle = categoryTitle;
        this.decorationView = decorationView;
        this.subCategoryRecyclerView = subCategoryRecyclerView;
        this.subCategoryTitle = subCategoryTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is used only for layout params during inflation; the root joins the parent
     * through addView, and only when attachToParent is true.
     */
    @NonNull
    public static ItemArticleSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_article_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemArticleSectionBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID before searching, so breaking out leaves id pointing at the
        // failed lookup. For example, if article_container is present but category_rv is not, the
        // exception names category_rv and category_show_all onward are skipped.
        missingId: {
            id = R.id.article_container;
            CardView articleContainer = rootView.findViewById(id);
            if (articleContainer == null) {
                break missingId;
            }

            // The field and parameter are named categoryRecyclerView, but the layout ID looked up
            // is category_rv. A rename in the layout must change this ID reference, not the field
            // name.
            id = R.id.category_rv;
            RecyclerView categoryRecyclerView = rootView.findViewById(id);
            if (categoryRecyclerView == null) {
                break missingId;
            }

            id = R.id.category_show_all;
            TextView categoryShowAll = rootView.findViewById(id);
            if (categoryShowAll == null) {
                break missingId;
            }

            id = R.id.category_title;
            TextView categoryTitle = rootView.findViewById(id);
            if (categoryTitle == null) {
                break missingId;
            }

            id = R.id.decoration_view;
            View decorationView = rootView.findViewById(id);
            if (decorationView == null) {
                break missingId;
            }

            id = R.id.sub_category_rv;
            RecyclerView subCategoryRecyclerView = rootView.findViewById(id);
            if (subCategoryRecyclerView == null) {
                break missingId;
            }

            id = R.id.sub_category_title;
            TextView subCategoryTitle = rootView.findViewById(id);
            if (subCategoryTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is any other view type; it runs
            // only after all seven lookups succeed.
            return new ItemArticleSectionBinding((ConstraintLayout) rootView, articleContainer,
                    categoryRecyclerView, categoryShowAll, categoryTitle, decorationView,
                    subCategoryRecyclerView, subCategoryTitle);
        }
        // Converts the stored numeric ID to its package:type/entry resource name so the exception
        // text shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
