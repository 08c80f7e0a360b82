/*
 * Backs a RecyclerView with a mixed list of items and hands each item to its BaseViewHolder.
 * Paging works as follows: when a bound position comes near the end, hasMore is cleared, a
 * LoadingItem is posted to the end of the list, and the listener is asked for more. appendItems
 * then drops that LoadingItem and, if the batch is large enough, adds the batch and turns paging
 * back on. Thresholds come from FeedConfig when the data component exists; otherwise the defaults
 * are 0 and 2.
 */
package news.readerapp.view.main.view.category.view;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.FeedConfig;
import news.readerapp.tweets.LinkPreviewTweet;
import news.readerapp.view.main.view.category.model.AdItem;
import news.readerapp.view.main.view.category.model.EmptyArticle;
import news.readerapp.view.main.view.category.model.LoadingItem;
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder;

public abstract class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private FeedConfig feedConfig;
    /**
     * The list must hold more items than this before load-more can fire. Negative config values
     * become 0, and every check clamps it to at most pageSize.
     */
    private int preloadThreshold = 0;
    /**
     * Load-more fires when a bound position falls within this many items of the end. A config
     * value of zero or less falls back to 2.
     */
    private int pageSize = 2;
    private int lastPosition = 0;
    @NonNull
    protected List<Object> items = new ArrayList<>();
    /**
     * Cleared when a request fires, so further binds don't repeat the request. It is set again by
     * appendItems with a large enough batch, or by setItems with anything other than a single
     * EmptyArticle.
     */
    private AtomicBoolean hasMore = new AtomicBoolean(true);


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public FeedAdapter(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        if (ReaderApplication.getDataComponent() != null) {
            feedConfig = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig();
        }
        if (feedConfig != null) {
            preloadThreshold = sanitizeThreshold(feedConfig.getMinNumberOfItemsOnPage());
            pageSize = sanitizePageSize(feedConfig.getMinLastItemsToFetchANewBatch());
        }

    }

    private int sanitizePageSize(int initialValue) {
        return initialValue <= 0 ? 2 : initialValue;// We set default page size as 2
    }

    private int sanitizeThreshold(int initialValue) {
        return initialValue <= -1 ? 0 : initialValue;// negative values fall back to 0
    }

    /**
     * Example: with 20 items, pageSize 2 and threshold 0, only position 19 triggers (19 > 18).
     * With pageSize 5, positions 16 to 19 trigger.
     */
    private void maybeLoadMore(int position) {
        if (loadMoreEnabled) {
            int maxItems = items.size();
            preloadThreshold = Math.min(preloadThreshold, pageSize);
            if (maxItems > preloadThreshold && position > maxItems - pageSize) {
                hasMore.set(false);
                // The insert is posted because this runs during binding, and RecyclerView throws
                // if the adapter changes structurally while it is computing a layout.
                new Handler().post(this::addLoadingItem);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    private void addLoadingItem() {
        items.add(new LoadingItem());
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Append the given items to the adapter. This call will append the given items to the exiting items
     * ({@link FeedAdapter#items})
     * All current items will remain
     *
     * @param newItems The set of new items to add to this adapter
     */
    public void appendItems(@NonNull List<Object> newItems) {
        final int i = items.size();
        if (i == 0) {
            setItems(newItems);
        } else {
            // The trailing LoadingItem is removed first, so new items follow real content.
            removeLoadingItem();
            // A batch of preloadThreshold items or fewer is discarded and hasMore stays false,
            // which stops paging. With threshold 0, an empty batch ends it.
            if (newItems.size() > preloadThreshold) {
                hasMore.set(true);
                items.addAll(newItems);
                notifyItemRangeInserted(i, newItems.size());
            }
        }
    }

    /**
     * Collects the AdItem entries among the current items.
     *
     * @return the AdItem instances
     */
    public @Size(min = 0)
    List<AdItem> getFeedItems() {
        List<AdItem> items = new ArrayList<>();
        for (Object item : this.items) {
            if (item instanceof AdItem) {
                items.add((AdItem) item);
            }
        }
        return items;
    }

    public List<Object> getItems() {
        return items;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Checked before maybeLoadMore, so only one request is outstanding until the next append
        // or setItems.
        if (loadMoreListener != null && hasMore.get())
            maybeLoadMore(position);

        // Records the most recently bound position, which need not be the last item.
        lastPosition = position;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    /**
     * Like List.remove, throws IndexOutOfBoundsException for a position outside the list.
     */
    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItemAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes only a trailing LoadingItem; it does nothing when the list is empty or ends with
     * real content.
     */
    void removeLoadingItem() {
        int size = items.size();
        if (size > 0) {
            if (items.get(size - 1) instanceof LoadingItem) {
                items.remove(size - 1);
                notifyItemRemoved(size - 1);
            }
        }
    }

    public void setLoadMoreEnabled(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    public void setItems(@NonNull @Size(min = 0) List<Object> newItems) {

        Trace absRecyclerAdapter_setItems_trace = FirebasePerformance.startTrace("absRecyclerAdapter_setItems_trace");

        final int oldItemCount = items.size();
        // A lone EmptyArticle is treated as a placeholder, so paging is switched off.
        if (newItems.size() == 1 && (newItems.get(0) instanceof EmptyArticle)) {
            hasMore.set(false);
        } else {
            hasMore.set(true);
        }
        items.clear();
        items.addAll(newItems);

        // A range insert is used only when the list was empty before and the first new item is not
        // a LinkPreviewTweet. Example: old count 0 with new [article, ...] gives an insert at 0;
        // an old count of 5 gives a full refresh.
        if (oldItemCount <= 0 && (newItems.isEmpty() || !(newItems.get(0) instanceof LinkPreviewTweet))) {
            notifyItemRangeInserted(0, newItems.size());
        } else {
            notifyDataSetChanged();
        }
        absRecyclerAdapter_setItems_trace.stop();
    }

    /**
     * update specific item
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
