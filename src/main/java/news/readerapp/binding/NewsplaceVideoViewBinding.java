/*
 * Binds newsplace_video_view, a FrameLayout-rooted layout. It holds an ExoPlayer PlayerView
 * together with a preview image, a buffering ProgressBar, a mute icon, and the card and frame
 * containers around them. inflate builds the tree and calls bind. bind resolves eight views by id,
 * in alphabetical order of their id names, and throws an exception naming the first absent one.
 * Every looked-up view is kept as a public final field, so constructor arguments and fields
 * correspond one to one.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.newsplace.app.R;

public final class NewsplaceVideoViewBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot returns a FrameLayout and bind requires the root to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView feedMuteIv;

  @NonNull
  public final FrameLayout recommendationImageContainer;

  @NonNull
  public final CardView recommendationItemContainer;

  @NonNull
  public final ProgressBar videoBuffering;

  @NonNull
  public final CardView videoCardView;

  @NonNull
  public final FrameLayout videoContentContainer;

  @NonNull
  public final PlayerView videoPlayer;

  @NonNull
  public final ImageView videoPreview;

  /**
   * Each argument is stored unchanged. Parameters of the same type (two CardViews, two
   * FrameLayouts, two ImageViews) must stay in bind's order, or fields get swapped without any
   * compile error.
   */
  private NewsplaceVideoViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView feedMuteIv,
      @NonNull FrameLayout recommendationImageContainer,
      @NonNull CardView recommendationItemContainer, @NonNull ProgressBar videoBuffering,
      @NonNull CardView videoCardView, @NonNull FrameLayout videoContentContainer,
      @NonNull PlayerView videoPlayer, @NonNull ImageView videoPreview) {
    this.rootView = rootView;
    this.feedMuteIv = feedMuteIv;
    this.recommendationImageContainer = recommendationImageContainer;
    this.recommendationItemContainer = recommendationItemContainer;
    this.videoBuffering = videoBuffering;
    this.videoCardView = videoCardView;
    this.videoContentContainer = videoContentContainer;
    this.videoPlayer = videoPlayer;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsplaceVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. Attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.newsplace_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsplaceVideoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the alphabetical order of the id names. So if both video_player and
    // feed_mute_iv are missing, feed_mute_iv is the one reported.
    missingId: {
      id = R.id.feed_mute_iv;
      ImageView feedMuteIv = rootView.findViewById(R.id.feed_mute_iv);
      if (feedMuteIv == null) {
        break missingId;
      }

      id = R.id.recommendation_image_container;
      FrameLayout recommendationImageContainer = rootView.findViewById(R.id.recommendation_image_container);
      if (recommendationImageContainer == null) {
        break missingId;
      }

      id = R.id.recommendation_item_container;
      CardView recommendationItemContainer = rootView.findViewById(R.id.recommendation_item_container);
      if (recommendationItemContainer == null) {
        break missingId;
      }

      id = R.id.video_buffering;
      ProgressBar videoBuffering = rootView.findViewById(R.id.video_buffering);
      if (videoBuffering == null) {
        break missingId;
      }

      id = R.id.video_card_view;
      CardView videoCardView = rootView.findViewById(R.id.video_card_view);
      if (videoCardView == null) {
        break missingId;
      }

      id = R.id.video_content_container;
      FrameLayout videoContentContainer = rootView.findViewById(R.id.video_content_container);
      if (videoContentContainer == null) {
        break missingId;
      }

      id = R.id.video_player;
      // If the layout gives this id to a view of another class, the assignment throws
      // ClassCastException rather than the missing-view error.
      PlayerView videoPlayer = rootView.findViewById(R.id.video_player);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_preview;
      ImageView videoPreview = rootView.findViewById(R.id.video_preview);
      if (videoPreview == null) {
        break missingId;
      }

      // This FrameLayout cast is the only check on the root's type, and it runs only after all
      // eight lookups succeed.
      return new NewsplaceVideoViewBinding((FrameLayout) rootView, feedMuteIv,
          recommendationImageContainer, recommendationItemContainer, videoBuffering, videoCardView,
          videoContentContainer, videoPlayer, videoPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
