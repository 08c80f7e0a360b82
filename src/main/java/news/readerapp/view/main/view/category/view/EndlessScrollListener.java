/*
 * Turns RecyclerView scroll callbacks into edge hooks (top, bottom) and direction hooks (up,
 * down), which subclasses override; every hook does nothing by default.
 */
package news.readerapp.view.main.view.category.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public void onTopReached() {
    }

    public void onBottomReached() {
    }

    public void onScrollUp() {

    }

    /**
     * Passes dy on for subclasses that need the distance; the default ignores it and calls
     * onScrollUp.
     */
    public void onScrolledUp(int dy) {
        onScrollUp();
    }

    public void onScrollDown() {
    }

    public void onScrolledDown(int dy) {
        onScrollDown();
    }

    /**
     * When the list cannot scroll either way, for example when it is shorter than its view, only
     * onTopReached fires. A dy of 0 fires no direction hook.
     */
    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(-1)) {
            onTopReached();
        } else if (!recyclerView.canScrollVertically(1)) {
            onBottomReached();
        }

        if (dy < 0) {
            onScrolledUp(dy);
        } else if (dy > 0) {
            onScrolledDown(dy);
        }
    }

}
