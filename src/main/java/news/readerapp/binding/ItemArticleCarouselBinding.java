/*
 * Binds the item_article_carousel layout. inflate loads it and hands the root to bind, which
 * requires a card container, a RecyclerView and two text views by ID, and exposes all four of
 * them. The root must be a ConstraintLayout. The first missing view stops binding with an
 * exception naming its resource.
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

/**
 * The implementation of a binding for the article carousel item
 */

public final class ItemArticleCarouselBinding implements ViewBinding {
    /**
     * Root of the carousel item, returned by getRoot. Every lookup in bind searches beneath this
     * view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleContainer;

    @NonNull
    public final RecyclerView categoryRv;

    @NonNull
    public final TextView categoryShowAll;

    @NonNull
    public final TextView categoryTitle;

    private ItemArticleCarouselBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull CardView articleContainer,
                                       @NonNull RecyclerView categoryRv,
                                       @NonNull TextView categoryShowAll,
                                       @NonNull TextView categoryTitle) {
        this.rootView = rootView;
        this.articleContainer = articleContainer;
        this.categoryRv = categoryRv;
        this.categoryShowAll = categoryShowAll;
        this.categoryTitle = categoryTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemArticleCarouselBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is explicit so that bind always
        // receives the item root.
        View root = inflater.inflate(R.layout.item_article_carousel, parent, false);
        // A true flag requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemArticleCarouselBinding bind(@NonNull View rootView) {
        // id holds the ID of the current lookup, so after a break it names the absent view.
        int id;
        missingId:
        {
            // Lookups follow this order. If category_rv and category_title are both absent, the
            // message names category_rv.
            id = R.id.article_container;
            CardView articleContainer = rootView.findViewById(id);
            if (articleContainer == null) {
                break missingId;
            }

            id = R.id.category_rv;
            RecyclerView categoryRv = rootView.findViewById(id);
            if (categoryRv == null) {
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

            // The cast throws ClassCastException when the layout root is not a ConstraintLayout.
            return new ItemArticleCarouselBinding((ConstraintLayout) rootView, articleContainer,
                    categoryRv, categoryShowAll, categoryTitle);
        }
        // getResourceName turns the failed numeric ID into its package:id/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
