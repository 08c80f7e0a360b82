/*
 * Binds a tweet list item whose root is a CardView and whose content is the included tweet_item
 * view. The content is bound through TweetContentBinding. bind checks only that one included view
 * itself and leaves all other checks to the nested bind. There is no inflate method, so callers
 * supply the tree.
 */
package news.readerapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class TweetItemBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * The same CardView as rootView, since bind passes the cast root for both.
     */
    @NonNull
    public final CardView tweetCard;

    @NonNull
    public final TweetContentBinding tweetContent;

    private TweetItemBinding(
            @NonNull CardView rootView,
            @NonNull CardView tweetCard, @NonNull TweetContentBinding tweetContent) {
        this.rootView = rootView;

        this.tweetCard = tweetCard;
        this.tweetContent = tweetContent;

    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static TweetItemBinding bind(@NonNull View rootView) {
        // The cast runs first, so a root that is not a CardView throws ClassCastException before
        // the content lookup.
        CardView tweetCard = (CardView) rootView;

        // A single required view, so it throws directly instead of using the labeled-block
        // pattern.
        View tweetContent = rootView.findViewById(R.id.tweet_item);
        if (tweetContent == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            .concat(rootView.getResources().getResourceName(R.id.tweet_item)));
        }

        // Any missing view inside the tweet content is reported by this nested bind, not here.
        TweetContentBinding binding = TweetContentBinding.bind(tweetContent);

        return new TweetItemBinding(
                (CardView) rootView,
                tweetCard, binding
        );
    }
}
