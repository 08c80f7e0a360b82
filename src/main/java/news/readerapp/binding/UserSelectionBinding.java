/*
 * Binds an existing user selection screen view tree with a ConstraintLayout root. bind requires
 * ten ids in a fixed order and throws with the name of the first one missing. Otherwise the
 * constructor stores views under shorter public field names, so user_selection_first becomes
 * firstProgressBar. The two choices each have a container, text and progress bar, alongside a
 * separate picture progress bar and a title.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class UserSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The ProgressBar found under user_selection_first, not a text or container view.
   */
  @NonNull
  public final ProgressBar firstProgressBar;

  @NonNull
  public final RelativeLayout firstContainer;

  @NonNull
  public final TextView firstText;

  /**
   * Comes from user_selection_progress_bar, distinct from the first and second choice progress
   * bars.
   */
  @NonNull
  public final ProgressBar pictureProgressBar;

  /**
   * Found under user_selection_second, the counterpart of firstProgressBar.
   */
  @NonNull
  public final ProgressBar secondProgressBar;

  @NonNull
  public final RelativeLayout secondContainer;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView title;

  /**
   * Parameters arrive in bind's lookup order, curve first; each is non-null since bind breaks out
   * on any null before calling this.
   */
  private UserSelectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView curve,
      @NonNull ProgressBar userSelectionFirst,
      @NonNull RelativeLayout userSelectionFirstContainer,
      @NonNull TextView userSelectionFirstTv, @NonNull ImageView userSelectionPicture,
      @NonNull ProgressBar userSelectionProgressBar, @NonNull ProgressBar userSelectionSecond,
      @NonNull RelativeLayout userSelectionSecondContainer,
      @NonNull TextView userSelectionSecondTv, @NonNull TextView userSelectionTitle) {
    this.rootView = rootView;
    this.firstProgressBar = userSelectionFirst;
    this.firstContainer = userSelectionFirstContainer;
    this.firstText = userSelectionFirstTv;
    this.pictureProgressBar = userSelectionProgressBar;
    this.secondProgressBar = userSelectionSecond;
    this.secondContainer = userSelectionSecondContainer;
    this.secondText = userSelectionSecondTv;
    this.title = userSelectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSelectionBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id that was not found.
    int id;
    missingId: {
      // curve is checked first, so a tree lacking all these ids is reported as missing curve.
      id = R.id.curve;
      ImageView curve = rootView.findViewById(id);
      if (curve == null) {
        break missingId;
      }

      id = R.id.user_selection_first;
      ProgressBar userSelectionFirst = rootView.findViewById(id);
      if (userSelectionFirst == null) {
        break missingId;
      }

      id = R.id.user_selection_first_container;
      RelativeLayout userSelectionFirstContainer = rootView.findViewById(id);
      if (userSelectionFirstContainer == null) {
        break missingId;
      }

      id = R.id.user_selection_first_tv;
      TextView userSelectionFirstTv = rootView.findViewById(id);
      if (userSelectionFirstTv == null) {
        break missingId;
      }

      id = R.id.user_selection_picture;
      ImageView userSelectionPicture = rootView.findViewById(id);
      if (userSelectionPicture == null) {
        break missingId;
      }

      id = R.id.user_selection_progress_bar;
      ProgressBar userSelectionProgressBar = rootView.findViewById(id);
      if (userSelectionProgressBar == null) {
        break missingId;
      }

      id = R.id.user_selection_second;
      ProgressBar userSelectionSecond = rootView.findViewById(id);
      if (userSelectionSecond == null) {
        break missingId;
      }

      id = R.id.user_selection_second_container;
      RelativeLayout userSelectionSecondContainer = rootView.findViewById(id);
      if (userSelectionSecondContainer == null) {
        break missingId;
      }

      id = R.id.user_selection_second_tv;
      TextView userSelectionSecondTv = rootView.findViewById(id);
      if (userSelectionSecondTv == null) {
        break missingId;
      }

      id = R.id.user_selection_title;
      TextView userSelectionTitle = rootView.findViewById(id);
      if (userSelectionTitle == null) {
        break missingId;
      }

      // Runs only when all ten lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException in this cast.
      return new UserSelectionBinding((ConstraintLayout) rootView, curve, userSelectionFirst,
          userSelectionFirstContainer, userSelectionFirstTv, userSelectionPicture,
          userSelectionProgressBar, userSelectionSecond, userSelectionSecondContainer,
          userSelectionSecondTv, userSelectionTitle);
    }
    // Example: if user_selection_second_tv is missing, id equals R.id.user_selection_second_tv and
    // getResourceName supplies the name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
