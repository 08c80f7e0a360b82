/*
 * Reports whether a resource id resolves to a name, giving false for a null context or any lookup
 * exception.
 */
package com.cyratra.android.plus.common;

import android.content.Context;

public class ResourceUtils {

    public static boolean resourceExists(Context context, int id) {
        try {
            return context != null && context.getResources().getResourceName(id) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
