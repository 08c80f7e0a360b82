/*
 * Drives a video story from the videos' own reports rather than from a fixed timer. onStoryTapped,
 * called for a video page that comes on screen, builds the bar at that page's segment and pauses
 * it. The video then reports through progressListener, which getProgressListener hands out:
 * onVideoReady or onStoryProgress rebuilds the segment with a real length, and onVideoComplete
 * asks the bar for the next segment. The bar's onNext and onPrev move the pager, and touches or
 * the share sheet pause and resume both the bar and the current video. The listeners handed out
 * check binding before they use it.
 */
package news.readerapp.view.main.view.category.view.stories;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.binding.VideoStoryBinding;
import news.readerapp.data.config.model.StoriesConfig;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.model.StoryVideoArticle;
import news.readerapp.view.main.view.category.view.SocialShareSheet;
import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;
import news.readerapp.view.main.view.category.view.customViews.stories.StoryTouchListener;
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView;
import news.readerapp.view.main.view.feed2.RecommendationMapper;

/**
 * A video story of the explore tab: the videos of the StoryVideoArticle at this page's position
 * in MainActivity.sharedState, one VideoStoryFragment each, under a segmented progress bar. A
 * segment lasts as long as its video (once the player knows the length) and fills when the video
 * completes; after the last one the holder of the stories hears onAttached.
 */
public class StoryVideoFragment extends BaseStoryFragment implements StoriesProgressView.StoriesProgressListener {

    private static final String POSITION_KEY = "story_item_position";

    /** What the video of the page on screen tells its story. */
    public interface StoryProgressListener {
        /** The video started; it lasts durationMs. */
        void onVideoReady(long durationMs);

        /**
         * The video has played to its end; the story answers by asking its bar for the next
         * segment.
         */
        void onVideoComplete();

        /** No video could be shown: the segment runs for durationMs instead. */
        void onStoryProgress(long durationMs);
    }

    private VideoStoryBinding binding;
    private StoriesCallbacks storyActionListener;
    /**
     * Starts empty so counts and lookups work when sharedState holds no StoryVideoArticle at this
     * position.
     */
    private List<Object> videos = new ArrayList<>();
    private int position;
    /**
     * Stays -1 until the config loads; only a value above 0 is applied, in onStoryTapped.
     */
    private long storyDuration = -1;
    /**
     * A value of -1 means a video's segment length has no cap; onViewCreated sets it from the
     * config.
     */
    private long videoDurationLimit = -1;
    private boolean longPressed;

    private final StoryProgressListener progressListener = new StoryProgressListener() {
        @Override
        public void onVideoReady(long durationMs) {
            long duration = durationMs;
            // Caps long videos: a 45000 ms video with a 30000 ms limit gets a 30000 ms segment,
            // while a limit of 0 or less leaves every reported length as it is.
            if (videoDurationLimit > 0 && duration > videoDurationLimit) {
                duration = videoDurationLimit;
            }
            runCurrentSegmentFor(duration);
        }

        @Override
        public void onVideoComplete() {
            if (binding != null) {
                // This goes through the bar, whose onNext moves the pager to the next video.
                binding.storiesProgressView.next();
            }
        }

        @Override
        public void onStoryProgress(long durationMs) {
            runCurrentSegmentFor(durationMs);
        }
    };

