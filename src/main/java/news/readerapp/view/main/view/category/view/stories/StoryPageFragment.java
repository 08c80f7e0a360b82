/*
 * Plays one story of sub-stories as a pager driven by a segmented progress bar. onViewCreated
 * reads the position and title from the arguments, takes the sub-story list from
 * MainActivity.sharedState and wires up the pager, the bar and the touch zones. onResume builds
 * the bar's segments at the pager's page, and onPause or onDestroyView tear them down. Pages
 * change only by way of the bar: taps and filled segments call the bar, and its onNext and onPrev
 * callbacks move the pager. binding exists only between onCreateView and onDestroyView, so most
 * entry points check it first, and both touch zones share longPressed.
 */
package news.readerapp.view.main.view.category.view.stories;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cyratra.android.api.TBRecommendationItem;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.binding.StoryFragmentBinding;
import news.readerapp.data.config.model.StoriesConfig;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.category.view.SocialShareSheet;
import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;
import news.readerapp.view.main.view.category.view.customViews.stories.StoryTouchListener;
import news.readerapp.view.main.view.category.view.hotkeywords.ads.InterstitialAd;

/**
 * One story of the explore tab: its sub-stories (articles or tweets, read from
 * MainActivity.sharedState at the story's position) in a pager under a segmented progress bar.
 * A segment that fills moves to the next sub-story; after the last one the holder of the stories
 * hears onAttached. Tapping the right or left side skips forward or back, holding pauses.
 */
public class StoryPageFragment extends BaseStoryFragment implements StoriesProgressView.StoriesProgressListener {

    /** The item on screen is an article (its share sheet shares the article). */
    public static final int ACTION_ARTICLE = 1;
    /** The item on screen is a tweet (its share sheet has no article to share). */
    public static final int ACTION_SOCIAL = 2;

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String POSITION_KEY = "story_item_position";
    private static final String TITLE_KEY = "story_title";

    private StoryFragmentBinding binding;
    private StoriesCallbacks listener;
    private InterstitialAd interstitialAd;
    /**
     * Starts empty so size() and get() work when sharedState holds no list at this position; in
     * that case initStories is given a count of 0.
     */
    private List<?> subStories = new ArrayList<>();
    private int position;
    /**
     * Either touch zone sets this on a long press and the next release clears it, so the closing
     * onArticleAction(true, …) call is made once per hold.
     */
    private boolean longPressed;

