/*
 * Wraps the fragment_story layout: two plain Views, a notification view, a FrameLayout with a
 * TextView, a progress view, an ImageView, a title TextView, a swipe hint view and a
 * StoryViewPager. inflate inflates detached and passes the tree to bind, which finds ten IDs in
 * order and stops at the first missing one. The root is cast to ConstraintLayout before any
 * lookup, so a root of the wrong class fails before any missing view can be reported.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;
import news.readerapp.view.main.view.category.view.customViews.stories.StoryViewPager;
import news.readerapp.view.main.view.category.view.stories.ShowMoreNotificationView;
import news.readerapp.view.main.view.category.view.stories.SwipeHintView;

public final class StoryFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as a plain View, so any widget class under next is accepted without a cast failure;
     * previous works the same way.
     */
    @NonNull
    public final View next;

    /**
     * A custom class from the stories package; the layout must use this class or a subclass under
     * notification_view, or bind throws ClassCastException.
     */
    @NonNull
    public final ShowMoreNotificationView notificationView;

    @NonNull
    public final View previous;

    @NonNull
    public final FrameLayout readMoreContainer;

    @NonNull
    public final TextView readMoreTv;

    /**
     * The layout must declare a StoriesProgressView under this ID; the same cast rule holds for
     * swipeHintView and viewPager.
     */
    @NonNull
    public final StoriesProgressView storiesProgressView;

    @NonNull
    public final ImageView storySettings;

    @NonNull
    public final TextView storyTitle;

    @NonNull
    public final SwipeHintView swipeHintView;

    @NonNull
    public final StoryViewPager viewPager;

    private StoryFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout root,
            @NonNull View next, @NonNull ShowMoreNotificationView notificationView,
            @NonNull View previous, @NonNull FrameLayout readMoreContainer,
            @NonNull TextView readMoreTv, @NonNull StoriesProgressView storiesProgressView,
            @NonNull ImageView storySettings, @NonNull TextView storyTitle,
            @NonNull SwipeHintView swipeHintView, @NonNull StoryViewPager viewPager) {
        this.rootView = rootView;
        this.next = next;
        this.notificationView = notificationView;
        this.previous = previous;
        this.readMoreContainer = readMoreContainer;
        this.readMoreTv = readMoreTv;
        this.storiesProgressView = storiesProgressView;
        this.storySettings = storySettings;
        this.storyTitle = storyTitle;
        this.swipeHintView = swipeHintView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; a non-null parent still supplies layout params.
        View root = inflater.inflate(R.layout.fragment_story, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoryFragmentBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            // This cast runs before the first lookup, so a root of another class throws
            // ClassCastException without reaching the missing-ID message.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.next;
            View next = rootView.findViewById(id);
            if (next == null) {
                break missingId;
            }

            id = R.id.notification_view;
            ShowMoreNotificationView notificationView = rootView.findViewById(id);
            if (notificationView == null) {
                break missingId;
            }

            id = R.id.previous;
            View previous = rootView.findViewById(id);
            if (previous == null) {
                break missingId;
            }

            id = R.id.read_more_container;
            FrameLayout readMoreContainer = rootView.findViewById(id);
            if (readMoreContainer == null) {
                break missingId;
            }

            id = R.id.read_more_tv;
            TextView readMoreTv = rootView.findViewById(id);
            if (readMoreTv == null) {
                break missingId;
            }

            // Unlike the other IDs here this one is camelCase; it must match the layout's
            // android:id exactly.
            id = R.id.storiesProgressView;
            StoriesProgressView storiesProgressView = rootView.findViewById(id);
            if (storiesProgressView == null) {
                break missingId;
            }

            id = R.id.story_settings;
            ImageView storySettings = rootView.findViewById(id);
            if (storySettings == null) {
                break missingId;
            }

            id = R.id.story_title;
            TextView storyTitle = rootView.findViewById(id);
            if (storyTitle == null) {
                break missingId;
            }

            id = R.id.swipe_hint_view;
            SwipeHintView swipeHintView = rootView.findViewById(id);
            if (swipeHintView == null) {
                break missingId;
            }

            id = R.id.view_pager;
            // R.id values are shared across layouts, so this is the same view_pager constant used
            // by StoriesFragmentBinding.
            StoryViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Both ConstraintLayout arguments are the same object as rootView.
            return new StoryFragmentBinding((ConstraintLayout) rootView, root, next,
                    notificationView, previous, readMoreContainer, readMoreTv, storiesProgressView,
                    storySettings, storyTitle, swipeHintView, viewPager);
        }
        // For example, if swipe_hint_view is absent, id was last set to swipe_hint_view, so the
        // message names it and view_pager is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