    private final VideoItemView.VisibilityCallback watchMoreListener = new VideoItemView.VisibilityCallback() {
        @Override
        public void onPauseRequested() {
            if (binding != null) {
                binding.watchMoreContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            if (binding != null) {
                // Watch more and the error message are always shown as opposites: when one is
                // visible, the other is gone.
                binding.watchMoreContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                binding.errorMessage.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }
        }
    };

    public static StoryVideoFragment newInstance(int position) {
        StoryVideoFragment fragment = new StoryVideoFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setStoryActionListener(StoriesCallbacks listener) {
        this.storyActionListener = listener;
    }

    public StoryProgressListener getProgressListener() {
        return progressListener;
    }

    public VideoItemView.VisibilityCallback getWatchMoreListener() {
        return watchMoreListener;
    }

    /**
     * Valid only while the view exists, between onCreateView and onDestroyView.
     */
    public ImageView getStoryMuteIcon() {
        return binding.storyMuteIv;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VideoStoryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the story reads position 0.
        position = args != null ? args.getInt(POSITION_KEY) : 0;
        Object article = MainActivity.sharedState.get(position);
        if (article instanceof StoryVideoArticle) {
            // A copy of the article's video list; the adapter below is handed this same copy.
            videos = new ArrayList<>(((StoryVideoArticle) article).getNewsplaceVideoViews());
            binding.storyTitle.setText(((StoryVideoArticle) article).getCaption());
        }
        binding.errorMessage.setVisibility(View.GONE);
        binding.watchMoreContainer.setVisibility(View.GONE);

        // If any part of the config chain fails, both fields stay -1: there is no configured
        // duration and no cap, and the bar keeps its own duration.
        try {
            StoriesConfig config = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getStoryConfig();
            storyDuration = config.getDuration();
            videoDurationLimit = config.getVideoDurationLimit();
        } catch (Exception e) {
            // the progress view's own duration stays
        }
        binding.storiesProgressView.setStoriesListener(this);
        // With swiping off, pages change only through onNext and onPrev.
        binding.viewPager.setSwipeEnabled(false);
        binding.viewPager.setAdapter(new StoryPagerAdapter(getChildFragmentManager(), position, videos));

        binding.next.setOnTouchListener(new TapZone() {
            @Override
            public void onTap(View v) {
                binding.storiesProgressView.next();
            }
        });
        binding.previous.setOnTouchListener(new TapZone() {
            @Override
            public void onTap(View v) {
                binding.storiesProgressView.previous();
            }
        });
        binding.watchMoreContainer.setOnClickListener(v -> {
            VideoItemView video = currentVideo();
            // This needs both a current video and a listener; otherwise the tap does nothing and
            // the bar keeps running.
            if (video != null && storyActionListener != null) {
                binding.storiesProgressView.pause();
                video.pauseAndMute();
                video.getRecommendationItem().handleClick(requireContext());
                // The article is opened with the URL read from the item's "url" extra.
                storyActionListener.openArticle(RecommendationMapper.getExtraValue(video.getRecommendationItem(), "url"));
            }
        });
        binding.storySettings.setOnClickListener(v -> {
            VideoItemView video = currentVideo();
            // The bar is paused even when there is no video, and the sheet then has no item; here
            // it never opens as a social sheet.
            binding.storiesProgressView.pause();
            if (video != null) {
                video.pauseAndMute();
            }
            SocialShareSheet.newInstance(video != null ? video.getRecommendationItem() : null, false)
                    .show(getChildFragmentManager(), "bottomSheet");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        clearMainActivityFlag();
        // Unlike the article story, resuming does not rebuild the bar; it is built again only when
        // a page reports through onStoryTapped or progressListener.
        notifyParentNextStory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (binding != null) {
            binding.storiesProgressView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding.storiesProgressView.destroy();
        }
        binding = null;
    }

    /**
     * The video page subPosition came on screen: the bar is rebuilt at its segment, which waits
     * (paused) until the video reports its length.
     */
    public void onStoryTapped(int subPosition) {
        if (binding == null) {
            return;
        }
        // The configured duration is set first, so the paused segment has that length until the
        // video reports its own.
        if (storyDuration > 0) {
            binding.storiesProgressView.setAllStoryDuration(storyDuration);
        }
        binding.storiesProgressView.initStories(videos.size(), subPosition + 1);
        // The bar is paused so the segment does not run before the video has started.
        binding.storiesProgressView.pause();
        updateSparseArray(position, subPosition);
    }

    /** The share sheet was dismissed: the video and the bar go on. */
    public void resumeStory() {
        if (binding == null) {
            return;
        }
        binding.storiesProgressView.resume();
        VideoItemView video = currentVideo();
        if (video != null) {
            video.resumePlayback();
        }
    }

    private void runCurrentSegmentFor(long durationMs) {
        // A length of 0 or less is ignored, and the current segment stays as it was.
        if (binding == null || durationMs <= 0) {
            return;
        }
        int current = binding.viewPager.getCurrentItem();
        // The duration is set before the rebuild so the new segments use it: on page 1 of 4 videos
        // this calls initStories(4, 2).
        binding.storiesProgressView.setAllStoryDuration(durationMs);
        binding.storiesProgressView.initStories(videos.size(), current + 1);
    }

    @Nullable
    private VideoItemView currentVideo() {
        if (binding == null) {
            return null;
        }
        int current = binding.viewPager.getCurrentItem();
        // A page past the end, or an item that is not a VideoItemView, gives null, and callers
        // then skip the video steps.
        Object video = current < videos.size() ? videos.get(current) : null;
        return video instanceof VideoItemView ? (VideoItemView) video : null;
    }

    // StoriesProgressListener

    @Override
    public void onStart() {
        // Fragment.onStart is the same method: the progress bar's start and the fragment's start.
        super.onStart();
    }

    @Override
    public void onNext() {
        // Past the last video the pager stays where it is, and the end of the story comes through
        // onComplete.
        int next = binding.viewPager.getCurrentItem() + 1;
        if (next < videos.size()) {
            binding.viewPager.setCurrentItem(next, false);
        }
        if (storyActionListener != null) {
            storyActionListener.isStoryPaused();
        }
    }

    @Override
    public void onPrev() {
        int previous = binding.viewPager.getCurrentItem() - 1;
        if (previous >= 0) {
            binding.viewPager.setCurrentItem(previous, false);
        }
    }

    @Override
    public void onComplete() {
        // Only the holder is told; no interstitial is shown for a video story.
        if (storyActionListener != null) {
            storyActionListener.onAttached();
        }
    }

    /** A side of the page: a tap skips, holding pauses the video and the bar. */
    private abstract class TapZone extends StoryTouchListener {
        TapZone() {
            super(requireContext());
        }

        @Override
        public void onLongPress() {
            // No item is passed for a video story; the end of the hold is reported with true on
            // release.
            longPressed = true;
            if (storyActionListener != null) {
                storyActionListener.onArticleAction(false, null, position, 0);
            }
        }

        @Override
        public Boolean handleTouch(View v, MotionEvent event) {
            VideoItemView video = currentVideo();
            // A press pauses and mutes the video along with the bar; a release or cancel resumes
            // both.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                binding.storiesProgressView.pause();
                if (video != null) {
                    video.pauseAndMute();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (longPressed) {
                    longPressed = false;
                    if (storyActionListener != null) {
                        storyActionListener.onArticleAction(true, null, position, 0);
                    }
                }
                binding.storiesProgressView.resume();
                if (video != null) {
                    video.resumePlayback();
                }
            }
            return true;
        }
    }
}
