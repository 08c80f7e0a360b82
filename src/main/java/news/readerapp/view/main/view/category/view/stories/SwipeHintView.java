/*
 * Swipe hint overlay. Once inflated from XML, it inflates layout_swipe_hint into itself and can
 * pulse the effectHint image. startPulse grows the image to 1.7 times its width and 1.5 times its
 * height over 1.5 seconds, accelerating, and restarts from the beginning forever. hide cancels the
 * pulse and removes the view from layout. There is only the XML constructor, so onFinishInflate
 * must run before startPulse can find the image.
 */
package news.readerapp.view.main.view.category.view.stories;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.newsplace.app.R;

public class SwipeHintView extends ConstraintLayout {
    /**
     * Null until startPulse runs, and set back to null by hide.
     */
    private ObjectAnimator animator;

    public SwipeHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void hide() {
        if (animator != null) {
            // Cancelling is the only way the infinite repeat stops; setting the view to GONE does
            // not end it.
            animator.cancel();
        }
        setVisibility(View.GONE);
        invalidate();
        animator = null;
    }

    @UiThread
    public void startPulse() {
        // With a single value given, each property animates from its value at start time to this
        // target.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.7f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.5f);
        // findViewById depends on the children added in onFinishInflate.
        animator = ObjectAnimator.ofPropertyValuesHolder(
                ((ImageView)findViewById(R.id.effectHint)), pvhX, pvhY);
        animator.setDuration(1500);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachToRoot true makes the layout's views children of this view rather than returning a
        // separate tree.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_swipe_hint, this, true);
    }
}
