/*
 * Binds an existing view tree whose ConstraintLayout root holds the stories animation message,
 * picture, progress bar, text container and title; there is no inflate method here, so callers
 * inflate the layout themselves. bind requires all five ids, throws naming the first missing one,
 * and otherwise exposes the message TextView through a field.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class StoriesAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView message;

  private StoriesAnimationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView message,
      @NonNull ImageView picture, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout textContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoriesAnimationBinding bind(@NonNull View rootView) {
    // Tracks the id being searched so the throw below names the first absent view.
    int id;
    missingId: {
      id = R.id.stories_animation_message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.stories_animation_picture;
      ImageView picture = rootView.findViewById(id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.stories_animation_progress;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.stories_animation_text_container;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.stories_animation_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new StoriesAnimationBinding((ConstraintLayout) rootView, message, picture,
          progressBar, textContainer, title);
    }
    // Example: if stories_animation_picture is absent, the message is built from the resource name
    // of R.id.stories_animation_picture.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
