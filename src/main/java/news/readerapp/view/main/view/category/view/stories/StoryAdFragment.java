/*
 * An ad page between the stories. onViewCreated finds this page's GoogleAdItem in
 * MainActivity.sharedState by the position argument, moves its ad slot view into this page and
 * reports the slot's load, impression and failure events. A one-segment progress bar runs while
 * the page is resumed; taps on the right and left halves skip or restart it, holding pauses it,
 * and its completion calls onAttached on the callbacks so the host can move on. The ad view
 * outlives this fragment, so it is detached in onDestroyView.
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

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.binding.ItemStoryAdBinding;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.model.GoogleAdItem;
import news.readerapp.view.main.view.category.view.ads.AdSlotView;
import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;
import news.readerapp.view.main.view.category.view.customViews.stories.StoryTouchListener;

/**
 * An ad page between the stories: the ad slot of the GoogleAdItem at this page's position in
 * MainActivity.sharedState, under a one-segment progress bar; when it fills, the holder of the
 * stories hears onAttached. Ad load, impression and failure are reported as DFP events.
 */
public class StoryAdFragment extends BaseStoryFragment implements StoriesProgressView.StoriesProgressListener {

    private static final String POSITION_KEY = "story_item_position";
    /**
     * Category reported for ad events whose slot gives no category id.
     */
    private static final String CATEGORY = "explore";

    private ItemStoryAdBinding binding;
    private StoriesCallbacks callbacks;
    private AdSlotView adView;

    public static StoryAdFragment newInstance(int position) {
        StoryAdFragment fragment = new StoryAdFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallbacks(StoriesCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ItemStoryAdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, or when the entry at this position is not a GoogleAdItem, no ad is
        // shown but the progress bar and touch handling are still set up.
        Object item = args == null ? null : MainActivity.sharedState.get(args.getInt(POSITION_KEY));
        if (item instanceof GoogleAdItem) {
            adView = ((GoogleAdItem) item).getGoogleAdView();
            adView.setOnAdDfpEventListener(new AdSlotView.DfpEventListener() {
                @Override
                public void onAdLoaded2(@Nullable String categoryId, @Nullable String adUnitId) {
                    reportDfpEvent(AnalyticsEvent.AD_LOADED_EVENT, orCategory(categoryId), orEmpty(adUnitId));
                }

                @Override
                public void onAdImpression2(@Nullable String categoryId, @Nullable String adUnitId) {
                    reportDfpEvent(AnalyticsEvent.AD_SHOWN_EVENT, orCategory(categoryId), orEmpty(adUnitId));
                }

                @Override
                public void onAdFailed(@Nullable String categoryId, @Nullable String adUnitId) {
                    reportDfpEvent(AnalyticsEvent.AD_FAILED_EVENT, orCategory(categoryId), orEmpty(adUnitId));
                }
            });
            // addView fails on a view that already has a parent, and the shared ad view may still
            // sit in another page's container, so it goes through removeFromParent first.
            removeFromParent(adView);
            binding.adContainer.addView(adView);
            if (adView.isReset()) {
                adView.recreate(requireContext());
            }
        }

        binding.storiesProgressView.setStoriesListener(this);
        // Any failure while reading the configured duration, such as a missing config at some step
        // of the chain, is caught and the bar keeps its default.
        try {
            binding.storiesProgressView.setAllStoryDuration(
                    ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getStoryConfig().getDuration());
        } catch (Exception e) {
            // the progress view's own duration stays
        }
        // A tap skips to the end of the segment, which in turn reaches onComplete; every touch
        // goes through holdToPause first.
        binding.next.setOnTouchListener(new StoryTouchListener(requireContext()) {
            @Override
            public void onTap(View v) {
                binding.storiesProgressView.next();
            }

            @Override
            public Boolean handleTouch(View v, MotionEvent event) {
                return holdToPause(event);
            }
        });
        // A tap starts the one segment over rather than going back a page.
        binding.previous.setOnTouchListener(new StoryTouchListener(requireContext()) {
            @Override
            public void onTap(View v) {
                binding.storiesProgressView.restart();
            }

            @Override
            public Boolean handleTouch(View v, MotionEvent event) {
                return holdToPause(event);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is set up on every resume and torn down on every pause, so coming back to this
        // page starts its segment from the beginning.
        notifyParentNextStory();
        if (binding != null) {
            binding.storiesProgressView.initStories(1, 1);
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
            // Detaches the shared ad view so a later page can add it to its own container.
            binding.adContainer.removeAllViews();
        }
        adView = null;
        binding = null;
    }

    /**
     * Pressing down pauses the bar and lifting or cancelling resumes it; true is returned for
     * every event, so the touch is taken here.
     */
    private boolean holdToPause(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            binding.storiesProgressView.pause();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.storiesProgressView.resume();
        }
        return true;
    }

    private static String orCategory(@Nullable String categoryId) {
        // A null category falls back to "explore"; orEmpty below does the same for the ad unit
        // with an empty string.
        return categoryId != null ? categoryId : CATEGORY;
    }

    private static String orEmpty(@Nullable String value) {
        return value != null ? value : "";
    }

    // StoriesProgressListener

    @Override
    public void onStart() {
        // Fragment.onStart is the same method: the progress bar's start and the fragment's start.
        super.onStart();
    }

    @Override
    public void onComplete() {
        // Moves the host on only if setCallbacks was called; otherwise the completed bar leaves
        // the page where it is.
        if (callbacks != null) {
            callbacks.onAttached();
        }
    }

    @Override
    public void onNext() {
    }

    @Override
    public void onPrev() {
    }
}
