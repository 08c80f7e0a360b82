/*
 * Receives a built share link with its article, or the error.
 */
package news.readerapp.deeplink;

import android.net.Uri;

import com.cyratra.android.api.TBRecommendationItem;

public interface DeepLinkCallback {
    void onLinkReady(Uri deeplink, TBRecommendationItem article);

    void onLinkError(Throwable e);
}
