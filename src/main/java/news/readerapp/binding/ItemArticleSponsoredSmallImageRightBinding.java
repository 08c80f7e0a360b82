/*
 * Binds the item_article_sponsored_small_image_right layout, a ConstraintLayout root holding a
 * sponsored article card, to typed view references. inflate produces the detached tree, adds it to
 * the parent only on request, and always finishes through bind. bind walks thirteen ids in a fixed
 * order inside a labeled block. A null lookup jumps to the throw path with the current id, and
 * construction happens only once every view is found. The ids, types and fields are the same as in
 * the left-image variant; only the inflated layout differs.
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

public final class ItemArticleSponsoredSmallImageRightBinding implements ViewBinding {
  /**
   * Same object bind received, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView articleContainer;

  /**
   * Found under id article_img_container, not article_image_container as in the large variant.
   */
  @NonNull
  public final CardView articleImageContainer;

  @NonNull
  public final LinearLayout attributionContainer;

  /**
   * A ConstraintLayout in this layout, whereas the large variant types the same id as a
   * FrameLayout.
   */
  @NonNull
  public final ConstraintLayout brandingLabelContainer;

  @NonNull
  public final TextView divider;

  @NonNull
  public final TextView sponsoredLabel;

  @NonNull
  public final FrameLayout titleContainer;

  /**
   * Arguments follow bind's lookup order, with articleImg before articleImageContainer; none can
   * be null because bind exits before construction on any failed lookup.
   */
  private ItemArticleSponsoredSmallImageRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView articleContainer, @NonNull ImageView articleImg,
      @NonNull CardView articleImageContainer, @NonNull TextView articleTitle,
      @NonNull LinearLayout attributionContainer, @NonNull ConstraintLayout brandingContainer,
      @NonNull ConstraintLayout brandingLabelContainer, @NonNull TextView brandingTv,
      @NonNull ConstraintLayout contentContainer, @NonNull TextView divider,
      @NonNull ImageView imageView, @NonNull TextView sponsoredLabel,
      @NonNull FrameLayout titleContainer) {
    this.rootView = rootView;
    this.articleContainer = articleContainer;
    this.articleImageContainer = articleImageContainer;
    this.attributionContainer = attributionContainer;
    this.brandingLabelContainer = brandingLabelContainer;
    this.divider = divider;
    this.sponsoredLabel = sponsoredLabel;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleSponsoredSmallImageRightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself, which bind needs; a non-null
    // parent still supplies layout parameters, and attachToParent true requires one.
    View root = inflater.inflate(R.layout.item_article_sponsored_small_image_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleSponsoredSmallImageRightBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      // article_container is checked first, so a view tree missing every id is reported as missing
      // article_container.
      id = R.id.article_container;
      CardView articleContainer = rootView.findViewById(id);
      if (articleContainer == null) {
        break missingId;
      }

      id = R.id.article_img;
      ImageView articleImg = rootView.findViewById(id);
      if (articleImg == null) {
        break missingId;
      }

      id = R.id.article_img_container;
      CardView articleImageContainer = rootView.findViewById(id);
      if (articleImageContainer == null) {
        break missingId;
      }

      id = R.id.article_title;
      TextView articleTitle = rootView.findViewById(id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.attribution_container;
      LinearLayout attributionContainer = rootView.findViewById(id);
      if (attributionContainer == null) {
        break missingId;
      }

      id = R.id.branding_container;
      ConstraintLayout brandingContainer = rootView.findViewById(id);
      if (brandingContainer == null) {
        break missingId;
      }

      id = R.id.branding_label_container;
      ConstraintLayout brandingLabelContainer = rootView.findViewById(id);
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

      id = R.id.divider;
      TextView divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.sponsored_label;
      TextView sponsoredLabel = rootView.findViewById(id);
      if (sponsoredLabel == null) {
        break missingId;
      }

      id = R.id.title_container;
      FrameLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException in this cast.
      return new ItemArticleSponsoredSmallImageRightBinding((ConstraintLayout) rootView,
          articleContainer, articleImg, articleImageContainer, articleTitle,
          attributionContainer, brandingContainer, brandingLabelContainer, brandingTv,
          contentContainer, divider, imageView, sponsoredLabel, titleContainer);
    }
    // Example: if title_container, the last id checked, is absent, the message ends with the
    // package:id/title_container name of R.id.title_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
