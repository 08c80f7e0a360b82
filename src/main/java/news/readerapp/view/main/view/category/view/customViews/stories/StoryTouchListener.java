/*
 * Wraps a GestureDetector so that subclasses override onTap, onLongPress and handleTouch instead
 * of parsing motion events themselves. The base hooks do nothing, and handleTouch returns false.
 */
package news.readerapp.view.main.view.category.view.customViews.stories;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a story: a tap goes to onTap, a long press to onLongPress, and every event first to
 * handleTouch, whose answer is the listener's.
 */
public class StoryTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;
    private View touched;

    public StoryTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(touched);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                StoryTouchListener.this.onLongPress();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stored before the detector runs, so onTap receives the view the event arrived on.
        touched = v;
        Boolean handled = handleTouch(v, event);
        boolean detected = detector.onTouchEvent(event);
        // The detector sees every event, even when handleTouch claims it. A null answer defers to
        // the detector; otherwise the event is consumed when either one returns true.
        return handled != null ? handled || detected : detected;
    }

    public void onTap(View v) {
    }

    public void onLongPress() {
    }

    public Boolean handleTouch(View v, MotionEvent event) {
        return false;
    }
}
