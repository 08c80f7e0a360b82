/*
 * Drives a row of equally weighted segments, one per story; current holds the index of the running
 * segment, or -1 when none runs. initStories rebuilds the row and starts at a given position.
 * startAt attaches a callback to one segment and starts its animation, and when auto progress is
 * on, that segment's completion calls next. The other controls all act on current, and after the
 * last segment next resets current to -1 and reports onComplete.
 */
package news.readerapp.view.main.view.category.view.customViews.stories;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of story segments: one PausableProgressView per story, filled one after another. The
 * listener hears each segment start, each move to the next one and the end of the last one.
 */
public class StoriesProgressView extends LinearLayout {

    private final List<PausableProgressView> bars = new ArrayList<>();
    private StoriesProgressListener listener;
    /**
     * Per-segment duration handed to each PausableProgressView, both when the segments are built
     * and when setAllStoryDuration changes it.
     */
    private long duration = 4000;
    private boolean autoProgress = true;
    private int current = -1;

    public StoriesProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesProgressListener listener) {
        this.listener = listener;
    }

    /** Without auto progress a segment stays full at its end and waits for the next call. */
    public void setAutoProgressEnabled(boolean enabled) {
        autoProgress = enabled;
    }

    public void setAllStoryDuration(long duration) {
        this.duration = duration;
        for (PausableProgressView bar : bars) {
            bar.setDuration(duration);
        }
    }

    /**
     * Builds count segments and starts at the 1-based position: the segments before it are shown
     * full.
     */
    public void initStories(int count, int position) {
        // The old segments are stopped and current is reset before the row is rebuilt, so next and
        // previous do nothing until a segment starts.
        destroy();
        removeAllViews();
        bars.clear();
        for (int i = 0; i < count; i++) {
            PausableProgressView bar = new PausableProgressView(getContext(), null, 0);
            // Zero width with weight 1 gives every segment an equal share of the row.
            bar.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            bar.setDuration(duration);
            bars.add(bar);
            addView(bar);
        }
        // Turns the 1-based position into an index clamped to the row. With count 5 and position 3
        // the index is 2, so segments 0 and 1 show full; with count 5, position 0 gives 0 and
        // position 9 gives 4.
        int start = Math.max(0, Math.min(count - 1, position - 1));
        for (int i = 0; i < start; i++) {
            bars.get(i).showBarCompleted();
        }
        // With count 0 nothing starts, and current stays -1 from destroy.
        if (count > 0) {
            startAt(start);
        }
    }

    private void startAt(int index) {
        current = index;
        PausableProgressView bar = bars.get(index);
        bar.setCallback(new PausableProgressView.ProgressListener() {
            @Override
            public void onHalfway() {
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete() {
                if (autoProgress) {
                    next();
                }
            }
        });
        bar.startAnimation();
    }

    /** Fills the current segment and moves on; after the last one the listener hears onComplete. */
    public void next() {
        if (current < 0) {
            return;
        }
        bars.get(current).showBarCompleted();
        // Example with 3 segments: at index 1 this starts index 2, then reports onNext. At index 2
        // it reports onComplete and leaves no segment running.
        if (current + 1 < bars.size()) {
            startAt(current + 1);
            if (listener != null) {
                listener.onNext();
            }
        } else {
            current = -1;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /** Clears the current segment and goes back one (the first one starts again). */
    public void previous() {
        if (current < 0) {
            return;
        }
        bars.get(current).clearProgressAnimation();
        bars.get(current).hide();
        // At the first segment the index stays 0, so that segment is cleared and starts over, and
        // onPrev is still reported.
        int index = Math.max(0, current - 1);
        bars.get(index).clearProgressAnimation();
        startAt(index);
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        if (current >= 0) {
            bars.get(current).pause();
        }
    }

    public void resume() {
        if (current >= 0) {
            bars.get(current).resume();
        }
    }

    /** Starts the segments over from the first. */
    public void restart() {
        // The segments are only cleared, not rebuilt as in initStories, and the listener hears no
        // onNext or onPrev.
        for (PausableProgressView bar : bars) {
            bar.clearProgressAnimation();
        }
        if (!bars.isEmpty()) {
            startAt(0);
        }
    }

    /** Stops every segment; no callback follows. */
    public void destroy() {
        for (PausableProgressView bar : bars) {
            bar.clearProgressAnimation();
        }
        current = -1;
    }

    /** Position of the running segment, or -1 when none runs. */
    public int getCurrent() {
        return current;
    }

    public interface StoriesProgressListener {
        void onStart();

        void onComplete();

        void onNext();

        void onPrev();
    }
}
