/*
 * Binds the fragment_bottom_sheet_infinite layout. inflate creates the view tree and passes its
 * root to bind. bind resolves the holder, settings and share views by id and wraps them together
 * with the ConstraintLayout root. If any of these views is absent, binding stops with an exception
 * that names it, so a returned binding always has every field set.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class FragmentBottomSheetInfiniteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View holder;

  @NonNull
  public final TextView settingsButton;

  @NonNull
  public final TextView shareButton;

  private FragmentBottomSheetInfiniteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull View holder,
      @NonNull TextView settingsButton, @NonNull TextView shareButton) {
    this.rootView = rootView;
    this.holder = holder;
    this.settingsButton = settingsButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetInfiniteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens in the next step, and that step
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_infinite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetInfiniteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // A root of any other type fails this cast before the holder lookup runs.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.holder;
      View holder = rootView.findViewById(R.id.holder);
      if (holder == null) {
        break missingId;
      }

      id = R.id.settings_button;
      TextView settingsButton = rootView.findViewById(R.id.settings_button);
      if (settingsButton == null) {
        break missingId;
      }

      // Views are checked in the order holder, settings_button, share_button, and id always holds
      // the one currently being looked up. So if settings_button and share_button are both
      // missing, the exception names settings_button.
      id = R.id.share_button;
      TextView shareButton = rootView.findViewById(R.id.share_button);
      if (shareButton == null) {
        break missingId;
      }

      return new FragmentBottomSheetInfiniteBinding((ConstraintLayout) rootView, rootLayout, holder,
          settingsButton, shareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
