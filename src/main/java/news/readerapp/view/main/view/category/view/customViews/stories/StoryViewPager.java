/*
 * Extends ViewPager with a swipe switch. When it is off, both touch hooks return false without
 * calling the pager's own handling, so the pager neither takes touches from its pages nor scrolls
 * on drags.
 */
package news.readerapp.view.main.view.category.view.customViews.stories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of stories: swiping can be switched off while a story holds the touch.
 */
public class StoryViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public StoryViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; the current page does not change.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
