/*
 * Holds typed references to the views of the right-image article row that also carries a feed
 * title, R.layout.item_article_small_image_right_with_title. It has the same fields as the row
 * without a title, plus feedTitle. inflate builds the layout and passes its root to bind, and
 * callers holding an existing tree call bind directly. bind checks each required ID in order, and
 * the first one it cannot find ends binding with an exception naming it. The result keeps final
 * references only, so it reflects the tree it was built from and never rebinds.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class ArticleSmallImageRightTitleBinding implements ViewBinding {
    /**
     * Root returned by getRoot; it is the same view that was passed to bind, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
  
    @NonNull
    public final CardView articleContainer;
  
    @NonNull
    public final ImageView articleImage;
  
    @NonNull
    public final TextView articleTitle;
  
    @NonNull
    public final ImageView brandingImage;
  
    @NonNull
    public final FrameLayout brandingLabelContainer;
  
    @NonNull
    public final TextView brandingTv;
  
    /**
     * The one view this row has beyond the plain right-image row; it is looked up under
     * feed_title, so the layout must declare that ID or bind fails.
     */
    @NonNull
    public final TextView feedTitle;
  
    @NonNull
    public final CardView imageCard;
  
    /**
     * Matches the layout ID share_btn_iv_right, not a resource named after the field.
     */
    @NonNull
    public final ImageView shareButtonRight;
  
    @NonNull
    public final TextView timeTv;
  
    @NonNull
    public final FrameLayout titleContainer;
  
    @NonNull
    public final LinearLayout trendingLabelContainer;

    /**
     * Only bind calls this, after confirming every view argument is non-null.
     */
    private ArticleSmallImageRightTitleBinding(@NonNull ConstraintLayout rootView,
        @NonNull CardView articleContainer, @NonNull ImageView articleImage,
        @NonNull ConstraintLayout articleImgContainer, @NonNull TextView articleTitle,
        @NonNull ConstraintLayout brandingContainer, @NonNull ImageView brandingImage,
        @NonNull FrameLayout brandingLabelContainer, @NonNull TextView brandingTv,
        @NonNull ConstraintLayout contentContainer, @NonNull TextView feedTitle,
        @NonNull CardView imageCard, @NonNull ImageView shareButtonRight, @NonNull TextView timeTv,
        @NonNull FrameLayout titleContainer, @NonNull LinearLayout trendingLabelContainer) {
      this.rootView = rootView;
      this.articleContainer = articleContainer;
      this.articleImage = articleImage;
      this.articleTitle = articleTitle;
      this.brandingImage = brandingImage;
      this.brandingLabelContainer = brandingLabelContainer;
      this.brandingTv = brandingTv;
      this.feedTitle = feedTitle;
      this.imageCard = imageCard;
      this.shareButtonRight = shareButtonRight;
      this.timeTv = timeTv;
      this.titleContainer = titleContainer;
      this.trendingLabelContainer = trendingLabelContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ArticleSmallImageRightTitleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToParent is passed as false so inflate returns the inflated root rather than parent;
      // parent is still used to create the root's LayoutParams.
      View root = inflater.inflate(R.layout.item_article_small_image_right_with_title, parent, false);
      // A true attachToParent with a null parent fails at addView, so callers that attach must
      // supply a parent.
      if (attachToParent) {
        parent.addView(root);
      }
      // Runs after attachment, so a bind failure leaves the new view already inside parent.
      return bind(root);
    }

    @NonNull
    public static ArticleSmallImageRightTitleBinding bind(@NonNull View rootView) {
      // Holds the ID of the lookup in progress, which the error path reads after a break.
      int id;
      // Each failed check breaks out of this block to the single error path below; success returns
      // from inside it.
      missingId: {
        id = R.id.article_container;
        CardView articleContainer = rootView.findViewById(id);
        if (articleContainer == null) {
          break missingId;
        }

        id = R.id.article_img;
        ImageView articleImage = rootView.findViewById(id);
        if (articleImage == null) {
          break missingId;
        }

        id = R.id.article_img_container;
        ConstraintLayout articleImgContainer = rootView.findViewById(id);
        if (articleImgContainer == null) {
          break missingId;
        }

        id = R.id.article_title;
        TextView articleTitle = rootView.findViewById(id);
        if (articleTitle == null) {
          break missingId;
        }

        id = R.id.branding_container;
        ConstraintLayout brandingContainer = rootView.findViewById(id);
        if (brandingContainer == null) {
          break missingId;
        }

        id = R.id.branding_image;
        ImageView brandingImage = rootView.findViewById(id);
        if (brandingImage == null) {
          break missingId;
        }

        id = R.id.branding_label_container;
        FrameLayout brandingLabelContainer = rootView.findViewById(id);
        if (brandingLabelContainer == null) {
          break missingId;
        }

        id = R.id.branding_tv;
        TextView brandingTv = rootView.findViewById(id);
        if (brandingTv == null) {
          break missingId;
        }

        id = R.id.content_container;
        ConstraintLayout contentContainer = rootView.findViewById(id);
        if (contentContainer == null) {
          break missingId;
        }

        // Checked after content_container and before image_card, so if both this and a later ID
        // are missing, this one is reported.
        id = R.id.feed_title;
        TextView feedTitle = rootView.findViewById(id);
        if (feedTitle == null) {
          break missingId;
        }

        id = R.id.image_card;
        CardView imageCard = rootView.findViewById(id);
        if (imageCard == null) {
          break missingId;
        }

        id = R.id.share_btn_iv_right;
        ImageView shareButtonRight = rootView.findViewById(id);
        if (shareButtonRight == null) {
          break missingId;
        }

        id = R.id.time_tv;
        TextView timeTv = rootView.findViewById(id);
        if (timeTv == null) {
          break missingId;
        }

        id = R.id.title_container;
        FrameLayout titleContainer = rootView.findViewById(id);
        if (titleContainer == null) {
          break missingId;
        }

        id = R.id.trending_label_container;
        LinearLayout trendingLabelContainer = rootView.findViewById(id);
        if (trendingLabelContainer == null) {
          break missingId;
        }

        // Casting the root fails with ClassCastException if the layout's top view is not a
        // ConstraintLayout, a separate failure from the missing-ID error.
        return new ArticleSmallImageRightTitleBinding((ConstraintLayout) rootView, articleContainer,
            articleImage, articleImgContainer, articleTitle, brandingContainer, brandingImage,
            brandingLabelContainer, brandingTv, contentContainer, feedTitle, imageCard,
            shareButtonRight, timeTv, titleContainer, trendingLabelContainer);
      }
      // Resolves the failed numeric ID to its full package:type/entry name for the exception text.
      String missingId = rootView.getResources().getResourceName(id);
      // Signals a missing view as NullPointerException carrying that name, so binding never yields
      // an incomplete object.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
