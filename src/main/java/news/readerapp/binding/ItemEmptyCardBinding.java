/*
 * Wraps the item_empty_card layout, whose root is itself the only bound view. There are no child
 * lookups, so binding cannot fail for a missing id; it fails only for a null root or a root that
 * is not a CardView.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * View binding for the {@code item_empty_card} layout.
 */
public final class ItemEmptyCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView card;

    private ItemEmptyCardBinding(@NonNull CardView rootView, @NonNull CardView card) {
      this.rootView = rootView;
      this.card = card;
    }

    @Override
  @NonNull
    public CardView getRoot() {
      return rootView;
    }

    @NonNull
    public static ItemEmptyCardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.item_empty_card, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ItemEmptyCardBinding bind(@NonNull View rootView) {
      // Explicit check, because this bind never calls a method on rootView that would otherwise
      // fail on null.
      if (rootView == null) {
        throw new NullPointerException("rootView");
      }

      // The root view itself is the card.
      CardView card = (CardView) rootView;

      // rootView and card refer to the same object, so getRoot and the card field return one view.
      return new ItemEmptyCardBinding((CardView) rootView, card);
    }
}
