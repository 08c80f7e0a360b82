/*
 * Builds and posts one "Breaking News" notification in two styles. The first is a big-picture
 * notification: its image is fetched first, then watermarked. The second uses custom collapsed and
 * expanded layouts whose images are filled in after the notification is built. The constructor
 * registers the high-importance channel on Oreo and later, and caches image sizes from resources.
 * showNotification reports through a PushConfigListener once the image load returns, while
 * buildAndShowNotification posts synchronously and returns a NotificationResult. Both check the
 * blocked state and resource presence first, and both post under the same fixed id that
 * cancelNotification clears, so a new breaking notification replaces the shown one.
 */
package com.cyratra.android.plus.notifications.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.cyratra.android.plus.common.ImageUtils;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.PendingIntentFactory;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.scheduled.BitmapLoadCallback;
import com.cyratra.android.plus.notifications.scheduled.NotificationCallback;
import com.cyratra.android.utils.ImageUrlUtils;

import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class BreakingNotificationBuilder {
    /**
     * Pixel sizes read from dimension resources and truncated to int: the small width and height
     * size the collapsed-view image URL, and the large width together with screenWidth size the
     * expanded-view image URL.
     */
    private final int smallImageWidth;
    private final int smallImageHeight;
    private final int largeImageWidth;
    /**
     * Read from the system display metrics rather than the app context, so this is the full
     * display width in pixels at construction time and is not refreshed on rotation.
     */
    private final int screenWidth;
    /**
     * Single list handed to ImageUtils.loadNotificationImage on every big-picture load made by
     * this builder, so all loads share it.
     */
    private final ArrayList<Target> imageTargets = new ArrayList<>(1);
    private final Context context;
    private final NotificationManager notificationManager;
    private static final String TAG = "i";

    private final PushNotificationHelper pushHelper;
    private final PushNotificationHandler pushManager;

    BreakingNotificationBuilder(@NonNull Context context, @NonNull PushNotificationHandler pushManager, @NonNull PushNotificationHelper pushHelper) {
        this.context = context;
        this.pushManager = pushManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // createChannel only touches notificationManager, so the assignment on the line above must
        // stay before this call; pushHelper and the sizes are not yet set here.
        createChannel();

        this.pushHelper = pushHelper;
        Resources res = context.getResources();
        this.smallImageWidth = (int) res.getDimension(com.cyratra.android.ui.Dimens.breaking_small_image_width);
        this.smallImageHeight = (int) res.getDimension(com.cyratra.android.ui.Dimens.breaking_small_image_height);
        this.largeImageWidth = (int) res.getDimension(com.cyratra.android.ui.Dimens.breaking_large_image_width);
        this.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Fills the small custom layout with the title, app name, description, notification icon,
     * brand and label. The label comes from the localized map keyed by the collapsed config's
     * language, falling back to getBreakingLabel when that key is absent. For example, language
     * "fr" with no "fr" entry shows the default breaking label.
     */
    private RemoteViews createCollapsedView(BreakingNotificationContent pushObject, String appName, LocalizationStrings labelName, String language) {
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), com.cyratra.android.ui.Layouts.breaking_collapsed);
        collapsedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_title, pushObject.getTitle());
        collapsedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_app_name, appName);
        collapsedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_description, pushObject.getDescription());
        collapsedView.setImageViewResource(com.cyratra.android.ui.Ids.breaking_app_icon, pushHelper.getNotificationIconId());
        collapsedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_brand, pushObject.getBrand());

        String breakingLabel = labelName.getStrings().get(language);
        String labelNameTranslation = breakingLabel == null ? labelName.getBreakingLabel() : breakingLabel;
        collapsedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_label, labelNameTranslation);

        return collapsedView;
    }

    /**
     * Same fields as the collapsed view but on the expanded layout, and the label language comes
     * from the expanded config, so the two views can show different label translations.
     */
    private RemoteViews createExpandedView(BreakingNotificationContent pushObject, String appName, LocalizationStrings labelName, String language) {
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), com.cyratra.android.ui.Layouts.breaking_expanded);
        expandedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_title, pushObject.getTitle());
        expandedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_app_name, appName);
        expandedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_description, pushObject.getDescription());
        expandedView.setImageViewResource(com.cyratra.android.ui.Ids.breaking_app_icon, pushHelper.getNotificationIconId());
        expandedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_brand, pushObject.getBrand());

        String breakingLabel = labelName.getStrings().get(language);
        String labelNameTranslation = breakingLabel == null ? labelName.getBreakingLabel() : breakingLabel;
        expandedView.setTextViewText(com.cyratra.android.ui.Ids.breaking_label, labelNameTranslation);

        return expandedView;
    }

    /**
     * A null bitmap yields null, which loadImageAndNotify turns into an IllegalStateException
     * failure. The same bitmap serves as the large icon and, once watermarked, as the big picture.
     * bigLargeIcon(null) hides the large icon while expanded so the image is not shown twice.
     * setSound(null) and the zero-delay vibration pattern only matter where per-notification sound
     * and vibration apply; on Oreo and later the channel settings govern.
     */
    private Notification buildNotification(BreakingNotificationContent pushObject, Bitmap largeImage) {
        if (largeImage == null) {
            return null;
        }
        // Code 4100 marks the dismiss intent and 5300 the tap intent;
        // NotificationClickHandler.dispatchRequest branches on exactly these values, so they must
        // change together.
        PendingIntent deletePendingIntent = createTapPendingIntent(context, 4100, pushObject);
        PendingIntent pendingIntent = createPendingIntent(context, 5300, 0, pushObject);
        LocalizationStrings localizationStrings = pushManager.getLocalizationStrings();

        return new NotificationCompat.Builder(context, "Breaking News")
                .setSmallIcon(pushHelper.getNotificationIconId())
                .setAutoCancel(false)
                .setSound(null)
                .setContentIntent(pendingIntent)
                .setContentTitle(pushObject.getTitle())
                .setContentText(pushObject.getDescription())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0})
                .setLargeIcon(largeImage)
                .setDeleteIntent(deletePendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSubText(localizationStrings.getSubText())
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(decorateBitmap(largeImage))
                        .bigLargeIcon(null))
                .build();
    }

    /**
     * Requests the content image sized from breaking_big_picture_width and the display width. Once
     * it loads, the notification is built and handed to the callback; a null build is reported as
     * a failure, and load errors are forwarded unchanged.
     */
    private void loadImageAndNotify(final BreakingNotificationContent pushObject, final NotificationCallback callback) {
        int notificationLargeWidth = (int) context.getResources().getDimension(com.cyratra.android.ui.Dimens.breaking_big_picture_width);
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        String largeImageUrl = ImageUrlUtils.buildImageUrl(pushObject.getImage(), notificationLargeWidth, displayWidth);
        ImageUtils.loadNotificationImage(largeImageUrl, new BitmapLoadCallback() {
            @Override
            public void onLoaded(Bitmap largeImageBitmap) {
                Notification notification = buildNotification(pushObject, largeImageBitmap);
                if (notification != null) {
                    callback.onNotification(notification);
                } else {
                    callback.onFailure(new IllegalStateException("Failed to build Notification"));
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(e);
            }
        }, imageTargets);
    }

    /**
     * Builds the custom-layout notification without waiting for images. The Picasso loads started
     * at the end complete later and update the notification under the fixed id, so that id must
     * match the one the caller posts with.
     */
    private Notification buildConfiguredNotification(BreakingNotificationContent pushObject, PushNotificationsConfig pushConfig) {
        String appName = pushHelper.getAppName(pushConfig.getLayout());
        PushNotificationsConfig.LayoutSpecificConfigs breakingConfig = pushConfig.getLayout().getLayoutSpecificConfigs();
        RemoteViews collapsedView = createCollapsedView(pushObject, appName, pushManager.getLocalizationStrings(), breakingConfig.getCollapsedConfig().getLanguage());
        RemoteViews expandedView = createExpandedView(pushObject, appName, pushManager.getLocalizationStrings(), breakingConfig.getExpandedConfig().getLanguage());

        PendingIntent deletePendingIntent = createTapPendingIntent(context, 4100, pushObject);
        PendingIntent pendingIntent = createPendingIntent(context, 5300, 0, pushObject);

        Notification notification = new NotificationCompat.Builder(context, "Breaking News")
                .setSmallIcon(pushHelper.getNotificationIconId())
                .setAutoCancel(false)
                .setContentTitle(pushObject.getTitle())
                .setContentText(pushObject.getDescription())
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setDeleteIntent(deletePendingIntent)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
        loadRemoteViewImages(notification, expandedView, collapsedView, pushObject.getImage());

        return notification;
    }

    /**
     * Runs only on Oreo and later, where the channel id must equal the "Breaking News" id passed
     * to both NotificationCompat.Builder calls. Creating a channel that already exists leaves the
     * user's settings for it unchanged, so calling this on every construction is harmless.
     */
    private void createChannel() {
        if (PlusUtils.isOreoOrLater()) {
            NotificationChannel channel = new NotificationChannel(
                    "Breaking News",
                    "Breaking News",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Probes both layouts and the icon by actually loading them; a Resources.NotFoundException
     * from any one yields false. Other exception types propagate to the caller's catch block.
     */
    private boolean doAllResourcesExist(@NonNull Context context, int largeIconId) {
        int[] layoutIds = {com.cyratra.android.ui.Layouts.breaking_collapsed, com.cyratra.android.ui.Layouts.breaking_expanded};
        try {
            for (int layoutId : layoutIds) {
                context.getResources().getLayout(layoutId);
            }
            //noinspection deprecation
            context.getResources().getDrawable(largeIconId, null);
            return true;
        } catch (Resources.NotFoundException e) {
            String errorMsg = "doAllResourcesExist: " + e.getMessage();
        }
        return false;
    }

    /**
     * Used here for the dismiss intent. The request code goes both into the extras and into
     * PendingIntentFactory.create, which keeps the dismiss and tap intents from colliding because
     * they share the same target activity.
     */
    private PendingIntent createTapPendingIntent(@NonNull Context context, int requestCode,
                                                 BreakingNotificationContent pushObject) {

        Intent nonImmutablePendingIntent = new Intent(context, PushNotificationsTransparentActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_request_code", requestCode);
        bundle.putParcelable("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT", pushObject);
        nonImmutablePendingIntent.putExtras(bundle);
        return PendingIntentFactory.create(context, requestCode,nonImmutablePendingIntent);

    }

    /**
     * The request code is base plus offset, e.g. 5300 + 0 = 5300, which dispatchRequest treats as
     * a tap. Apart from that sum, it builds the same intent as createTapPendingIntent.
     */
    private PendingIntent createPendingIntent(@NonNull Context context, int requestCodeBase,
                                              int requestCodeOffset, BreakingNotificationContent pushObject) {
        int requestCode = requestCodeBase + requestCodeOffset;

        Intent nonImmutablePendingIntent = new Intent(context, PushNotificationsTransparentActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_request_code", requestCode);
        bundle.putParcelable("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT", pushObject);
        nonImmutablePendingIntent.putExtras(bundle);
        return PendingIntentFactory.create(context, requestCode, nonImmutablePendingIntent);
    }

    /**
     * The collapsed view gets an image sized smallImageWidth by smallImageHeight, and the expanded
     * view one sized largeImageWidth by screenWidth. Both fall back to the placeholder drawable on
     * error. Each completed load updates the notification posted under the fixed id.
     */
    private void loadRemoteViewImages(@NonNull Notification notification, @NonNull RemoteViews expanded,
                                      @NonNull RemoteViews collapsed, @NonNull String contentImageUrl) {
        String smallImageUrl = ImageUrlUtils.buildImageUrl(contentImageUrl, smallImageWidth, smallImageHeight);

        String largeImageUrl = ImageUrlUtils.buildImageUrl(contentImageUrl, largeImageWidth, screenWidth);
        Picasso.get()
                .load(smallImageUrl)
                .error(com.cyratra.android.ui.Drawables.breaking_image_placeholder)
                .into(collapsed, com.cyratra.android.ui.Ids.breaking_image, 3335996, notification);

        Picasso.get()
                .load(largeImageUrl)
                .error(com.cyratra.android.ui.Drawables.breaking_image_placeholder)
                .into(expanded, com.cyratra.android.ui.Ids.breaking_image, 3335996, notification);
    }

    /**
     * Uses the Spanish watermark only when the localization language is exactly "es"; any other
     * value, including null, gets the default watermark.
     */
    public Bitmap decorateBitmap(@NonNull Bitmap bitmap) {
        int watermarkDrawable = com.cyratra.android.ui.Drawables.breaking_watermark;
        String language = pushManager.getLocalizationStrings().getLanguage();
        if ("es".equals(language))
            watermarkDrawable = com.cyratra.android.ui.Drawables.breaking_watermark_es;
        return ImageUtils.addWatermark(bitmap, context.getResources().getDrawable(watermarkDrawable));
    }

    /**
     * Both posting paths use this id, so this removes whichever breaking notification is currently
     * shown.
     */
    void cancelNotification() {
        notificationManager.cancel(3335996);
    }

    /**
     * Immutable outcome passed to listeners or returned to callers; the message is null on
     * success.
     */
    static final class NotificationResult {
        private final boolean success;
        private final String message;

        NotificationResult(boolean success, String errorMessage) {
            this.success = success;
            this.message = errorMessage;
        }

        String getMessage() {
            return message;
        }

        boolean isSuccess() {
            return success;
        }
    }

    /**
     * Asynchronous path: a blocked state is reported at once without building anything. A missing
     * resource or any synchronous exception becomes a failure result prefixed "Failed to build
     * Notification with error: ". Otherwise the outcome is delivered from the image-load callback.
     */
    void showNotification(BreakingNotificationContent data, PushConfigListener pushLoaderCallback) {
        if (pushManager.isPushBlocked()) {
            pushLoaderCallback.onConfigChanged(new NotificationResult(false, "User has blocked notifications for app or channel"));
            return;
        }

        try {
            if (!doAllResourcesExist(context, pushHelper.getNotificationIconId())) {
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }
            loadImageAndNotify(data, new NotificationCallback() {
                @Override
                public void onNotification(Notification notification) {
                    if (notification == null) {
                        String errorMessage = "Failed to build native notification with error, missing data for creating notification";
                        NotificationResult result = new NotificationResult(false, errorMessage);
                        pushLoaderCallback.onConfigChanged(result);
                    } else {
                        // Posting under the fixed id replaces any breaking notification already
                        // shown.
                        notificationManager.notify(3335996, notification);
                        NotificationResult result = new NotificationResult(true, null);
                        pushLoaderCallback.onConfigChanged(result);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The localized message may be null, in which case the failure result carries
                    // a null message.
                    String errorMsg = e.getLocalizedMessage();
                    String errorMessage = errorMsg;

                    NotificationResult result = new NotificationResult(false, errorMessage);
                    pushLoaderCallback.onConfigChanged(result);
                }
            });
        } catch (Exception e) {
            NotificationResult notificationResult = new NotificationResult(false, "Failed to build Notification with error: " + e.getLocalizedMessage());
            pushLoaderCallback.onConfigChanged(notificationResult);
        }
    }

    /**
     * Synchronous path using the custom layouts. The result reports only whether notify was
     * reached; the images arrive after this returns.
     */
    NotificationResult buildAndShowNotification(BreakingNotificationContent data, PushNotificationsConfig pushConfig) {
        if (pushManager.isPushBlocked()) {
            return new NotificationResult(false, "User has blocked notifications for app or channel");
        }

        try {
            if (!doAllResourcesExist(context, pushHelper.getNotificationIconId())) {
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }
            Notification notification = buildConfiguredNotification(data, pushConfig);
            if (notification == null) {
                String errorMessage = "Failed to build Notification with error: missing data for creating notification";
                return new NotificationResult(false, errorMessage);
            }
            notificationManager.notify(3335996, notification);
            return new NotificationResult(true, null);
        } catch (Exception e) {
            String failureMessage = "Failed to build Notification with error: " + e.getLocalizedMessage();
            return new NotificationResult(false, failureMessage);
        }
    }
}