    /**
     * position indexes MainActivity.sharedState; a null title hides the notification view instead
     * of naming it.
     */
    public static StoryPageFragment newInstance(int position, @Nullable String title) {
        StoryPageFragment fragment = new StoryPageFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(StoriesCallbacks listener) {
        this.listener = listener;
    }

    /** The interstitial shown when this story has been watched to its end (may be null). */
    public void attachInterstitialAd(@Nullable InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = StoryFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String title = null;
        if (args != null) {
            position = args.getInt(POSITION_KEY);
            title = args.getString(TITLE_KEY);
        }
        // Anything at this position that is not a List leaves subStories empty.
        Object stories = MainActivity.sharedState.get(position);
        if (stories instanceof List) {
            subStories = (List<?>) stories;
        }

        binding.storyTitle.setText(title);
        if (title != null) {
            binding.notificationView.setCategory(title);
            binding.notificationView.setPlacementName(title);
            binding.notificationView.updateTitle(binding.notificationView.isSubscribed(), title);
        } else {
            binding.notificationView.setVisibility(View.GONE);
        }

        // With swiping off, the pager moves only through showPage, which the bar's onNext and
        // onPrev call.
        binding.viewPager.setSwipeEnabled(false);
        // The adapter gets its own copy of the list, built once here.
        binding.viewPager.setAdapter(new StoryPagerAdapter(getChildFragmentManager(), position, new ArrayList<Object>(subStories)));
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                binding.swipeHintView.hide();
            }
        });
        // Only the first story pulses the swipe hint; the listener above hides it as soon as any
        // page is selected.
        if (position == 0) {
            binding.swipeHintView.startPulse();
        } else {
            binding.swipeHintView.hide();
        }

        StoriesConfig config = storiesConfig();
        // If the config is missing or fails to load, auto progress stays on and the bar keeps its
        // own segment duration, because setAllStoryDuration is called only with a config.
        binding.storiesProgressView.setAutoProgressEnabled(config == null || config.isAutoProgress());
        if (config != null) {
            binding.storiesProgressView.setAllStoryDuration(config.getDuration());
        }
        binding.storiesProgressView.setStoriesListener(this);

        // A tap only asks the bar to skip; the bar's onNext or onPrev callback then moves the
        // pager.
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
        binding.readMoreContainer.setOnClickListener(v -> openCurrentItem());
        binding.readMoreTv.setOnClickListener(v -> openCurrentItem());
        // Any item that is not an article, including no item at all, opens the sheet as
        // ACTION_SOCIAL.
        binding.storySettings.setOnClickListener(v ->
                runParentAction(currentItem() instanceof StoryArticleSingleItem ? ACTION_ARTICLE : ACTION_SOCIAL));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is rebuilt from the pager's page on every resume: with 5 sub-stories and the
        // pager on page 2, this calls initStories(5, 3) with the 1-based segment.
        clearMainActivityFlag();
        notifyParentNextStory();
        if (binding != null) {
            binding.storiesProgressView.initStories(subStories.size(), binding.viewPager.getCurrentItem() + 1);
        }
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
            binding.swipeHintView.hide();
        }
        // After this, goToPage, resumeStory and runParentAction do nothing, which covers calls
        // that arrive after the view is gone.
        binding = null;
    }

    /**
     * Pauses the story and opens the share sheet of the item on screen; cancelling the sheet
     * resumes the story (resumeStory).
     */
    public void runParentAction(int action) {
        if (binding == null) {
            return;
        }
        // The bar stays paused while the sheet is open; only resumeStory starts it again.
        binding.storiesProgressView.pause();
        Object item = currentItem();
        // A tweet or an out-of-range page gives a null item, so the sheet opens with no
        // recommendation.
        TBRecommendationItem recommendation = item instanceof StoryArticleSingleItem
                ? ((StoryArticleSingleItem) item).getItem() : null;
        SocialShareSheet.newInstance(recommendation, action == ACTION_SOCIAL)
                .show(getChildFragmentManager(), "bottomSheet");
    }

    /** A sub-story page came on screen: the progress bar runs from its segment. */
    public void goToPage(int page) {
        if (binding == null) {
            return;
        }
        // The bar is rebuilt only when its current index differs from page; otherwise its running
        // segment is left alone.
        if (binding.storiesProgressView.getCurrent() != page) {
            binding.storiesProgressView.initStories(subStories.size(), page + 1);
        }
        updateSparseArray(position, page);
    }

    public void resumeStory() {
        if (binding != null) {
            binding.storiesProgressView.resume();
        }
    }

    // StoriesProgressListener

    @Override
    public void onStart() {
        // Fragment.onStart is the same method: the progress bar's start and the fragment's start.
        super.onStart();
    }

    @Override
    public void onNext() {
        // showPage ignores a page past the end, so after the last sub-story the pager stays put
        // and onComplete handles the end of the story.
        showPage(binding.viewPager.getCurrentItem() + 1);
        if (listener != null) {
            listener.isStoryPaused();
        }
    }

    @Override
    public void onPrev() {
        // From the first page this asks for page -1, which showPage ignores.
        showPage(binding.viewPager.getCurrentItem() - 1);
    }

    @Override
    public void onComplete() {
        // The interstitial is cleared once it has been shown, so a story that completes again
        // never shows it a second time; onAttached is reported either way.
        if (interstitialAd != null) {
            interstitialAd.showAd(getActivity());
            interstitialAd = null;
        }
        if (listener != null) {
            listener.onAttached();
        }
    }

    private void showPage(int page) {
        // With 3 sub-stories only pages 0 to 2 pass; -1 and 3 are dropped without moving the
        // pager.
        if (binding != null && page >= 0 && page < subStories.size()) {
            binding.viewPager.setCurrentItem(page, false);
        }
    }

    @Nullable
    private Object currentItem() {
        if (binding == null) {
            return null;
        }
        int page = binding.viewPager.getCurrentItem();
        // A page at or past the end gives null, as with an empty list and page 0.
        return page < subStories.size() ? subStories.get(page) : null;
    }

    private void openCurrentItem() {
        Object item = currentItem();
        if (item instanceof StoryArticleSingleItem) {
            StoryArticleSingleItem article = (StoryArticleSingleItem) item;
            // Only articles open; for a tweet or no item, read more does nothing. The holder is
            // told the story position and the pager's page.
            article.getItem().handleClick(requireContext());
            if (listener != null) {
                listener.onNotificationOpened(article, 0, position, binding.viewPager.getCurrentItem(),
                        article.getStoryNotificationObject());
            }
        }
    }

    @Nullable
    private static StoriesConfig storiesConfig() {
        // Any failure along the config chain gives null, which onViewCreated treats as auto
        // progress on with the bar's own duration.
        try {
            return ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getStoryConfig();
        } catch (Exception e) {
            return null;
        }
    }

    /** A side of the page: a tap skips, holding pauses the story until the touch ends. */
    private abstract class TapZone extends StoryTouchListener {
        TapZone() {
            super(requireContext());
        }

        @Override
        public void onLongPress() {
            // A hold is reported to the holder twice: here with false, and on release with true.
            longPressed = true;
            if (listener != null) {
                listener.onArticleAction(false, itemOrNull(), position, 0);
            }
        }

        @Override
        public Boolean handleTouch(View v, MotionEvent event) {
            // Every press pauses the bar, whether it is a tap or a hold; a release or cancel
            // always resumes it, after reporting the end of a hold.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                binding.storiesProgressView.pause();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (longPressed) {
                    longPressed = false;
                    if (listener != null) {
                        listener.onArticleAction(true, itemOrNull(), position, 0);
                    }
                }
                binding.storiesProgressView.resume();
            }
            return true;
        }

        @Nullable
        private StoryArticleSingleItem itemOrNull() {
            Object item = currentItem();
            return item instanceof StoryArticleSingleItem ? (StoryArticleSingleItem) item : null;
        }
    }
}
