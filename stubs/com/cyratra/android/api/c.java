// Stand-in for the outside recommendation SDK (not served by any registry): the short-named placement helper its
// callers use as c.a(placement), the name an item's placement goes by in analytics ("" for none).
package com.cyratra.android.api;

public final class c {
    private c() {
    }

    /** The placement's name as the answer keyed it, batch suffix included; "" without a placement. */
    public static String a(TBPlacement placement) {
        return placement == null || placement.getName() == null ? "" : placement.getName();
    }
}
