/*
 * Wraps the item_article_twitter_carousel layout and exposes a CardView, a RecyclerView and a
 * TextView. inflate inflates detached, optionally adds the view to the given parent, and then
 * calls bind. bind looks up the three IDs in order and throws at the first one that is absent.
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

public final class TwitterCarouselBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleContainer;

    /**
     * Only found here; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView twitterRv;

    @NonNull
    public final TextView twitterTitle;

    private TwitterCarouselBinding(@NonNull ConstraintLayout rootView, @NonNull CardView articleContainer,
            @NonNull RecyclerView twitterRv, @NonNull TextView twitterTitle) {
        this.rootView = rootView;
        this.articleContainer = articleContainer;
        this.twitterRv = twitterRv;
        this.twitterTitle = twitterTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TwitterCarouselBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching; a given parent supplies layout params.
        View root = inflater.inflate(R.layout.item_article_twitter_carousel, parent, false);
        // With attachToParent true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwitterCarouselBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            id = R.id.article_container;
            CardView articleContainer = rootView.findViewById(id);
            if (articleContainer == null) {
                break missingId;
            }

            id = R.id.twitter_rv;
            RecyclerView twitterRv = rootView.findViewById(id);
            if (twitterRv == null) {
                break missingId;
            }

            id = R.id.twitter_title;
            TextView twitterTitle = rootView.findViewById(id);
            if (twitterTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all three lookups succeed.
            return new TwitterCarouselBinding((ConstraintLayout) rootView, articleContainer,
                    twitterRv, twitterTitle);
        }
        // For example, if twitter_rv is missing, the break comes right after id was set to
        // twitter_rv, so that name is reported and twitter_title is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
