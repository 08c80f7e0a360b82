// Stand-in for the outside recommendation SDK (not served by any registry): the thumbnail view of an item,
// loaded with Picasso.
package com.cyratra.android.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows an item's thumbnail. The publisher's image placeholder shows while it loads; a failed load
 * is told to the publisher's image error listener.
 */
public class TBImageView extends ImageView {
    private TBRecommendationItem item;

    public TBImageView(Context context) {
        super(context);
    }

    public TBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The item's click, as if the view was clicked. */
    public void handleClick() {
        if (item != null) {
            item.handleClick(getContext());
        }
    }

    void load(TBRecommendationItem item, int height, int width) {
        this.item = item;
        setOnClickListener(v -> handleClick());
        final String url = item.getThumbnailUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final TBPublisherApi api = item.getPlacement() == null ? null
                : TaboolaApi.findPublisherApi(item.getPlacement().publisher);
        RequestCreator request = Picasso.get().load(url);
        Drawable placeholder = api == null ? null : api.getImagePlaceholder();
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        if (height > 0 && width > 0) {
            request.resize(width, height).centerCrop();
        }
        request.into(this, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                TBImageErrorListener listener = api == null ? null : api.getImageErrorListener();
                if (listener != null) {
                    listener.onImageLoadFailed(Uri.parse(url), e);
                }
            }
        });
    }
}
