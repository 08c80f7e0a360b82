/*
 * Holds the settings screen's list of feed sections and binds one row per section. Drags arrive
 * from SectionsTouchCallback as a run of moveItem steps and one closing onDragFinished. Check box
 * taps go straight to the listener. setItemState writes the chosen state back into the section's
 * config. The list is private, and callers get only copies of it.
 */
package news.readerapp.view.setting.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import news.readerapp.binding.ItemTemplateOrderBinding;
import news.readerapp.data.config.model.FeedCardConfig;

/**
 * The feed sections on the settings screen, in the user's order: a row per section with its title
 * and a check box that shows or hides it. Rows are reordered by dragging (SectionsTouchCallback);
 * the listener hears of a finished drag and of a check box change.
 */
public class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.SectionViewHolder> {

    /** Both callbacks name the section by its title and placement name. */
    public interface Listener {
        void onDragFinished(String title, String placementName, int fromPosition, int toPosition);

        void onItemStateChanged(String title, String placementName, int position, boolean isEnabled);
    }

    private final Listener listener;
    private final List<FeedCardConfig> items = new ArrayList<>();

    public SectionsAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns a copy, so a caller that changes the returned list leaves the rows on screen
     * untouched.
     */
    public List<FeedCardConfig> getItems() {
        return new ArrayList<>(items);
    }

    public void setItems(List<FeedCardConfig> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** A section shown is one not dismissed. */
    public void setItemState(int position, boolean isEnabled) {
        // A position outside the list is ignored rather than thrown. No rebind is requested,
        // because the check box that raised the change already shows the new state.
        if (position >= 0 && position < items.size()) {
            items.get(position).setDismissed(!isEnabled);
        }
    }

    /** Moves the dragged row one step of the drag. */
    void moveItem(int fromPosition, int toPosition) {
        // The touch callback passes neighbouring positions, so a chain of swaps carries the
        // dragged row along. For example, dragging row 0 to row 2 arrives as swap(0,1) then
        // swap(1,2), and the row ends at index 2.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /** The drag has ended: the section that started at fromPosition now stands at toPosition. */
    void onDragFinished(int fromPosition, int toPosition) {
        // A drop at the start position, or an end position outside the list, reports nothing. A
        // drag that comes back to where it began therefore fires no callback.
        if (fromPosition == toPosition || toPosition < 0 || toPosition >= items.size()) {
            return;
        }
        // After the swaps, the section at toPosition is the one that was dragged, so its title and
        // placement name describe the moved section.
        FeedCardConfig item = items.get(toPosition);
        listener.onDragFinished(item.getTitle(), item.getPlacementName(), fromPosition, toPosition);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(ItemTemplateOrderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        FeedCardConfig item = items.get(position);
        holder.binding.orderItemTitle.setText(item.getTitle());
        // The old listener is removed before setChecked. Otherwise, on a recycled holder, setting
        // the box would report a change for the section that row showed before.
        holder.binding.hiddenCheckBox.setOnCheckedChangeListener(null);
        holder.binding.hiddenCheckBox.setChecked(!item.isDismissed());
        holder.binding.hiddenCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
            // The position is read when the tap happens, not the bound position. notifyItemMoved
            // moves rows without rebinding, so the position captured at bind time can be stale
            // after a drag.
            int current = holder.getBindingAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                FeedCardConfig section = items.get(current);
                listener.onItemStateChanged(section.getTitle(), section.getPlacementName(), current, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final ItemTemplateOrderBinding binding;

        SectionViewHolder(ItemTemplateOrderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
