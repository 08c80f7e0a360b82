/*
 * Binds the item_article_sub_category_full_icon layout to typed references for its card, icon and
 * title. inflate builds the layout, adds it to parent only on request, and passes the root to
 * bind; bind can also wrap a view built elsewhere. bind searches four required children in a fixed
 * order and throws on the first one absent, so every instance it returns holds non-null views.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * ViewBinding class representing the XML layout file
 * item_article_sub_category_full_icon.xml
 */
public final class ArticleFullIconBinding implements ViewBinding {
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

  private ArticleFullIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView articleContainer, @NonNull Guideline guideline, @NonNull ImageView iconIv,
      @NonNull TextView titleTv) {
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
  public static ArticleFullIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout root itself rather than parent; when
    // attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.item_article_sub_category_full_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleFullIconBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Checks run article_container, guideline, icon_iv, title_tv in that order; if icon_iv and
    // title_tv are both absent, the message names icon_iv.
    missingId: {
      id = R.id.article_container;
      CardView articleContainer = rootView.findViewById(id);
      if (articleContainer == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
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

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even after all
      // four lookups have succeeded.
      return new ArticleFullIconBinding((ConstraintLayout) rootView, articleContainer, guideline,
          iconIv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
