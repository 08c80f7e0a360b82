// Stand-in for the outside recommendation SDK (not served by any registry): told when a thumbnail fails to load.
package com.cyratra.android.api;

import android.net.Uri;

/** Told when a {@link TBImageView} could not load its thumbnail. */
public interface TBImageErrorListener {

    void onImageLoadFailed(Uri thumbnail, Exception exception);
}
