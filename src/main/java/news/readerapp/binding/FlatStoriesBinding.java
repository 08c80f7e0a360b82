/*
 * Binds the flat stories screen layout R.layout.fragment_flat_stories: a hint background view, two
 * swipe hint views, a ViewPager2, and an included stories_animation layout. The included layout is
 * exposed as its own nested binding. inflate builds the layout and passes the root to bind. bind
 * checks IDs in order, binds the nested layout as soon as its root is found, and throws naming the
 * first missing ID. The instance holds final references to a single tree.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.newsplace.app.R;

import news.readerapp.view.main.view.category.view.stories.SwipeHintView;

public final class FlatStoriesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View hintBg;

    /**
     * A nested binding for the included stories_animation layout, not a view; its views are
     * reached through it.
     */
    @NonNull
    public final StoriesAnimationBinding storiesAnimation;

    @NonNull
    public final SwipeHintView swipeLeftHintView;

    @NonNull
    public final SwipeHintView swipeUpHintView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private; bind supplies the nested binding already built.
     */
    private FlatStoriesBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull View hintBg, @NonNull StoriesAnimationBinding storiesAnimation,
            @NonNull SwipeHintView swipeLeftHintView,
            @NonNull SwipeHintView swipeUpHintView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;

        this.hintBg = hintBg;
        this.storiesAnimation = storiesAnimation;
        this.swipeLeftHintView = swipeLeftHintView;
        this.swipeUpHintView = swipeUpHintView;
        this.viewPager = viewPager;

    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlatStoriesBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the root gets no parent LayoutParams yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlatStoriesBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the layout root rather than parent; attaching, if requested, is done by hand and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_flat_stories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlatStoriesBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so that a break reports the right name.
        int id;
        missingId: {
            id = R.id.hint_bg;
            View hintBg = rootView.findViewById(R.id.hint_bg);
            if (hintBg == null) {
                break missingId;
            }

            id = R.id.stories_animation;
            // Found as a plain View because it is only used as the root handed to
            // StoriesAnimationBinding.bind.
            View storiesAnimation = rootView.findViewById(R.id.stories_animation);
            if (storiesAnimation == null) {
                break missingId;
            }
            // Runs before the remaining IDs are checked, so any exception from the nested bind
            // surfaces before a missing swipe hint or pager would be reported.
            StoriesAnimationBinding binding = StoriesAnimationBinding.bind(storiesAnimation);

            id = R.id.swipe_left_hint_view;
            // The layout view with this ID must be a SwipeHintView, or the typed findViewById
            // throws ClassCastException.
            SwipeHintView swipeLeftHintView = rootView.findViewById(R.id.swipe_left_hint_view);
            if (swipeLeftHintView == null) {
                break missingId;
            }

            id = R.id.swipe_up_hint_view;
            SwipeHintView swipeUpHintView = rootView.findViewById(R.id.swipe_up_hint_view);
            if (swipeUpHintView == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = rootView.findViewById(R.id.view_pager);
            if (viewPager == null) {
                break missingId;
            }

            // Casting the root requires a ConstraintLayout at the top of the layout; any other
            // type throws ClassCastException after all lookups succeed.
            return new FlatStoriesBinding((ConstraintLayout) rootView, hintBg, binding,
                    swipeLeftHintView, swipeUpHintView, viewPager);
        }
        // Converts the failing numeric ID to its package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
