/*
 * Runs on the main thread after an editorial load fails. If a view is still attached, it stops the
 * loading indicators and replaces the list with just the preview page and its placeholder, or with
 * nothing if the view has no preview page. It then shows the "get more content" warning.
 */
package news.readerapp.view.main.view.feed2;

import com.newsplace.app.R;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.view.main.view.feed.PreviewView;

class ErrorRunnable implements Runnable {
    final ContentCallback callback;

    ErrorRunnable(ContentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PreviewView target = callback.presenter.view;
        if (target != null) {
            target.setLoadingVisible(false);

            List<Object> items = new ArrayList<>();
            callback.presenter.addPreviewPage(items, callback.relatedPages);
            callback.presenter.view.hideProgress();
            callback.presenter.view.setItems(items);

            // The range is reset only when addPreviewPage actually added the page; otherwise the
            // list stays empty.
            if (items.size() > 0) {
                callback.presenter.view.setRange(0, 8);
            }
            callback.presenter.view.showWarning(callback.presenter.context.getString(R.string.error_get_more_content));
        }
    }
}
