/*
 * Binds an existing view that reports a failed tweet fetch. There is no inflate method, so callers
 * pass a built view, which FragmentTwitterBinding takes from its included section. bind requires a
 * retry button, an image and two texts, and throws naming the first missing one. Only the root and
 * the retry button are exposed.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * View binding for the view shown when fetching tweets failed.
 */
public final class TweetFetchFailureBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the view with id tweet_fetch_retry_btn.
     */
    @NonNull
    public final Button retryButton;

    /**
     * Called only from bind, after all four lookups returned non-null.
     */
    private TweetFetchFailureBinding(@NonNull ConstraintLayout rootView, @NonNull Button retryButton,
        @NonNull ImageView twitterFailureIv, @NonNull TextView twitterFailureTitleTv,
        @NonNull TextView twitterFailureTopMsgTv) {
      this.rootView = rootView;
      this.retryButton = retryButton;
    }

    @Override
  @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    /**
     * The root must be a ConstraintLayout. Lookups search only this view's subtree, so ids that
     * repeat in a sibling section do not interfere.
     */
    @NonNull
    public static TweetFetchFailureBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      // The retry button is checked first and twitter_failure_top_msg_tv last. A break leaves id
      // set to the first one that is absent.
      missingId: {
        id = R.id.tweet_fetch_retry_btn;
        Button tweetFetchRetryBtn = rootView.findViewById(id);
        if (tweetFetchRetryBtn == null) {
          break missingId;
        }

        id = R.id.twitter_failure_iv;
        ImageView twitterFailureIv = rootView.findViewById(id);
        if (twitterFailureIv == null) {
          break missingId;
        }

        id = R.id.twitter_failure_title_tv;
        TextView twitterFailureTitleTv = rootView.findViewById(id);
        if (twitterFailureTitleTv == null) {
          break missingId;
        }

        id = R.id.twitter_failure_top_msg_tv;
        TextView twitterFailureTopMsgTv = rootView.findViewById(id);
        if (twitterFailureTopMsgTv == null) {
          break missingId;
        }

        // Reached only when every lookup succeeded.
        return new TweetFetchFailureBinding((ConstraintLayout) rootView, tweetFetchRetryBtn,
            twitterFailureIv, twitterFailureTitleTv, twitterFailureTopMsgTv);
      }
      // The message is the fixed prefix followed by the full resource name of the missing id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
