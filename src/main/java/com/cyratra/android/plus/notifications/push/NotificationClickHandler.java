/*
 * Handles intents coming back from breaking-notification taps and dismissals. handleRequest waits
 * for the push handler through PushNotificationRegistry, then dispatchRequest branches on the
 * request code. A tap opens the content and reports a tap event; a dismissal reports a dismiss
 * event. Taps are debounced with a static timestamp shared by every call in the process.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.utils.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationClickHandler {

    private static final String TAG = "f";

    /**
     * Starts at 0, so the first tap always passes. It is updated only after a tap is fully
     * handled, so a tap rejected for lack of network does not start the 3-second window.
     */
    private static long lastClickTimeMillis;

    public static void closeSystemDialogs(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Collapses the notification shade, only sent below API 31
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Does nothing when the intent or its extras are missing; otherwise it passes
     * pushManager.getConfig() as the event tracker once the handler is ready.
     */
    public static void handleRequest(@NonNull final Context context, @Nullable final Intent intent) {
        if (intent == null || intent.getExtras() == null) return;
        PushNotificationRegistry.registerCallback(new PushNotificationHandler.ResultCallback() {
            @Override
            public void onSuccess(PushNotificationHandler pushManager) {
                dispatchRequest(context, intent, pushManager, pushManager.getConfig());
            }

            @Override
            public void onFailure(Throwable failure) {
                Logger.e(TAG, "onReceive: failed to handle request : getPushNotificationManagerAsync failed : " + failure.getMessage());
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void openBreakingNotification(@NonNull final Context context, @NonNull final Intent intent, @NonNull final PushNotificationHandler pushManager, @NonNull PushEventTracker tracker) {
        // Ignore repeated taps within 3 seconds
        if (System.currentTimeMillis() < (lastClickTimeMillis + 3000)) return;

        if (!PlusUtils.isNetworkConnected(context)) {
            Toast.makeText(context, pushManager.getLocalizationStrings().getConnectionErrorText(), Toast.LENGTH_LONG).show();
            return;
        }
        closeSystemDialogs(context);
        // May be null; the click intent is still launched with a null extra, and only the tap
        // event is skipped.
        BreakingNotificationContent pushObject = intent.getParcelableExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");
        // An implicit action restricted by setPackage to this app's own components. A missing
        // receiver activity is swallowed so that tracking, handleClick and setUp still run.
        Intent i = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.putExtra("notification_type", "breaking");
        i.putExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT", pushObject);

        i.setPackage(context.getPackageName());

        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }

        if (pushObject != null) {
            tracker.sendBreakingTapEvent(pushObject);
        }

        pushManager.handleClick(intent.getExtras(), context);
        pushManager.setUp();
        lastClickTimeMillis = System.currentTimeMillis();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void dispatchRequest(@NonNull Context context, @NonNull final Intent intent, @NonNull PushNotificationHandler pushManager, @NonNull PushEventTracker tracker) {
        // A missing extra reads as -1 and falls to the default branch, which takes no action.
        int requestCode = intent.getIntExtra("intent_key_request_code", -1);
        // 5300: notification tapped, 4100: notification dismissed
        switch (requestCode) {
            case 5300:
                openBreakingNotification(context, intent, pushManager, tracker);
                break;
            case 4100:
                BreakingNotificationContent pushObj = intent.getParcelableExtra("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");
                if (pushObj != null) {
                    tracker.sendBreakingDismissEvent(pushObj);
                }
                break;
            default:
                String errorMsg = "onReceive: Illegal request code: " + requestCode;
        }
    }
}
