/*
 * Component contract: reports whether it is enabled for a context, and initializes with a non-null
 * context.
 */
package com.cyratra.android.plus.core;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ComponentInitializer
{
    void initialize(@NonNull Context context);

    boolean isEnabled(Context context);
}
