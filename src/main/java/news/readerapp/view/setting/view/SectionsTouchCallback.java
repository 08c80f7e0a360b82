/*
 * Lets the user drag section rows on the settings screen to reorder them, passing each step to
 * SectionsAdapter. The callback remembers where a drag began and where it last stood. When the row
 * is released, it reports the whole drag once and then clears both positions for the next drag.
 */
package news.readerapp.view.setting.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder the settings' section rows (a long press starts the drag, up or down; no
 * swiping). The adapter moves the row at each step and hears once when the drag is dropped.
 */
public class SectionsTouchCallback extends ItemTouchHelper.Callback {

    private final SectionsAdapter adapter;
    /**
     * Both positions stay NO_POSITION between drags. dragFrom is set only by the first accepted
     * move of a drag.
     */
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public SectionsTouchCallback(SectionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A holder that is not bound to an adapter position, such as one being removed, cannot be
        // moved. Returning false leaves the list as it is.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        // Only the first step sets the start position, and each later step moves only the end
        // position. For example, moving row 1 to row 3 gives onMove(1,2) then onMove(2,3), which
        // leaves dragFrom 1 and dragTo 3.
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = from;
        }
        dragTo = to;
        adapter.moveItem(from, to);
        return true;
    }

    /**
     * Left empty because isItemViewSwipeEnabled returns false, so no swipe reaches this method.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView also runs when a row is picked up and let go without moving. In that case
        // dragFrom is still NO_POSITION and nothing is reported.
        if (dragFrom != RecyclerView.NO_POSITION) {
            adapter.onDragFinished(dragFrom, dragTo);
        }
        // Resetting both fields here keeps one drag's positions from leaking into the next.
        dragFrom = RecyclerView.NO_POSITION;
        dragTo = RecyclerView.NO_POSITION;
    }
}
