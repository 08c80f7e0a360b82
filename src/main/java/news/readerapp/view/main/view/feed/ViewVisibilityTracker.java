/*
 * Reports when a tracked view becomes mostly shown or mostly hidden. Construction registers a
 * scroll-changed listener, and each accepted scroll event posts a check 100 ms later on a
 * main-looper handler. The check compares a value computed for the view against 80 and 20 and
 * calls onVisible or onHidden. The visible and reported flags make these calls alternate, and
 * detach unregisters the listener, cancels pending checks and drops references.
 */
package news.readerapp.view.main.view.feed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.exoplayer2.ui.PlayerView;
import com.cyratra.android.utils.o;

public class ViewVisibilityTracker {

  private boolean attached = false;
  private Handler handler;
  private VisibilityListener callback;
  private View trackedView;
  private boolean visible = false;
  private boolean reported = false;
  private Runnable scrollCheckTask = new Runnable() {
    @Override
    public void run() {
      checkVisibility(trackedView);
    }
  };
  private long lastScrollTime = 0;
  private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
    @Override
    public void onScrollChanged() {
      long currentTime = System.currentTimeMillis();
      long mergeTime = lastScrollTime + 100;
      // Throttle example: with lastScrollTime 1000, a scroll at 1050 is ignored because 1100 is
      // not below 1050, while one at 1101 is accepted; removing callbacks first keeps at most one
      // check pending.
      if (mergeTime < currentTime) {
        lastScrollTime = currentTime;
        handler.removeCallbacks(scrollCheckTask);
        handler.postDelayed(scrollCheckTask, 100);
      }
    }
  };

  public ViewVisibilityTracker(View view, VisibilityListener callback) {
    trackedView = view;
    this.callback = callback;
    handler = new Handler(Looper.getMainLooper());
    attach();
  }

  private void checkVisibility(View view) {
    // Only a PlayerView is evaluated; values between 21 and 79 change nothing.
    if (trackedView != null && view instanceof PlayerView) {
      int visibilityPercent = o.f(trackedView);
      if (visibilityPercent >= 80 && !reported) {
        reported = true;
        visible = true;
        callback.onVisible();
      }

      if (visibilityPercent <= 20 && visible) {
        callback.onHidden();
        reported = false;
        visible = false;
      }
    }
  }

  private void addScrollListener() {
    trackedView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
  }

  private void removeScrollListener() {
    trackedView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    handler.removeCallbacks(scrollCheckTask);
  }

  synchronized void attach() {
    if (!attached) {
      attached = true;
      addScrollListener();
    }
  }

  public synchronized void detach() {
    if (attached) {
      attached = false;
      // Must run before trackedView is cleared, because it dereferences the view.
      removeScrollListener();
      trackedView = null;
      callback = null;
      visible = false;
      reported = false;
    }
  }

  public interface VisibilityListener {
    void onVisible();
    void onHidden();
  }
}
