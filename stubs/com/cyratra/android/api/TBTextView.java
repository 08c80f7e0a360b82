// Stand-in for the outside recommendation SDK (not served by any registry): a text view of an item.
package com.cyratra.android.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows one text of an item (title, branding); a click on it is the item's click. */
public class TBTextView extends TextView {

    public TBTextView(Context context) {
        super(context);
    }

    public TBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    TBTextView(Context context, final TBRecommendationItem item, String text) {
        super(context);
        setText(text);
        setOnClickListener(v -> item.handleClick(v.getContext()));
    }
}
