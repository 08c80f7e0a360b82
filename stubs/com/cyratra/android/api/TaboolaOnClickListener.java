// Stand-in for the outside recommendation SDK (not served by any registry): the app's hook on item clicks.
package com.cyratra.android.api;

/** Asked before an item's URL is opened. */
public interface TaboolaOnClickListener {

    /**
     * @param organicOrSponsored  "organic" or "sponsored"
     * @param isClickOverrideable whether the answer is honoured for this item
     * @return true when the app handles (overrides) the click itself; false lets the SDK open the URL
     */
    boolean onItemClick(String articleTitle, String articleUrl, String organicOrSponsored, boolean isClickOverrideable);
}
