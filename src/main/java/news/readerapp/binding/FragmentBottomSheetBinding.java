/*
 * Gives typed access to the views of the fragment_bottom_sheet layout, whose root must be a
 * ConstraintLayout. inflate builds the view tree and hands its root to bind; bind can also be
 * called on an existing root. bind looks up six required child views by id and throws on the first
 * one that is absent. The binding keeps the root and the feedback, publisher and share views as
 * final fields, so they stay fixed for the binding's life.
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

public final class FragmentBottomSheetBinding implements ViewBinding {
  /**
   * Same object as the view given to bind, and the value getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout feedbackButton;

  @NonNull
  public final LinearLayout gotoPublisherButton;

  @NonNull
  public final TextView gotoPublisherTv;

  @NonNull
  public final LinearLayout shareButton;

  private FragmentBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull LinearLayout feedbackButton,
      @NonNull LinearLayout gotoPublisherButton, @NonNull TextView gotoPublisherTv,
      @NonNull LinearLayout shareButton, @NonNull TextView sendFeedbackTv,
      @NonNull TextView shareTv) {
    this.rootView = rootView;
    this.feedbackButton = feedbackButton;
    this.gotoPublisherButton = gotoPublisherButton;
    this.gotoPublisherTv = gotoPublisherTv;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params while attachToRoot stays
    // false. The view is attached separately below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.feedback_button;
      LinearLayout feedbackButton = rootView.findViewById(R.id.feedback_button);
      if (feedbackButton == null) {
        break missingId;
      }
      id = R.id.goto_publisher_button;
      LinearLayout gotoPublisherButton = rootView.findViewById(R.id.goto_publisher_button);
      if (gotoPublisherButton == null) {
        break missingId;
      }
      id = R.id.goto_publisher_tv;
      TextView gotoPublisherTv = rootView.findViewById(R.id.goto_publisher_tv);
      if (gotoPublisherTv == null) {
        break missingId;
      }
      id = R.id.share_button;
      LinearLayout shareButton = rootView.findViewById(R.id.share_button);
      if (shareButton == null) {
        break missingId;
      }
      // These two text views are not kept as fields, but bind still requires them, so a layout
      // without either one fails here.
      id = R.id.tv_send_feedback;
      TextView sendFeedbackTv = rootView.findViewById(R.id.tv_send_feedback);
      if (sendFeedbackTv == null) {
        break missingId;
      }
      id = R.id.tv_share;
      TextView shareTv = rootView.findViewById(R.id.tv_share);
      if (shareTv == null) {
        break missingId;
      }

      return new FragmentBottomSheetBinding((ConstraintLayout) rootView, rootLayout, feedbackButton,
          gotoPublisherButton, gotoPublisherTv, shareButton, sendFeedbackTv, shareTv);
    }
    // Only the first absent view in lookup order is reported. For example, if both share_button
    // and tv_share are missing, the message names share_button, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
