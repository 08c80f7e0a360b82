/*
 * Binds fragment_privacy to typed references for a progress bar, title text and web view, with the
 * LinearLayout root exposed twice, as rootView through getRoot and as screenScroll. inflate
 * without a parent delegates to the three-argument form, which inflates, optionally attaches and
 * then calls bind. bind requires four children by id in a fixed order; the toolbar must exist but
 * is not kept in a field.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * ViewBinding class representing the XML layout file fragment_privacy.xml
 */
public final class PrivacyFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The root layout of this view.
   */
  @NonNull
  public final LinearLayout screenScroll;

  /**
   * TextView to show the title of the page.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Web view to show the page.
   */
  @NonNull
  public final WebView webView;

  private PrivacyFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout screenScroll,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.screenScroll = screenScroll;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, since addView is called on it;
    // attachToRoot false keeps the returned view the layout root that bind casts.
    View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // No lookup here: screenScroll is the root itself, so a root that is not a LinearLayout
      // throws ClassCastException before the toolbar is searched.
      LinearLayout screenScroll = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new PrivacyFragmentBinding((LinearLayout) rootView, progressBar, screenScroll, toolbar,
          tvTitle, webView);
    }
    // Converts the failing integer id to its full resource name of the form package:type/entry, so
    // the message identifies which child, such as web_view, is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
