/*
 * Adds a link preview to a tweet row. loadPreview starts a LinkPreviewLoader for the tweet's first
 * link, with this object as its listener, and onLoaded records success and passes the loader on.
 * The row's listener may be set before or after loading ends, so setPreviewListener replays a
 * preview that has already finished.
 */
package news.readerapp.tweets;

import android.net.Uri;

import news.readerapp.view.main.view.category.model.LinkPreviewLoader;

/**
 * A tweet row that also shows the page its link points to: the page's preview (title, image) is
 * loaded once the tweet is known.
 */
public class LinkPreviewTweet extends Tweet implements LinkPreviewLoader.LinkPreviewListener {

    private LinkPreviewLoader preview;
    private boolean previewLoaded;
    private LinkPreviewListener previewListener;

    /** Starts loading the preview of the tweet's link; a tweet without a link has none. */
    public void loadPreview() {
        String url = getUrl();
        if (url != null) {
            // Runs only once the tweet is set; before that getUrl is null and nothing loads.
            preview = new LinkPreviewLoader(Uri.parse(url), this);
        }
    }

    /** A preview already loaded is handed to the listener at once. */
    public void setPreviewListener(LinkPreviewListener listener) {
        previewListener = listener;
        if (listener != null && previewLoaded) {
            listener.onPreviewLoaded(preview);
        }
    }

    @Override
    public void onLoaded(LinkPreviewLoader loader) {
        // The flag lets a listener attached later still receive the preview.
        previewLoaded = true;
        if (previewListener != null) {
            previewListener.onPreviewLoaded(loader);
        }
    }

    @Override
    public void onError() {
        previewLoaded = false;
    }

    public interface LinkPreviewListener {
        void onPreviewLoaded(LinkPreviewLoader preview);
    }
}
