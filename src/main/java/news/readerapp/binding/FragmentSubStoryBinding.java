/*
 * Gives typed access to the views of the fragment_sub_story layout so callers avoid repeated
 * lookups. inflate builds the view tree from the layout resource and passes it to bind, which
 * finds each required child by id and builds the holder only if all of them are present. If a
 * child is absent, bind throws with the resource name of the first missing view. The placeholder
 * area is wrapped in a nested ConstraintRootBinding. Every field is final and set once in the
 * private constructor, so a binding keeps pointing at the tree it was built from.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * View binding for the {@code fragment_sub_story} layout.
 */
public final class FragmentSubStoryBinding implements ViewBinding {
    /**
     * Top of the bound tree, returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleImageContainer;

    @NonNull
    public final ImageView brandingImage;

    @NonNull
    public final CardView brandingImageContainerCv;

    @NonNull
    public final RelativeLayout brandingLabelRelativeContainer;

    @NonNull
    public final Guideline guideline;

    /**
     * Nested binding built from the view with id image_story_placeholder_container.
     */
    @NonNull
    public final ConstraintRootBinding imagePlaceholder;

    @NonNull
    public final FrameLayout textContainer;

    @NonNull
    public final TextView textContent;

    @NonNull
    public final FrameLayout titleContainer;

    /**
     * Called only from bind, after every argument has been found non-null.
     */
    private FragmentSubStoryBinding(@NonNull ConstraintLayout rootView,
        @NonNull CardView articleImageContainer, @NonNull ImageView articleImg,
        @NonNull ConstraintLayout articleImgContainer, @NonNull TextView articleTitle,
        @NonNull ImageView brandingImage, @NonNull CardView brandingImageContainerCv,
        @NonNull LinearLayout brandingLabelContainer,
        @NonNull RelativeLayout brandingLabelRelativeContainer, @NonNull TextView brandingTv,
        @NonNull Guideline guideline, @NonNull ConstraintRootBinding imagePlaceholder,
        @NonNull ConstraintLayout imageStoryPlaceholderContainer,
        @NonNull FrameLayout textContainer, @NonNull TextView textContent,
        @NonNull FrameLayout titleContainer) {
      this.rootView = rootView;
      this.articleImageContainer = articleImageContainer;
      this.brandingImage = brandingImage;
      this.brandingImageContainerCv = brandingImageContainerCv;
      this.brandingLabelRelativeContainer = brandingLabelRelativeContainer;
      this.guideline = guideline;
      this.imagePlaceholder = imagePlaceholder;
      this.textContainer = textContainer;
      this.textContent = textContent;
      this.titleContainer = titleContainer;
    }

    @Override
  @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    /**
     * Inflates and binds in one step. When attachToParent is true, parent must be non-null because
     * addView is called on it.
     */
    @NonNull
    public static FragmentSubStoryBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing parent with false lets the inflater create layout params that suit parent without
      // attaching the view. Attaching happens in the explicit step below.
      View root = inflater.inflate(R.layout.fragment_sub_story, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * The root must be a ConstraintLayout holding every listed id. A root of another type throws
     * ClassCastException.
     */
    @NonNull
    public static FragmentSubStoryBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      // Labeled block with a single failure exit. Each step stores its id before the lookup, so
      // after a break the id still names the missing view. Lookups run in the order written, so
      // only the first missing view is reported. For example, if article_img and branding_tv are
      // both absent, the error names article_img.
      missingId: {
        id = R.id.article_image_container;
        CardView articleImageContainer = rootView.findViewById(id);
        if (articleImageContainer == null) {
          break missingId;
        }

        id = R.id.article_img;
        ImageView articleImg = rootView.findViewById(id);
        if (articleImg == null) {
          break missingId;
        }

        id = R.id.article_img_container;
        ConstraintLayout articleImgContainer = rootView.findViewById(id);
        if (articleImgContainer == null) {
          break missingId;
        }

        id = R.id.article_title;
        TextView articleTitle = rootView.findViewById(id);
        if (articleTitle == null) {
          break missingId;
        }

        id = R.id.branding_image;
        ImageView brandingImage = rootView.findViewById(id);
        if (brandingImage == null) {
          break missingId;
        }

        id = R.id.branding_image_container_cv;
        CardView brandingImageContainerCv = rootView.findViewById(id);
        if (brandingImageContainerCv == null) {
          break missingId;
        }

        id = R.id.branding_label_container;
        LinearLayout brandingLabelContainer = rootView.findViewById(id);
        if (brandingLabelContainer == null) {
          break missingId;
        }

        id = R.id.branding_label_relative_container;
        RelativeLayout brandingLabelRelativeContainer = rootView.findViewById(id);
        if (brandingLabelRelativeContainer == null) {
          break missingId;
        }

        id = R.id.branding_tv;
        TextView brandingTv = rootView.findViewById(id);
        if (brandingTv == null) {
          break missingId;
        }

        id = R.id.guideline;
        Guideline guideline = rootView.findViewById(id);
        if (guideline == null) {
          break missingId;
        }

        id = R.id.image_story_placeholder_container;
        View imageStoryPlaceholderContainer = rootView.findViewById(id);
        if (imageStoryPlaceholderContainer == null) {
          break missingId;
        }
        // Reached only after the null check above, so the nested bind never receives null.
        ConstraintRootBinding imagePlaceholder = ConstraintRootBinding.bind(imageStoryPlaceholderContainer);

        ConstraintLayout imageStoryPlaceholderContainer_ = (ConstraintLayout) rootView;

        id = R.id.text_container;
        FrameLayout textContainer = rootView.findViewById(id);
        if (textContainer == null) {
          break missingId;
        }

        id = R.id.text_content;
        TextView textContent = rootView.findViewById(id);
        if (textContent == null) {
          break missingId;
        }

        id = R.id.title_container;
        FrameLayout titleContainer = rootView.findViewById(id);
        if (titleContainer == null) {
          break missingId;
        }

        // Reached only when every lookup succeeded. Returning here skips the failure path.
        return new FragmentSubStoryBinding((ConstraintLayout) rootView, articleImageContainer,
            articleImg, articleImgContainer, articleTitle, brandingImage, brandingImageContainerCv,
            brandingLabelContainer, brandingLabelRelativeContainer, brandingTv, guideline,
            imagePlaceholder, imageStoryPlaceholderContainer_, textContainer, textContent,
            titleContainer);
      }
      // Converts the numeric id into its resource name in the package:type/entry form so the
      // message is readable.
      String missingId = rootView.getResources().getResourceName(id);
      // The message is the fixed prefix followed by that resource name.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
