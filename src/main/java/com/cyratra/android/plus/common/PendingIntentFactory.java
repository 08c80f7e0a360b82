/*
 * Wraps PendingIntent.getActivity and getBroadcast with one fixed flag set; create is only an
 * alias for getActivity.
 */
package com.cyratra.android.plus.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the notifications' PendingIntents: each replaces the extras of an earlier one with the same
 * request code, and is immutable (required from Android 12).
 */
public final class PendingIntentFactory {
    /**
     * With FLAG_IMMUTABLE, fill-in extras passed when the intent is sent are ignored, so the
     * intent must carry everything when it is created.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    private PendingIntentFactory() {
    }

    /** An activity PendingIntent. */
    public static PendingIntent create(Context context, int requestCode, Intent intent) {
        return getActivity(context, requestCode, intent);
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent) {
        // Intents are matched by action, data, type, component and categories plus requestCode,
        // not by extras. Two notifications that differ only in extras therefore need different
        // request codes.
        return PendingIntent.getActivity(context, requestCode, intent, FLAGS);
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent, FLAGS);
    }
}
