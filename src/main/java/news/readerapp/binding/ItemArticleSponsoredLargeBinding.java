/*
 * Binds the item_article_sponsored_large layout, a ConstraintLayout root holding a sponsored
 * article card, to typed view references. inflate creates the view tree detached from the parent,
 * optionally adds it, and passes it to bind. bind looks up fourteen views by id in a fixed order
 * inside a labeled block. The first null lookup breaks out to a path that throws with that id's
 * resource name, and the binding is constructed only when every lookup succeeds. Callers then
 * reach the root through getRoot and the card parts through the public final fields.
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

public final class ItemArticleSponsoredLargeBinding implements ViewBinding {
  /**
   * Same object bind received, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView articleContainer;

  @NonNull
  public final CardView articleImageContainer;

  @NonNull
  public final LinearLayout attributionContainer;

  /**
   * A FrameLayout here, found under id branding_label_container.
   */
  @NonNull
  public final FrameLayout brandingLabelContainer;

  @NonNull
  public final TextView divider;

  @NonNull
  public final TextView sponsoredLabel;

  @NonNull
  public final FrameLayout titleContainer;

  /**
   * Every argument comes from a successful lookup in bind, so each stored field is non-null, and
   * the final fields fix these references for the binding's lifetime.
   */
  private ItemArticleSponsoredLargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView articleContainer, @NonNull CardView articleImageContainer,
      @NonNull ImageView articleIv, @NonNull TextView articleTitle,
      @NonNull LinearLayout attributionContainer, @NonNull ConstraintLayout brandingContainer,
      @NonNull ImageView brandingImage, @NonNull FrameLayout brandingLabelContainer,
      @NonNull TextView brandingTv, @NonNull TextView divider, @NonNull ImageView imageView,
      @NonNull TextView sponsoredLabel, @NonNull FrameLayout titleContainer,
      @NonNull ConstraintLayout titleLayout) {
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
  public static ItemArticleSponsoredLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind must receive;
    // the parent, when given, still supplies layout parameters. Passing attachToParent as true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_article_sponsored_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleSponsoredLargeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies the first missing
    // view; later ids are never checked.
    int id;
    missingId: {
      // Each step sets id before searching rootView's subtree, so the order of these blocks
      // decides which missing view is reported.
      id = R.id.article_container;
      CardView articleContainer = rootView.findViewById(id);
      if (articleContainer == null) {
        break missingId;
      }

      id = R.id.article_image_container;
      CardView articleImageContainer = rootView.findViewById(id);
      if (articleImageContainer == null) {
        break missingId;
      }

      id = R.id.article_iv;
      ImageView articleIv = rootView.findViewById(id);
      if (articleIv == null) {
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

      id = R.id.title_layout;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ItemArticleSponsoredLargeBinding((ConstraintLayout) rootView, articleContainer,
          articleImageContainer, articleIv, articleTitle, attributionContainer,
          brandingContainer, brandingImage, brandingLabelContainer, brandingTv, divider, imageView,
          sponsoredLabel, titleContainer, titleLayout);
    }
    // For example, if article_iv is absent, id equals R.id.article_iv and the message ends with
    // its name in package:id/article_iv form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
