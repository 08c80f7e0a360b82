/*
 * Binds the item_story_ad layout. inflate loads it and bind looks up an ad container, a title, a
 * guideline, next and previous areas and a StoriesProgressView by ID. The ad container, the two
 * navigation areas and the progress view are exposed as fields. The title and guideline only have
 * to exist, and the root, which must be a ConstraintLayout, doubles as messageContainer. The first
 * missing view stops binding with an exception naming its resource.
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

/**
 * The implementation of a binding for story ad view
 */

public final class ItemStoryAdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout adContainer;

    /**
     * Plain View references, so the layout may use any view class for the next and previous areas.
     */
    @NonNull
    public final View next;

    @NonNull
    public final View previous;

    /**
     * A custom view from the stories package. findViewById's result is assigned to this type, so
     * the layout must declare that class under this ID or binding fails with ClassCastException.
     */
    @NonNull
    public final StoriesProgressView storiesProgressView;

    /**
     * adTitle, guideline and messageContainer are required by bind but not stored.
     * messageContainer is the root itself.
     */
    private ItemStoryAdBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ConstraintLayout adContainer,
                               @NonNull TextView adTitle,
                               @NonNull Guideline guideline, @NonNull View next,
                               @NonNull View previous,
                               @NonNull StoriesProgressView storiesProgressView,
                               @NonNull ConstraintLayout messageContainer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.next = next;
        this.previous = previous;
        this.storiesProgressView = storiesProgressView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStoryAdBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The parent only contributes layout params. Attaching is done explicitly so that bind
        // receives the item root.
        View root = inflater.inflate(R.layout.item_story_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStoryAdBinding bind(@NonNull View rootView) {
        // id records the ID being looked up so the exception can name the one that was not found.
        int id;
        missingId:
        {
            // Lookups run in this order, so with ad_container and guideline both absent, the
            // message names ad_container.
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

            id = R.id.next;
            View next = rootView.findViewById(id);
            if (next == null) {
                break missingId;
            }

            id = R.id.previous;
            View previous = rootView.findViewById(id);
            if (previous == null) {
                break missingId;
            }

            id = R.id.storiesProgressView;
            StoriesProgressView storiesProgressView = rootView.findViewById(id);
            if (storiesProgressView == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds, so a missing view is reported
            // before a wrong root type would be.
            ConstraintLayout messageContainer = (ConstraintLayout) rootView;

            return new ItemStoryAdBinding((ConstraintLayout) rootView, adContainer, adTitle,
                    guideline, next, previous, storiesProgressView, messageContainer);
        }
        // getResourceName converts the failed ID into package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
