/*
 * Builds a link preview for a web address by downloading the page on a background executor and
 * reading its Open Graph meta tags into the title, image, site name and host fields. Work starts
 * inside the constructor, so a caller only keeps the instance in order to read the getters or to
 * cancel. Parsing fills the fields on the background thread, then the listener is called on the
 * main thread with either onLoaded or onError. The getters are meant to be read after onLoaded has
 * been delivered.
 */
package news.readerapp.view.main.view.category.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import news.readerapp.ReaderApplication;
import com.cyratra.android.infra.utilities.BackgroundExecutor;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LinkPreviewLoader {

    /**
     * Set only from the og:url tag, through parseHost, so it stays null when a page has no such
     * tag.
     */
    private String host;
    private String title;
    private String imageUrl;
    private String siteName;

    /**
     * Kept so that cancel can pass the same Runnable instance back to the executor that received
     * it.
     */
    private Runnable task;
    private BackgroundExecutor executor;

    /**
     * A null uri or listener means no work is scheduled, task stays null, and cancel does nothing.
     */
    public LinkPreviewLoader(Uri uri, LinkPreviewListener listener) {
        if (uri != null && listener != null) {
            execute(uri, listener);
        }
    }

    private void execute(Uri uri, LinkPreviewListener listener) {
        task = () -> {
            String uriStr = uri.toString();
            try {
                // plain http links are loaded over https
                Connection conn = Jsoup.connect(uri.getScheme().equals("http") ?
                        "https:" + uri.getEncodedSchemeSpecificPart() : uriStr
                );
                conn.userAgent("Mozilla");
                Document doc = conn.get();
                ArrayList<Element> elements = doc.select("meta[property^=og:]");

                // Tags are handled in page order, so when a property appears twice the later value
                // overwrites the earlier one. og properties outside the switch are ignored.
                if (!elements.isEmpty()) {
                    for (Element meta : elements) {
                        String property = meta.attr("property");
                        String content = meta.attr("content");
                        switch (property) {
                            case "og:title":
                                setTitle(content);
                                break;
                            case "og:description":
                                onDescription(content);
                                break;
                            case "og:image":
                                setImageUrl(content);
                                break;
                            case "og:site_name":
                                setSiteName(content);
                                break;
                            case "og:url":
                                onCanonicalUrl(content);
                                parseHost(content);
                                break;
                        }
                    }
                }

                // Posting through a Handler on the main looper means the listener always runs on
                // the main thread, never on the executor's thread.
                if (listener != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A preview counts as loaded only when both the image url and the title are
                    // non-empty; the site name and host may still be null.
                    if (hasRequiredFields()) {
                        handler.post(() -> notifyLoaded(listener));
                    } else {
                        handler.post(listener::onError);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(listener::onError);
                }
            }
        };

        executor = ReaderApplication.getCoreComponent().getBackgroundExecutor();
        executor.execute(task);
    }

    private boolean hasRequiredFields() {
        return !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(title);
    }

    private void notifyLoaded(LinkPreviewListener listener) {
        listener.onLoaded(this);
    }

    private void onDescription(String description) {
    }

    private void onCanonicalUrl(String url) {
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getHost() {
        return host;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getTitle() {
        return title;
    }

    public void parseHost(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                this.host = host.startsWith("www.") ? host.substring(4) : host;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a loader that actually scheduled work has a task to cancel.
     */
    public void cancel() {
        if (task != null) {
            executor.cancel(task);
        }
    }

    public interface LinkPreviewListener {
        void onLoaded(LinkPreviewLoader loader);

        void onError();
    }
}
