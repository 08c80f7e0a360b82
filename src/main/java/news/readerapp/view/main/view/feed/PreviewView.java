/*
 * Declares the contract for a preview screen built on MainThreadOnly: adding or replacing items,
 * setting a start and end range, exposing the current PreviewPage, and controlling loading,
 * refresh, network warnings, interactivity and event tracking.
 */
package news.readerapp.view.main.view.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.List;

import news.readerapp.base.MainThreadOnly;
import news.readerapp.view.main.view.category.model.PreviewPage;

public interface PreviewView extends MainThreadOnly {
    void addItems(@NonNull @Size(min = 0) List<Object> items);
    void setRange(int start, int end);
    PreviewPage getPreviewPage();
    void dismissAll();
    boolean isLoading();
    void setItems(List<Object> items);
    void finishRefresh();
    void hideProgress();
    void retry();
    void showNoNetwork();
    void showWarning(String message);
    void setInteractive(boolean interactive);
    void setLoadingVisible(boolean visible);
    void trackEvent(String trackURL, String event, String eventID);
}
