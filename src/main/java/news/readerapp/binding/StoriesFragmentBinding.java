/*
 * Holds the views of the fragment_stories layout: three nested includes wrapped in their own
 * bindings, and a StoryViewPager. bind looks up each include by ID and passes it straight to that
 * include's bind, so the includes are wrapped in the same order their IDs are checked. The
 * one-argument inflate builds a detached tree, while the three-argument form can add it to a
 * parent. The user_selection_splash include is required too, and bind fails without it.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

import news.readerapp.view.main.view.category.view.customViews.stories.StoryViewPager;

public final class StoriesFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Binding for the empty_story include; its child views are reached through this object rather
     * than through fields here.
     */
    @NonNull
    public final ShimmerStoriesBinding emptyStory;

    @NonNull
    public final StoriesAnimationBinding storiesAnimation;

    @NonNull
    public final UserSelectionBinding userSelection;

    @NonNull
    public final StoryViewPager viewPager;

    private StoriesFragmentBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ShimmerStoriesBinding emptyStory,
                                   @NonNull StoriesAnimationBinding storiesAnimation,
                                   @NonNull UserSelectionBinding userSelection,
                                   @NonNull SplashBinding userSelectionSplash,
                                   @NonNull StoryViewPager viewPager) {
        this.rootView = rootView;
        this.emptyStory = emptyStory;
        this.storiesAnimation = storiesAnimation;
        this.userSelection = userSelection;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoriesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the inflater no container to take layout params from, and false
        // keeps addView from being called on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoriesFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the inflater never attaches; attaching is done by addView below, and
        // only when asked.
        View root = inflater.inflate(R.layout.fragment_stories, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoriesFragmentBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            id = R.id.empty_story;
            View emptyStory = rootView.findViewById(id);
            if (emptyStory == null) {
                break missingId;
            }
            // The include is bound right after it is found, so any failure from
            // ShimmerStoriesBinding.bind surfaces before the later IDs here are checked.
            ShimmerStoriesBinding binding_emptyStory = ShimmerStoriesBinding.bind(emptyStory);

            id = R.id.stories_animation;
            View storiesAnimation = rootView.findViewById(id);
            if (storiesAnimation == null) {
                break missingId;
            }
            StoriesAnimationBinding binding_storiesAnimation = StoriesAnimationBinding.bind(storiesAnimation);

            id = R.id.user_selection;
            View userSelection = rootView.findViewById(id);
            if (userSelection == null) {
                break missingId;
            }
            UserSelectionBinding binding_userSelection = UserSelectionBinding.bind(userSelection);


            // This include must be present as well; its binding is built and handed to the
            // constructor with the others.
            id = R.id.user_selection_splash;
            View userSelectionSplash = rootView.findViewById(id);
            if (userSelectionSplash == null) {
                break missingId;
            }
            SplashBinding binding_splash = SplashBinding.bind(userSelectionSplash);


            id = R.id.view_pager;
            // The assignment casts to StoryViewPager, so a view of another class under view_pager
            // throws ClassCastException.
            StoryViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            return new StoriesFragmentBinding((ConstraintLayout) rootView, binding_emptyStory,
                    binding_storiesAnimation, binding_userSelection, binding_splash, viewPager);
        }
        // id names the first missing view in the order empty_story, stories_animation,
        // user_selection, user_selection_splash, view_pager; for example, if only user_selection
        // is absent, the message names user_selection and the last two are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
