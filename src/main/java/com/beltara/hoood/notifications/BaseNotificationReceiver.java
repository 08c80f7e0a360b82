package com.beltara.hoood.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

import java.util.ArrayList;

/**
 * This BroadcastReceiver is used to handle notification events.
 * <br/>
 * When message is received or user interacts with message, the matching callback is called.
 * <br/>
 * Subclasses implement the callbacks below.
 */
public abstract class BaseNotificationReceiver extends BroadcastReceiver {

    /**
     * Subclasses receive typed callbacks. onReceive maps each action suffix to exactly one of
     * them.
     */
    private static final String TAG = BaseNotificationReceiver.class.getSimpleName();

    /**
     * On received intent check intent action and distributes to appropriate methods
     *
     * @param context context
     * @param intent  received intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared as suffixes starting with ".", so NotificationHelper is expected to
        // strip any prefix. A null result stops processing.
        String action = NotificationHelper.getActionName(context, intent);
        if (action == null) {
            Logger.error(TAG, "Intent action not defined");
            return;
        }

        Logger.debug(TAG, String.format("Received intent with action %s", action));
        switch (action) {
            case ".BELTARA_NOTIFICATION_RECEIVED":
                // The extra may be absent, so implementations must accept a null notification. The
                // same holds for every extra below.
                onNotificationReceived(intent.getParcelableExtra("beltara_object"), context);
                break;

            case ".BELTARA_NOTIFICATION_ACTION_BUTTONS":
                onActionButtons(intent.getStringExtra("beltara_action_buttons"), context);
                break;

            case ".BELTARA_NOTIFICATION_CLICK":
                onNotificationClick(intent.getParcelableExtra("beltara_object"), context);
                break;

            case ".BELTARA_NOTIFICATION_TOKEN":
                onTokenReceived(intent.getStringExtra("token"), context);
                break;

            case ".BELTARA_NOTIFICATION_DISMISSED":
                onNotificationDismissed(context);
                break;

            case ".BELTARA_NOTIFICATION_MULTI_MESSAGE_RECEIVED":

                // The list is read under "beltara_m_m_extras" and may be null.
                ArrayList<BeltaraNotificationObject> messages = intent.getParcelableArrayListExtra("beltara_m_m_extras");
                onMultiMessageReceived(messages, context);
                break;

            case ".BELTARA_NOTIFICATION_CUSTOM_ACTION":
                onCustomAction(intent.getStringExtra("beltara_custom_action"), context);
                break;

            case ".BELTARA_NOTIFICATION_USER":
                // The cast fits because RemoteMessage is Parcelable. A missing extra yields null.
                onUserNotification((RemoteMessage) intent.getParcelableExtra("beltara_user_notification_object"), context);
                break;

            default:
                // Unknown actions are logged and dropped, and no callback runs.
                Logger.warn(TAG, String.format("Ignoring intent with unsupported action %s", action));
        }
    }

    /**
     * This method is called when a notification has been received.
     *
     * @param notification BeltaraNotificationObject
     * @param context      context
     */
    public abstract void onNotificationReceived(BeltaraNotificationObject notification, Context context);

    /**
     * This method is called with the action buttons of a notification
     *
     * @param buttons action buttons
     * @param context context
     */
    public abstract void onActionButtons(String buttons, Context context);

    /**
     * This method is called when a notification is clicked
     *
     * @param notification BeltaraNotificationObject
     * @param context      context
     */
    public abstract void onNotificationClick(BeltaraNotificationObject notification, Context context);

    /**
     * This method is called when a notification has been received with multiple messages
     *
     * @param messages list of messages
     * @param context  context
     */
    public abstract void onMultiMessageReceived(ArrayList<BeltaraNotificationObject> messages, Context context);

    /**
     * This method is called with a custom action of a notification
     *
     * @param customAction customAction
     * @param context      context
     */
    public abstract void onCustomAction(String customAction, Context context);

    /**
     * This method is called when a user notification has been received
     *
     * @param userNotification the received RemoteMessage
     * @param context          context
     */
    public abstract void onUserNotification(RemoteMessage userNotification, Context context);

    /**
     * This method is called on incoming token (registration id)
     *
     * @param token   device token
     * @param context context
     */
    public abstract void onTokenReceived(String token, Context context);

    /**
     * This method is called only when message is dismissed/closed
     *
     * @param context context
     */
    public abstract void onNotificationDismissed(Context context);
}
