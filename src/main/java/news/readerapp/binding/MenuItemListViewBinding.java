/*
 * Binds menu_item_list_view, whose root must be a ConstraintLayout, and exposes that root only
 * through getRoot. bind still requires the item_name text view and the line_menu image view to be
 * present. If either is missing, it throws with that view's resource name.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class MenuItemListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MenuItemListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemName, @NonNull AppCompatImageView lineMenu) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only affects layout params. Attaching is done by the next step, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.menu_item_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemListViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.item_name;
      AppCompatTextView itemName = rootView.findViewById(R.id.item_name);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.line_menu;
      AppCompatImageView lineMenu = rootView.findViewById(R.id.line_menu);
      if (lineMenu == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeed. The cast to ConstraintLayout here is
      // the only check on the root's type.
      return new MenuItemListViewBinding((ConstraintLayout) rootView, itemName, lineMenu);
    }
    // If both views are absent, id still holds R.id.item_name, because the first break skips the
    // line_menu lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
