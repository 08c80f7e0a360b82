/*
 * Declares the contract for a list view: appending, replacing, inserting, binding and clearing
 * items, reporting emptiness, retrying, and toggling loading and message display, on top of
 * MainThreadOnly.
 */
package news.readerapp.view.main.view.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.List;

import news.readerapp.base.MainThreadOnly;

public interface FeedListView extends MainThreadOnly {
    void addItems(@NonNull @Size(min = 0) List<Object> items);
    void setItems(@NonNull @Size(min = 0) List<Object> items);
    void clearItems();
    boolean isEmpty();
    void bindItems(List<String> items, String id, String id2, int time, int appId, int index, String parent, String platform);
    void onRetry();
    void insertItems(List<String> items, int appId);
    void showLoading();
    void hideLoading();
    void showMessageText(String message);
}
