/*
 * Runs a CountDownTimer that fills a progress bar in PROGRESS_MAX steps and then calls finish.
 * onResume starts it afresh, while onPause, onDestroyView, the next button and the feed link stop
 * it. finish is reached either through the timer or through the next button; the feed link leaves
 * without calling it.
 */
package news.readerapp.view.main.view.category.view.stories;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.newsplace.app.R;

import news.readerapp.ReaderApplication;
import news.readerapp.binding.ItemAllForNowStoriesBinding;
import news.readerapp.view.main.view.MainActivity;

/**
 * The "all caught up" page after the last story: a bar fills over the configured time (the
 * stories config's allCaughtUpDuration), then the holder of the stories hears onStoriesEnded.
 * "Read more news" opens the feed tab.
 */
public class StoryTimerFragment extends BaseStoryFragment {

    /**
     * Milliseconds used when the config is missing, fails to load or gives a duration of 0 or
     * less.
     */
    private static final long DEFAULT_DURATION = 3000;
    /**
     * The bar's maximum; progress is the elapsed share of the duration scaled to this value.
     */
    private static final int PROGRESS_MAX = 1000;

    private ItemAllForNowStoriesBinding binding;
    private StoriesCallbacks listener;
    private CountDownTimer timer;

    public static StoryTimerFragment newInstance() {
        return new StoryTimerFragment();
    }

    public void setListener(StoriesCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ItemAllForNowStoriesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.progressBar.setMax(PROGRESS_MAX);
        binding.next.setOnClickListener(v -> finish());
        binding.readMoreNewsContainer.setOnClickListener(v -> openFeed());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts the countdown from an empty bar, so leaving and coming back runs the
        // full duration again.
        notifyParentNextStory();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
        binding = null;
    }

    private void startTimer() {
        // Cancelling first keeps at most one timer running when onResume repeats.
        stopTimer();
        final long duration = duration();
        binding.progressBar.setProgress(0);
        timer = new CountDownTimer(duration, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null) {
                    // Computed in long arithmetic: with a 3000 ms duration and 1200 ms left, 1000
                    // * 1800 / 3000 gives 600.
                    binding.progressBar.setProgress((int) (PROGRESS_MAX * (duration - millisUntilFinished) / duration));
                }
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        timer.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void finish() {
        // Stopping here matters for the next button, which would otherwise leave the timer running
        // to call finish a second time.
        stopTimer();
        if (binding != null) {
            binding.progressBar.setProgress(PROGRESS_MAX);
        }
        if (listener != null) {
            listener.onStoriesEnded();
        }
    }

    private void openFeed() {
        // Stopping the timer means onStoriesEnded is not sent after the reader has left for the
        // feed.
        stopTimer();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectNavItem(R.id.category);
        }
    }

    private static long duration() {
        try {
            long duration = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getStoryConfig().getAllCaughtUpDuration();
            // A configured 0 or a negative value falls back to DEFAULT_DURATION, as does any
            // failure along the config chain.
            return duration > 0 ? duration : DEFAULT_DURATION;
        } catch (Exception e) {
            return DEFAULT_DURATION;
        }
    }
}
