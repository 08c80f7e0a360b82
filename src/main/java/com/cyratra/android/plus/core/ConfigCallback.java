/*
 * Package-private listener that receives the loaded SdkPlusCore on success, or the failure.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;

interface ConfigCallback
{
    void onSuccess(@NonNull SdkPlusCore componentsData);

    void onError(Throwable error);
}
