/*
 * Binds the item_all_for_now_stories layout. inflate loads it and hands its root to bind, which
 * finds a title, a progress bar, two guidelines, an image, next and previous areas, a read-more
 * container and watch-more text by ID. Only the progress bar, the two navigation areas and the
 * read-more container are kept in fields; the other views just have to exist. The first missing
 * view ends the lookups with a NullPointerException naming its resource.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * The implementation of a binding for all for now stories layout
 */

public final class ItemAllForNowStoriesBinding implements ViewBinding {
    /**
     * Outermost ConstraintLayout of the item, returned by getRoot. The same object is passed to
     * the constructor a second time as itemStoryLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under the all_caught_up_progress_bar ID, not an ID matching the field name.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Typed as plain View, so bind accepts whatever view class the layout uses for next and
     * previous.
     */
    @NonNull
    public final View next;

    @NonNull
    public final View previous;

    @NonNull
    public final FrameLayout readMoreNewsContainer;

    /**
     * Only four of the looked-up views are stored. itemStoryLayout is the root itself, passed
     * alongside rootView.
     */
    private ItemAllForNowStoriesBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull TextView allCaughtUpOnTitle,
                                        @NonNull ProgressBar progressBar,
                                        @NonNull ConstraintLayout itemStoryLayout,
                                        @NonNull Guideline guideline, @NonNull Guideline guideline1,
                                        @NonNull ImageView imageView, @NonNull View next,
                                        @NonNull View previous,
                                        @NonNull FrameLayout readMoreNewsContainer,
                                        @NonNull TextView watchMoreTv) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.next = next;
        this.previous = previous;
        this.readMoreNewsContainer = readMoreNewsContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAllForNowStoriesBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent only contributes layout params. Attaching is explicit, so bind always gets
        // the item root rather than the parent.
        View root = inflater.inflate(R.layout.item_all_for_now_stories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAllForNowStoriesBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the exception can name the one that failed.
        int id;
        missingId:
        {
            id = R.id.all_caught_up_on_title;
            TextView allCaughtUpOnTitle = rootView.findViewById(id);
            if (allCaughtUpOnTitle == null) {
                break missingId;
            }

            id = R.id.all_caught_up_progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // No lookup happens here; the root is cast and reused. A root that is not a
            // ConstraintLayout fails with ClassCastException before the remaining lookups run.
            ConstraintLayout itemStoryLayout = (ConstraintLayout) rootView;

            // Both guideline and guideline1 must exist even though neither is exposed. Removing
            // either one from the layout makes bind throw.
            id = R.id.guideline;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline1;
            Guideline guideline1 = rootView.findViewById(id);
            if (guideline1 == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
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

            id = R.id.read_more_news_container;
            FrameLayout readMoreNewsContainer = rootView.findViewById(id);
            if (readMoreNewsContainer == null) {
                break missingId;
            }

            id = R.id.watch_more_tv;
            TextView watchMoreTv = rootView.findViewById(id);
            if (watchMoreTv == null) {
                break missingId;
            }

            // The root is cast again for the rootView argument, giving the same object as
            // itemStoryLayout.
            return new ItemAllForNowStoriesBinding((ConstraintLayout) rootView, allCaughtUpOnTitle,
                    progressBar, itemStoryLayout, guideline, guideline1, imageView, next, previous,
                    readMoreNewsContainer, watchMoreTv);
        }
        // getResourceName reports the missing ID in package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
