/*
 * Binds the article item layout item_article_section_small_image_right, which has a
 * ConstraintLayout root. inflate builds the tree and defers to bind. bind requires thirteen child
 * views by id and throws an exception naming the first absent one. These views cover the article
 * card, image, title, branding block, content container, share icon, time text and title
 * container. Only six of them, plus the root, are kept as public final fields; the rest are
 * checked only for presence.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class ItemArticleSectionSmallImageRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView articleContainer;

  @NonNull
  public final CardView articleImageContainer;

  @NonNull
  public final FrameLayout brandingLabelContainer;

  @NonNull
  public final ImageView shareBtnIv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final FrameLayout titleShortContainer;

  /**
   * Takes the root plus all thirteen looked-up views in bind's lookup order, but stores only the
   * root and six of the views.
   */
  private ItemArticleSectionSmallImageRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView articleContainer, @NonNull CardView articleImageContainer,
      @NonNull ImageView articleImg, @NonNull ConstraintLayout articleImgContainer,
      @NonNull TextView articleTitleView, @NonNull ConstraintLayout brandingContainer,
      @NonNull ImageView brandingImageView, @NonNull FrameLayout brandingLabelContainer,
      @NonNull TextView brandingTv, @NonNull ConstraintLayout contentContainer,
      @NonNull ImageView shareBtnIv, @NonNull TextView timeTv,
      @NonNull FrameLayout titleShortContainer) {
    this.rootView = rootView;
    this.articleContainer = articleContainer;
    this.articleImageContainer = articleImageContainer;
    this.brandingLabelContainer = brandingLabelContainer;
    this.shareBtnIv = shareBtnIv;
    this.timeTv = timeTv;
    this.titleShortContainer = titleShortContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleSectionSmallImageRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent here only shapes the layout params. Attaching is done below and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_article_section_small_image_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleSectionSmallImageRightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup so that, on a break, it names the view that was just searched
    // for. The label and the later String local share the name missingId, which Java allows
    // because labels live in their own namespace.
    missingId: {
      id = R.id.article_container;
      CardView articleContainer = rootView.findViewById(R.id.article_container);
      if (articleContainer == null) {
        break missingId;
      }

      id = R.id.article_image_container;
      CardView articleImageContainer = rootView.findViewById(R.id.article_image_container);
      if (articleImageContainer == null) {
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

      // The local is named articleTitle while the matching constructor parameter is
      // articleTitleView; they are matched by position, not by name.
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

      // This value goes to the constructor's brandingImageView parameter by position.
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

      id = R.id.title_short_container;
      FrameLayout titleShortContainer = rootView.findViewById(R.id.title_short_container);
      if (titleShortContainer == null) {
        break missingId;
      }

      // No cast is done before this point, so a root that is not a ConstraintLayout passes every
      // lookup and only fails here, with ClassCastException.
      return new ItemArticleSectionSmallImageRightBinding((ConstraintLayout) rootView,
          articleContainer, articleImageContainer, articleImg, articleImgContainer, articleTitle,
          brandingContainer, brandingImage, brandingLabelContainer, brandingTv, contentContainer,
          shareBtnIv, timeTv, titleShortContainer);
    }
    // For example, if time_tv and title_short_container are both absent, id was last set to
    // R.id.time_tv. The message names time_tv, and the later lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
