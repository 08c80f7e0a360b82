/*
 * Binds item_article_small_image_left, whose root is a ConstraintLayout. The binding exposes an
 * image card, title container, branding label, share icon, time text and trending label container.
 * inflate creates the tree and calls bind. bind looks up fourteen views by id in order and throws
 * on the first one that is absent, reporting its resource name. The binding keeps the root and
 * seven of those views as public final fields; the others only have to exist.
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

public final class ItemArticleSmallImageLeftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView articleContainer;

  @NonNull
  public final FrameLayout brandingLabelContainer;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final ImageView shareBtnIv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final FrameLayout titleContainer;

  @NonNull
  public final LinearLayout trendingLabelContainer;

  /**
   * Parameter order follows bind's lookup order, with the root first. A call that swaps two
   * parameters of the same type, such as the ConstraintLayout ones, still compiles, so any edit
   * must keep the positions aligned.
   */
  private ItemArticleSmallImageLeftBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView articleContainer, @NonNull ImageView articleImg,
      @NonNull ConstraintLayout articleImgContainer, @NonNull TextView articleTitle,
      @NonNull ConstraintLayout brandingContainer, @NonNull ImageView brandingImage,
      @NonNull FrameLayout brandingLabelContainer, @NonNull TextView brandingTv,
      @NonNull ConstraintLayout contentContainer, @NonNull CardView imageCard,
      @NonNull ImageView shareBtnIv, @NonNull TextView timeTv,
      @NonNull FrameLayout titleContainer, @NonNull LinearLayout trendingLabelContainer) {
    this.rootView = rootView;
    this.articleContainer = articleContainer;
    this.brandingLabelContainer = brandingLabelContainer;
    this.imageCard = imageCard;
    this.shareBtnIv = shareBtnIv;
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
  public static ItemArticleSmallImageLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The manual addView below requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_article_small_image_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleSmallImageLeftBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id assignment comes before its lookup, so a break leaves id equal to the view that was
    // not found. Moving an assignment after its findViewById would make the message name the
    // previous view instead.
    missingId: {
      id = R.id.article_container;
      CardView articleContainer = rootView.findViewById(R.id.article_container);
      if (articleContainer == null) {
        break missingId;
      }

      id = R.id.article_img;
      ImageView articleImg = rootView.findViewById(R.id.article_img);
      if (articleImg == null) {
        break missingId;
      }

      id = R.id.article_img_container;
      ConstraintLayout articleImgContainer = rootView.findViewById(R.id.article_img_container);
      if (articleImgContainer == null) {
        break missingId;
      }

      id = R.id.article_title;
      TextView articleTitle = rootView.findViewById(R.id.article_title);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.branding_container;
      ConstraintLayout brandingContainer = rootView.findViewById(R.id.branding_container);
      if (brandingContainer == null) {
        break missingId;
      }

      id = R.id.branding_image;
      ImageView brandingImage = rootView.findViewById(R.id.branding_image);
      if (brandingImage == null) {
        break missingId;
      }

      id = R.id.branding_label_container;
      FrameLayout brandingLabelContainer = rootView.findViewById(R.id.branding_label_container);
      if (brandingLabelContainer == null) {
        break missingId;
      }

      id = R.id.branding_tv;
      TextView brandingTv = rootView.findViewById(R.id.branding_tv);
      if (brandingTv == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = rootView.findViewById(R.id.content_container);
      if (contentContainer == null) {
        break missingId;
      }

      // image_card is checked after content_container, so a layout missing both reports
      // content_container.
      id = R.id.image_card;
      CardView imageCard = rootView.findViewById(R.id.image_card);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.share_btn_iv;
      ImageView shareBtnIv = rootView.findViewById(R.id.share_btn_iv);
      if (shareBtnIv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = rootView.findViewById(R.id.time_tv);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.title_container;
      FrameLayout titleContainer = rootView.findViewById(R.id.title_container);
      if (titleContainer == null) {
        break missingId;
      }

      // trending_label_container is the last required view. If it is missing, that is reported
      // only after all thirteen earlier views have been found.
      id = R.id.trending_label_container;
      LinearLayout trendingLabelContainer = rootView.findViewById(R.id.trending_label_container);
      if (trendingLabelContainer == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of another type therefore throws
      // ClassCastException instead of the missing-view error.
      return new ItemArticleSmallImageLeftBinding((ConstraintLayout) rootView, articleContainer,
          articleImg, articleImgContainer, articleTitle, brandingContainer, brandingImage,
          brandingLabelContainer, brandingTv, contentContainer, imageCard, shareBtnIv, timeTv,
          titleContainer, trendingLabelContainer);
    }
    // getResourceName turns the int id back into a package:type/entry name, such as one ending in
    // id/trending_label_container. It throws Resources.NotFoundException if the root's resources
    // do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
