/*
 * Gives typed access to the fragment_twitter layout: a feed list, three pull-to-refresh
 * containers, an action button, and four included sections. The included sections are the fetch
 * failure view, the no-tweets view, the empty feed and the sign-in card, each wrapped in its own
 * nested binding. inflate creates the tree and bind finds each required view by id. bind throws
 * with the first missing id's resource name, or builds a holder whose fields are all final. The
 * nested bindings are built during the same bind call, so one call produces the whole holder.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.newsplace.app.R;

/**
 * View binding for the {@code fragment_twitter} layout.
 */
public final class FragmentTwitterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    /**
     * Nested binding over the included view with id fragment_twitter_fetch_tweets_failure.
     */
    @NonNull
    public final TweetFetchFailureBinding failureBinding;

    /**
     * Nested binding over the included view with id fragment_twitter_no_tweets_failure.
     */
    @NonNull
    public final TweetNoTweetsFailureBinding noTweetsFailureBinding;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Holds the view with id swipe_refresh_fetch_tweets_failure_layout. The two fields below hold
     * the no-tweets and tweets refresh layouts in the same way.
     */
    @NonNull
    public final SwipeRefreshLayout fetchTweetsFailureLayout;

    @NonNull
    public final SwipeRefreshLayout noTweetsFailureLayout;

    @NonNull
    public final SwipeRefreshLayout tweetsLayout;

    /**
     * Nested binding over the view with id twitter_fragment_empty_feed.
     */
    @NonNull
    public final LinearRootBinding emptyFeedBinding;

    /**
     * Nested binding over the view with id twitter_fragment_sign_in_card.
     */
    @NonNull
    public final TwitterAuthBinding signInCardBinding;

    /**
     * Called only from bind, once every argument has been found non-null.
     */
    private FragmentTwitterBinding(@NonNull ConstraintLayout rootView,
        @NonNull FloatingActionButton fab, @NonNull TweetFetchFailureBinding failureBinding,
        @NonNull TweetNoTweetsFailureBinding noTweetsFailureBinding,
        @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout fetchTweetsFailureLayout,
        @NonNull SwipeRefreshLayout noTweetsFailureLayout,
        @NonNull SwipeRefreshLayout tweetsLayout, @NonNull Toolbar toolbar,
        @NonNull AppBarLayout toolbarContainer, @NonNull TextView tvTitle,
        @NonNull TextView tvTitleMsg, @NonNull LinearRootBinding emptyFeedBinding,
        @NonNull TwitterAuthBinding signInCardBinding) {
      this.rootView = rootView;
      this.fab = fab;
      this.failureBinding = failureBinding;
      this.noTweetsFailureBinding = noTweetsFailureBinding;
      this.recyclerView = recyclerView;
      this.fetchTweetsFailureLayout = fetchTweetsFailureLayout;
      this.noTweetsFailureLayout = noTweetsFailureLayout;
      this.tweetsLayout = tweetsLayout;
      this.emptyFeedBinding = emptyFeedBinding;
      this.signInCardBinding = signInCardBinding;
    }

    @Override
  @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    /**
     * Uses no parent, so the inflated root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static FragmentTwitterBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static FragmentTwitterBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated with the parent only to get matching layout params. Attaching is done
      // in the explicit step below.
      View root = inflater.inflate(R.layout.fragment_twitter, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * The root must be a ConstraintLayout containing every listed id. Otherwise the cast at the
     * end throws ClassCastException.
     */
    @NonNull
    public static FragmentTwitterBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      // Each step stores its id before the lookup, so a break leaves id naming the missing view.
      // Only the first absence in this order is reported: fab first, sign-in card last.
      missingId: {
        id = R.id.fab;
        FloatingActionButton fab = rootView.findViewById(id);
        if (fab == null) {
          break missingId;
        }

        id = R.id.fragment_twitter_fetch_tweets_failure;
        View fragmentTwitterFetchTweetsFailure = rootView.findViewById(id);
        if (fragmentTwitterFetchTweetsFailure == null) {
          break missingId;
        }
        // The fetch-failure and no-tweets sections both contain views with ids such as
        // twitter_failure_iv. Each nested bind receives only its own included root, and
        // findViewById searches only that view and its descendants, so the repeated ids do not
        // collide.
        TweetFetchFailureBinding failureBinding = TweetFetchFailureBinding.bind(fragmentTwitterFetchTweetsFailure);

        id = R.id.fragment_twitter_no_tweets_failure;
        View fragmentTwitterNoTweetsFailure = rootView.findViewById(id);
        if (fragmentTwitterNoTweetsFailure == null) {
          break missingId;
        }
        TweetNoTweetsFailureBinding noTweetsFailureBinding = TweetNoTweetsFailureBinding.bind(fragmentTwitterNoTweetsFailure);

        id = R.id.recyclerview;
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) {
          break missingId;
        }

        id = R.id.swipe_refresh_fetch_tweets_failure_layout;
        SwipeRefreshLayout swipeRefreshFetchTweetsFailureLayout = rootView.findViewById(id);
        if (swipeRefreshFetchTweetsFailureLayout == null) {
          break missingId;
        }

        id = R.id.swipe_refresh_no_tweets_failure_layout;
        SwipeRefreshLayout swipeRefreshNoTweetsFailureLayout = rootView.findViewById(id);
        if (swipeRefreshNoTweetsFailureLayout == null) {
          break missingId;
        }

        id = R.id.swipe_refresh_tweets_layout;
        SwipeRefreshLayout swipeRefreshTweetsLayout = rootView.findViewById(id);
        if (swipeRefreshTweetsLayout == null) {
          break missingId;
        }

        id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar == null) {
          break missingId;
        }

        id = R.id.toolbar_container;
        AppBarLayout toolbarContainer = rootView.findViewById(id);
        if (toolbarContainer == null) {
          break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = rootView.findViewById(id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.tv_title_msg;
        TextView tvTitleMsg = rootView.findViewById(id);
        if (tvTitleMsg == null) {
          break missingId;
        }

        id = R.id.twitter_fragment_empty_feed;
        View twitterFragmentEmptyFeed = rootView.findViewById(id);
        if (twitterFragmentEmptyFeed == null) {
          break missingId;
        }
        // Built only after the empty-feed root passed its null check, like every nested bind here.
        LinearRootBinding emptyFeedBinding = LinearRootBinding.bind(twitterFragmentEmptyFeed);

        id = R.id.twitter_fragment_sign_in_card;
        View twitterFragmentSignInCard = rootView.findViewById(id);
        if (twitterFragmentSignInCard == null) {
          break missingId;
        }
        TwitterAuthBinding signInCardBinding = TwitterAuthBinding.bind(twitterFragmentSignInCard);

        // Reached only when every lookup and nested bind completed without an exception.
        return new FragmentTwitterBinding((ConstraintLayout) rootView, fab, failureBinding,
            noTweetsFailureBinding, recyclerView, swipeRefreshFetchTweetsFailureLayout,
            swipeRefreshNoTweetsFailureLayout, swipeRefreshTweetsLayout, toolbar, toolbarContainer,
            tvTitle, tvTitleMsg, emptyFeedBinding, signInCardBinding);
      }
      // Converts the stored id into its package:type/entry resource name for the exception
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
