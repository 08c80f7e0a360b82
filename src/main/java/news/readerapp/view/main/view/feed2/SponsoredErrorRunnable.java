/*
 * Runs on the main thread after a sponsored load fails. With a view attached, it stops the loading
 * and progress indicators, sets a list holding only the preview page through addItemsToView, and
 * shows the "get more content" warning. With no view it does nothing.
 */
package news.readerapp.view.main.view.feed2;

import com.newsplace.app.R;

import news.readerapp.view.main.view.feed.PreviewView;

class SponsoredErrorRunnable implements Runnable {
    final SponsoredCallback callback;

    SponsoredErrorRunnable(SponsoredCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PreviewView target = callback.presenter.view;
        if (target != null) {

            target.setLoadingVisible(false);
            target.hideProgress();
            callback.presenter.addItemsToView(callback.relatedPages);
            callback.presenter.view.showWarning(callback.presenter.context.getString(R.string.error_get_more_content));
        }
    }
}
