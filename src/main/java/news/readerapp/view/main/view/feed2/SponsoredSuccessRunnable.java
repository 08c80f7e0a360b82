/*
 * Shows the merged editorial and sponsored list on the main thread if a view is still attached.
 * When the load was a refresh, it first hides progress, resets the range and inserts the preview
 * page into the list.
 */
package news.readerapp.view.main.view.feed2;

import java.util.List;

import news.readerapp.view.main.view.feed.PreviewView;

class SponsoredSuccessRunnable implements Runnable {
    final SponsoredCallback callback;
    final List feedItems;

    SponsoredSuccessRunnable(SponsoredCallback callback, List finalItems) {
        this.callback = callback;
        this.feedItems = finalItems;
    }

    @Override
    public void run() {
        PreviewView target = callback.presenter.view;

        if (target != null) {
            target.setLoadingVisible(false);

            if (callback.refresh) {
                callback.presenter.view.hideProgress();
                callback.presenter.view.setRange(0, 8);
                // addPreviewPage changes feedItems in place, so the preview page and the trailing
                // placeholder end up in the list passed to setItems.
                callback.presenter.addPreviewPage(feedItems, callback.relatedPages);

            }
            callback.presenter.view.setItems(feedItems);
        }
    }
}
