/*
 * Binds the flat_item_story_ad layout to typed view references. inflate builds the view tree and
 * passes it to bind, which looks up each required view by ID. bind either returns a binding whose
 * public fields expose the ad container, progress view and top container, or throws naming the
 * first ID it could not find. The layout root must be a ConstraintLayout.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;

public final class FlatItemStoryAdBinding implements ViewBinding {
    /**
     * Holds the same object that bind cast from its argument; getRoot returns it to satisfy
     * ViewBinding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout adContainer;

    @NonNull
    public final StoriesProgressView storiesProgressView;

    @NonNull
    public final ConstraintLayout topContainer;

    private FlatItemStoryAdBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout adContainer, @NonNull TextView adTitle,
            @NonNull Guideline guideline, @NonNull StoriesProgressView storiesProgressView,
            @NonNull ConstraintLayout topContainer, @NonNull ConstraintLayout rootContainer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.storiesProgressView = storiesProgressView;
        this.topContainer = topContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlatItemStoryAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the parent supply the root's layout
        // params without adding the root; the explicit addView then attaches it only when the
        // caller asks.
        View root = inflater.inflate(R.layout.flat_item_story_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlatItemStoryAdBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before searching, so a break leaves id holding the first absent view.
        // For example, if ad_container and ad_title exist but guideline does not, the exception
        // names guideline and the later IDs are never checked.
        missingId: {
            id = R.id.ad_container;
            ConstraintLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.ad_title;
            TextView adTitle = rootView.findViewById(id);
            if (adTitle == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.storiesProgressView;
            StoriesProgressView storiesProgressView = rootView.findViewById(id);
            if (storiesProgressView == null) {
                break missingId;
            }

            id = R.id.top_container;
            ConstraintLayout topContainer = rootView.findViewById(id);
            if (topContainer == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout; this one object is
            // passed as both rootView and rootContainer.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            return new FlatItemStoryAdBinding(rootContainer, adContainer, adTitle,
                    guideline, storiesProgressView, topContainer, rootContainer);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
