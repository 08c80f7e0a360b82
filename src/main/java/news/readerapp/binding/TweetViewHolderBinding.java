/*
 * Wraps the item_article_tweet_view_holder layout: a TextView, a CardView, a nested content
 * include wrapped in TweetContentBinding, a FrameLayout and a ShimmerFrameLayout from the Facebook
 * Shimmer library. inflate inflates detached, optionally adds the view to the parent, and always
 * returns the result of bind. bind checks five IDs in order and builds the nested binding as soon
 * as its include is found.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.newsplace.app.R;

public final class TweetViewHolderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView aboutTv;

    @NonNull
    public final CardView tweetContainer;

    /**
     * Reached through its own binding; this class keeps no direct fields for the include's
     * children.
     */
    @NonNull
    public final TweetContentBinding tweetItem;

    @NonNull
    public final FrameLayout tweetItemContainer;

    /**
     * The layout must use ShimmerFrameLayout under tweet_item_shimmer, or the cast in bind fails.
     */
    @NonNull
    public final ShimmerFrameLayout tweetItemShimmer;

    private TweetViewHolderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aboutTv,
                                   @NonNull CardView tweetContainer, @NonNull TweetContentBinding tweetItem,
                                   @NonNull FrameLayout tweetItemContainer,
                                   @NonNull ShimmerFrameLayout tweetItemShimmer) {
        this.rootView = rootView;
        this.aboutTv = aboutTv;
        this.tweetContainer = tweetContainer;
        this.tweetItem = tweetItem;
        this.tweetItemContainer = tweetItemContainer;
        this.tweetItemShimmer = tweetItemShimmer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TweetViewHolderBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching; a non-null parent still supplies layout params.
        View root = inflater.inflate(R.layout.item_article_tweet_view_holder, parent, false);
        // parent must not be null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TweetViewHolderBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            id = R.id.about_tv;
            TextView aboutTv = rootView.findViewById(id);
            if (aboutTv == null) {
                break missingId;
            }

            id = R.id.tweet_container;
            CardView tweetContainer = rootView.findViewById(id);
            if (tweetContainer == null) {
                break missingId;
            }

            id = R.id.tweet_item;
            // Looked up as a plain View because it is used only as the root passed to
            // TweetContentBinding.bind.
            View tweetItem = rootView.findViewById(id);
            if (tweetItem == null) {
                break missingId;
            }
            // This call runs before tweet_item_container and tweet_item_shimmer are checked, so an
            // exception from TweetContentBinding.bind surfaces first, even if those later views
            // are also missing.
            TweetContentBinding binding_tweetItem = TweetContentBinding.bind(tweetItem);

            id = R.id.tweet_item_container;
            FrameLayout tweetItemContainer = rootView.findViewById(id);
            if (tweetItemContainer == null) {
                break missingId;
            }

            id = R.id.tweet_item_shimmer;
            ShimmerFrameLayout tweetItemShimmer = rootView.findViewById(id);
            if (tweetItemShimmer == null) {
                break missingId;
            }

            return new TweetViewHolderBinding((ConstraintLayout) rootView, aboutTv, tweetContainer,
                    binding_tweetItem, tweetItemContainer, tweetItemShimmer);
        }
        // id names the first missing view in the order about_tv, tweet_container, tweet_item,
        // tweet_item_container, tweet_item_shimmer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
