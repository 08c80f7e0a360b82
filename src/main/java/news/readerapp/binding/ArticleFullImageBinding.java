/*
 * Gives typed access to the card, icon and title of the item_article_sub_category_full_image
 * layout. inflate builds the layout, optionally adds it to a parent, and then hands the tree to
 * bind; bind can also be called on a view inflated elsewhere. Every returned instance holds
 * non-null references, because bind throws before construction if any of its three lookups fails.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * ViewBinding class representing the XML layout file
 * item_article_sub_category_full_image.xml
 */
public final class ArticleFullImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Card holding the article.
   */
  @NonNull
  public final CardView articleContainer;

  /**
   * Icon of the article.
   */
  @NonNull
  public final ImageView iconIv;

  /**
   * Title of the article.
   */
  @NonNull
  public final TextView titleTv;

  private ArticleFullImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView articleContainer, @NonNull ImageView iconIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.articleContainer = articleContainer;
    this.iconIv = iconIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleFullImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated layout rather than parent, which
    // bind needs as its root; attaching is done by hand with addView.
    View root = inflater.inflate(R.layout.item_article_sub_category_full_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleFullImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run card, icon, title; with only title_tv absent, getResourceName turns its id into
    // the name shown in the exception message.
    missingId: {
      id = R.id.article_container;
      CardView articleContainer = rootView.findViewById(id);
      if (articleContainer == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = rootView.findViewById(id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      return new ArticleFullImageBinding((ConstraintLayout) rootView, articleContainer, iconIv,
          titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
