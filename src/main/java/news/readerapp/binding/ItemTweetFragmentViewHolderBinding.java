/*
 * Binds the item_tweet_fragment_view_holder layout. inflate loads it and hands its root to bind,
 * which finds the elapsed-time text, the tweet_item view and the tweet item container. The
 * tweet_item view is wrapped in its own TweetContentBinding instead of being exposed directly, so
 * the children of the tweet content are reached through that nested binding. The root must be a
 * ConstraintLayout. A missing view ends binding with an exception naming its resource.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * The implementation of a binding for the tweet fragment view holder item
 */

public final class ItemTweetFragmentViewHolderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView timePassedTv;

    /**
     * A nested binding for the tweet content, built from the view with ID tweet_item rather than
     * held as a raw view.
     */
    @NonNull
    public final TweetContentBinding tweetItem;

    @NonNull
    public final RelativeLayout tweetItemContainer;

    private ItemTweetFragmentViewHolderBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull TextView timePassedTv,
                                               @NonNull TweetContentBinding tweetItem,
                                               @NonNull RelativeLayout tweetItemContainer) {
        this.rootView = rootView;
        this.timePassedTv = timePassedTv;
        this.tweetItem = tweetItem;
        this.tweetItemContainer = tweetItemContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTweetFragmentViewHolderBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // The parent only contributes layout params. Attaching is explicit so that bind gets the
        // item root.
        View root = inflater.inflate(R.layout.item_tweet_fragment_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTweetFragmentViewHolderBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the view that was missing.
        int id;
        missingId:
        {
            id = R.id.time_passed_tv;
            TextView timePassedTv = rootView.findViewById(id);
            if (timePassedTv == null) {
                break missingId;
            }

            id = R.id.tweet_item;
            // Fetched as a plain View, because its children are resolved by the nested binding
            // built from it.
            View tweetItem = rootView.findViewById(id);
            if (tweetItem == null) {
                break missingId;
            }
            // Runs before the tweet_item_container lookup, so any exception raised while binding
            // the nested content is thrown before a missing container would be reported.
            TweetContentBinding binding = TweetContentBinding.bind(tweetItem);

            id = R.id.tweet_item_container;
            RelativeLayout tweetItemContainer = rootView.findViewById(id);
            if (tweetItemContainer == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout root is not a
            // ConstraintLayout.
            return new ItemTweetFragmentViewHolderBinding((ConstraintLayout) rootView, timePassedTv,
                    binding, tweetItemContainer);
        }
        // Reached only through a break. getResourceName gives the failed ID in package:id/name
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
