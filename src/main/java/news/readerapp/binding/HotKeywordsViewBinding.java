/*
 * Binds view_hot_keywords to typed references for its content container, its title and a nested
 * placeholder binding. The one-argument inflate delegates with a null parent and no attaching; the
 * three-argument form inflates, optionally adds the root to parent, then calls bind. bind checks
 * three children in turn and, for the placeholder, builds a second binding with
 * LinearLayoutBinding.bind over that child view, so this binding holds a sub-binding rather than a
 * raw view.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * ViewBinding class representing the XML layout file view_hot_keywords.xml
 */
public final class HotKeywordsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Content container of the hot keywords view.
   */
  @NonNull
  public final LinearLayout contentContainer;

  /**
   * Holds the hot keywords title view.
   */
  @NonNull
  public final TextView hotKeywordsTitle;

  /**
   * Holds sub binding of the hot keywords view.
   */
  @NonNull
  public final LinearLayoutBinding hotkeywordsPlaceholder;

  private HotKeywordsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull TextView hotKeywordsTitle,
      @NonNull LinearLayoutBinding hotkeywordsPlaceholder) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.hotKeywordsTitle = hotKeywordsTitle;
    this.hotkeywordsPlaceholder = hotkeywordsPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotKeywordsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes are not applied; passing false avoids calling addView on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotKeywordsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_hot_keywords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotKeywordsViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.hotKeywordsTitle;
      TextView hotKeywordsTitle = rootView.findViewById(id);
      if (hotKeywordsTitle == null) {
        break missingId;
      }

      id = R.id.hotkeywordsPlaceholder;
      View hotkeywordsPlaceholder = rootView.findViewById(id);
      if (hotkeywordsPlaceholder == null) {
        break missingId;
      }
      // Runs only after the placeholder view is found; any exception LinearLayoutBinding.bind
      // throws leaves this method directly instead of through the missing-id message below.
      LinearLayoutBinding binding_hotkeywordsPlaceholder = LinearLayoutBinding.bind(hotkeywordsPlaceholder);

      return new HotKeywordsViewBinding((ConstraintLayout) rootView, contentContainer,
          hotKeywordsTitle, binding_hotkeywordsPlaceholder);
    }
    // id still holds the last id assigned before the break, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
