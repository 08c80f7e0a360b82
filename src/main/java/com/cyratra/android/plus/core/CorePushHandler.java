/*
 * Abstract push handler. CoreMessagingBase.handlePush looks up an instance asynchronously and
 * passes each RemoteMessage to onRemoteMessage. Subclasses also handle push token registration,
 * notification clicks with their extras, and token updates.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class CorePushHandler extends CoreMessagingBase {

    public abstract void onRemoteMessage(@NonNull RemoteMessage message);

    public abstract void onPushTokenRegistered(@NonNull SdkPlusCore sdkPlusCore, @NonNull String pushToken, @NonNull FeatureCallback2 featureCallback);

    public abstract void handleClick(@NonNull Bundle extras, @NonNull Context context);

    /**
     * Called with the token forwarded by CoreMessagingBase.onNewFirebaseToken.
     */
    public abstract void onNewToken(String newPushToken);
}
