/*
 * Binds an existing view that is shown when there are no tweets. There is no inflate method;
 * FragmentTwitterBinding passes in its included section. bind requires four children, a bottom
 * message, an image, a title and a top message, and throws naming the first one missing. Only the
 * root is exposed.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * View binding for the view shown when there are no tweets.
 */
public final class TweetNoTweetsFailureBinding implements ViewBinding {
    /**
     * Top of the bound tree and the only state kept. It must be a ConstraintLayout, or bind throws
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    private TweetNoTweetsFailureBinding(@NonNull ConstraintLayout rootView,
        @NonNull TextView twitterFailureBottomMsgTv, @NonNull ImageView twitterFailureIv,
        @NonNull TextView twitterFailureTitleTv, @NonNull TextView twitterFailureTopMsgTv) {
      this.rootView = rootView;
    }

    @Override
  @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    /**
     * Lookups search only rootView's subtree. The ids twitter_failure_iv, twitter_failure_title_tv
     * and twitter_failure_top_msg_tv also appear in TweetFetchFailureBinding without clashing.
     */
    @NonNull
    public static TweetNoTweetsFailureBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      // Each step stores its id before the lookup. twitter_failure_bottom_msg_tv comes first, so
      // if it and the image are both absent, the error names the bottom message.
      missingId: {
        id = R.id.twitter_failure_bottom_msg_tv;
        TextView twitterFailureBottomMsgTv = rootView.findViewById(id);
        if (twitterFailureBottomMsgTv == null) {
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

        // Reached only when all four lookups succeeded.
        return new TweetNoTweetsFailureBinding((ConstraintLayout) rootView,
            twitterFailureBottomMsgTv, twitterFailureIv, twitterFailureTitleTv,
            twitterFailureTopMsgTv);
      }
      // Converts the stored id into its package:type/entry resource name for the exception
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
