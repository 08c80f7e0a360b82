/*
 * Trampoline activity that clears the lock screen before opening a forwarded intent.
 * launchWithIntent wraps the target intent as an extra and starts this activity. When the device
 * is locked on API 26 or later, onCreate asks for the keyguard to be dismissed; on success, or
 * when no dismissal is needed, startTargetAndFinish unwraps and starts the target. A cancelled or
 * failed dismissal finishes without opening anything.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Asks the system to dismiss the keyguard, then starts the intent it was given (if any) and
 * finishes. Used when a notification is tapped while the device may be locked.
 */
public class TaboolaUnlockActivity extends Activity {
    private static final String EXTRA_TARGET_INTENT = "com.cyratra.android.plus.notifications.scheduled.UNLOCK_TARGET_INTENT";

    public static void launch(@NonNull Context context) {
        launchWithIntent(context, null);
    }

    public static void launchWithIntent(@NonNull Context context, @Nullable Intent target) {
        Intent intent = new Intent(context, TaboolaUnlockActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so launch works from receivers and other non-activity callers.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (target != null) {
            intent.putExtra(EXTRA_TARGET_INTENT, target);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // requestDismissKeyguard exists from API 26; on older devices, or when the keyguard is not
        // locked, the target opens at once without any dismissal step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    startTargetAndFinish();
                }

                @Override
                public void onDismissCancelled() {
                    finish();
                }

                @Override
                public void onDismissError() {
                    finish();
                }
            });
        } else {
            startTargetAndFinish();
        }
    }

    private void startTargetAndFinish() {
        // Null when the activity was started through launch, which passes no target; in that case
        // the activity only finishes.
        Intent target = getIntent().getParcelableExtra(EXTRA_TARGET_INTENT);
        if (target != null) {
            try {
                startActivity(target);
            } catch (ActivityNotFoundException e) {
                // nothing handles the click: nothing to open
            }
        }
        finish();
    }
}
