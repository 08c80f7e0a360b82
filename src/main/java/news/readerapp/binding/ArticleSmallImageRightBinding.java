/*
 * Holds typed references to the views of a small article row whose image sits on the right, so
 * callers can set the title, time, image, branding and share button without doing their own
 * lookups. A caller either calls inflate, which builds R.layout.item_article_small_image_right and
 * hands the new root to bind, or calls bind directly on a tree it already has. bind checks each
 * required ID in a fixed order. It then either builds the instance or throws, naming the first ID
 * it could not find. Every field is final and set once in the constructor, so an instance stays
 * tied to the one view tree it was bound to.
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

public final class ArticleSmallImageRightBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; bind casts the view it receives to
     * ConstraintLayout before storing it here.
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
  
    @NonNull
    public final CardView imageCard;
  
    /**
     * Looked up under the layout ID share_btn_iv_right, so a search for the field name will not
     * find the layout view.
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
     * Private, so instances come only from bind, and only after every lookup there has found its
     * view.
     */
    private ArticleSmallImageRightBinding(@NonNull ConstraintLayout rootView,
        @NonNull CardView articleContainer, @NonNull ImageView articleImage,
        @NonNull ConstraintLayout articleImgContainer, @NonNull TextView articleTitle,
        @NonNull ConstraintLayout brandingContainer, @NonNull ImageView brandingImage,
        @NonNull FrameLayout brandingLabelContainer, @NonNull TextView brandingTv,
        @NonNull ConstraintLayout contentContainer, @NonNull CardView imageCard,
        @NonNull ImageView shareButtonRight, @NonNull TextView timeTv,
        @NonNull FrameLayout titleContainer, @NonNull LinearLayout trendingLabelContainer) {
      this.rootView = rootView;
      this.articleContainer = articleContainer;
      this.articleImage = articleImage;
      this.articleTitle = articleTitle;
      this.brandingImage = brandingImage;
      this.brandingLabelContainer = brandingLabelContainer;
      this.brandingTv = brandingTv;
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
    public static ArticleSmallImageRightBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates with attachToParent false even when attachment is wanted, so the call returns the
      // layout's own root rather than parent, while passing parent still lets the root's layout_
      // attributes become LayoutParams.
      View root = inflater.inflate(R.layout.item_article_small_image_right, parent, false);
      // When attachToParent is true, parent must be non-null, because addView is called on it.
      if (attachToParent) {
        parent.addView(root);
      }
      // Binding runs after any attachment, so a layout missing an ID throws only after its root
      // has already been added to parent.
      return bind(root);
    }

    @NonNull
    public static ArticleSmallImageRightBinding bind(@NonNull View rootView) {
      // Set before each lookup, so when a lookup fails and breaks out, id names exactly that view.
      int id;
      // A labeled block: any failed lookup breaks to the shared error path after it, and only a
      // full set of found views reaches the return inside it.
      missingId: {
        // The order matters for error messages: if both article_container and article_img were
        // missing, the exception would name article_container, the first checked.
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

        // The cast requires the root to be a ConstraintLayout; any other root type throws
        // ClassCastException here, even after all lookups succeed.
        return new ArticleSmallImageRightBinding((ConstraintLayout) rootView, articleContainer,
            articleImage, articleImgContainer, articleTitle, brandingContainer, brandingImage,
            brandingLabelContainer, brandingTv, contentContainer, imageCard, shareButtonRight, timeTv,
            titleContainer, trendingLabelContainer);
      }
      // Turns the numeric ID of the failed lookup into its full resource name, in
      // package:type/entry form, so the message is readable.
      String missingId = rootView.getResources().getResourceName(id);
      // Fails at bind time with the missing view's name instead of returning an object with a null
      // view inside it.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
