/*
 * Binds fragment_social_sub_story to a background image and a nested TweetItemBinding for the
 * single tweet view. inflate creates the layout, optionally adds it to parent, and calls bind;
 * bind checks guideline_top, then single_tweet, then tweet_bg_img. The single_tweet child is
 * wrapped by TweetItemBinding.bind before tweet_bg_img is looked up, so the nested binding is
 * built even on a call that then fails on the background image.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * ViewBinding class representing the XML layout file fragment_social_sub_story.xml
 */
public final class SocialSubStoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds single tweet item.
   */
  @NonNull
  public final TweetItemBinding singleTweet;

  /**
   * Background image of the tweet.
   */
  @NonNull
  public final ImageView tweetBgImg;

  private SocialSubStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineTop, @NonNull TweetItemBinding singleTweet,
      @NonNull ImageView tweetBgImg) {
    this.rootView = rootView;
    this.singleTweet = singleTweet;
    this.tweetBgImg = tweetBgImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialSubStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root rather than parent; parent must be non-null when
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_social_sub_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialSubStoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // guideline_top must be present even though the constructor keeps no field for it; when it is
    // absent the message names guideline_top before single_tweet is searched.
    missingId: {
      id = R.id.guideline_top;
      Guideline guidelineTop = rootView.findViewById(id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.single_tweet;
      View singleTweet = rootView.findViewById(id);
      if (singleTweet == null) {
        break missingId;
      }
      // Any exception from TweetItemBinding.bind propagates as is, ahead of the missing-id message
      // below.
      TweetItemBinding binding_singleTweet = TweetItemBinding.bind(singleTweet);

      id = R.id.tweet_bg_img;
      ImageView tweetBgImg = rootView.findViewById(id);
      if (tweetBgImg == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even after
      // every lookup has succeeded.
      return new SocialSubStoryBinding((ConstraintLayout) rootView, guidelineTop,
          binding_singleTweet, tweetBgImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
