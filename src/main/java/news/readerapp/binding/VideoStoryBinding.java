/*
 * Wires the video story screen layout's views into typed fields, including the custom progress bar
 * and pager, and fails fast with a named error when any of ten required ids is absent. inflate
 * builds the fragment_video_story layout unattached, adds it to the parent only on request, then
 * calls bind. bind searches the ids in a fixed order and constructs the holder only once every one
 * is found. All checked views except the watch-more text are kept as fields.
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

public final class VideoStoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final TextView errorMessage;
    /**
     * Typed as plain View, so any widget under this id matches without a cast; the same holds for
     * previous.
     */
    @NonNull
    public final View next;
    @NonNull
    public final View previous;
    @NonNull
    public final StoriesProgressView storiesProgressView;
    @NonNull
    public final ImageView storyMuteIv;
    @NonNull
    public final ImageView storySettings;
    @NonNull
    public final TextView storyTitle;
    @NonNull
    public final StoryViewPager viewPager;
    @NonNull
    public final FrameLayout watchMoreContainer;

    /**
     * Private, so instances come only from bind. watchMoreTv must exist for bind to succeed but is
     * not stored, so callers reach the watch-more area only through watchMoreContainer.
     */
    private VideoStoryBinding(@NonNull ConstraintLayout root, @NonNull TextView errorMessage, @NonNull View next,
            @NonNull View previous, @NonNull StoriesProgressView storiesProgressView, @NonNull ImageView storyMuteIv,
            @NonNull ImageView storySettings, @NonNull TextView storyTitle, @NonNull StoryViewPager viewPager,
            @NonNull FrameLayout watchMoreContainer, @NonNull TextView watchMoreTv) {
        this.root = root;
        this.errorMessage = errorMessage;
        this.next = next;
        this.previous = previous;
        this.storiesProgressView = storiesProgressView;
        this.storyMuteIv = storyMuteIv;
        this.storySettings = storySettings;
        this.storyTitle = storyTitle;
        this.viewPager = viewPager;
        this.watchMoreContainer = watchMoreContainer;
    }

    /**
     * Each step stores the next id in missingId before searching, so the first null leaves it
     * naming the absent view. For example, if view_pager is missing, the seven earlier lookups
     * succeed, missingId is R.id.view_pager, and the last two ids are never searched.
     */
    @NonNull
    public static VideoStoryBinding bind(@NonNull View view) {
        // Tracks the id being looked up so a missing view can be reported by name
        int missingId = R.id.error_message;
        TextView errorMessage = (TextView) view.findViewById(R.id.error_message);
        if (errorMessage != null) {
            missingId = R.id.next;
            View next = view.findViewById(R.id.next);
            if (next != null) {
                missingId = R.id.previous;
                View previous = view.findViewById(R.id.previous);
                if (previous != null) {
                    missingId = R.id.storiesProgressView;
                    // The cast assumes the view under this id is the app's StoriesProgressView;
                    // any other type throws ClassCastException here rather than a missing-view
                    // error.
                    StoriesProgressView storiesProgressView = (StoriesProgressView) view.findViewById(R.id.storiesProgressView);
                    if (storiesProgressView != null) {
                        missingId = R.id.story_mute_iv;
                        ImageView storyMuteIv = (ImageView) view.findViewById(R.id.story_mute_iv);
                        if (storyMuteIv != null) {
                            missingId = R.id.story_settings;
                            ImageView storySettings = (ImageView) view.findViewById(R.id.story_settings);
                            if (storySettings != null) {
                                missingId = R.id.story_title;
                                TextView storyTitle = (TextView) view.findViewById(R.id.story_title);
                                if (storyTitle != null) {
                                    missingId = R.id.view_pager;
                                    StoryViewPager viewPager = (StoryViewPager) view.findViewById(R.id.view_pager);
                                    if (viewPager != null) {
                                        missingId = R.id.watch_more_container;
                                        FrameLayout watchMoreContainer = (FrameLayout) view.findViewById(R.id.watch_more_container);
                                        if (watchMoreContainer != null) {
                                            missingId = R.id.watch_more_tv;
                                            TextView watchMoreTv = (TextView) view.findViewById(R.id.watch_more_tv);
                                            if (watchMoreTv != null) {
                                                return new VideoStoryBinding((ConstraintLayout) view, errorMessage, next,
                                                        previous, storiesProgressView, storyMuteIv, storySettings,
                                                        storyTitle, viewPager, watchMoreContainer, watchMoreTv);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null; the full resource name of the id recorded last
        // goes into the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it
     * directly.
     */
    @NonNull
    public static VideoStoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false lets a non-null parent supply layout params without
        // attaching; the addView below does the attach when requested.
        View view = inflater.inflate(R.layout.fragment_video_story, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

}
