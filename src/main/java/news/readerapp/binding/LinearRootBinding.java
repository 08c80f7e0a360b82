/*
 * Wraps an existing view that must itself be a LinearLayout as a ViewBinding; there is no inflate
 * here, only bind on a view that already exists.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearRootBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearRootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the layout itself, so no child lookup happens; a root that is not a LinearLayout
    // throws ClassCastException here.
    LinearLayout linearLayout = (LinearLayout) rootView;
    return new LinearRootBinding(linearLayout, linearLayout);
  }
}
