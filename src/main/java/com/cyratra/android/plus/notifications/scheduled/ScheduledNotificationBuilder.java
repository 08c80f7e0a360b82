/*
 * Builds and posts the scheduled news notification, always under one fixed notification ID, so
 * each new one replaces the last. The multiple-thumbnail, sponsored, trending and read-more show
 * methods share one flow. Each checks whether notifications are blocked, verifies that the layout
 * resources and icon exist, stores the layout JSON and sends the before-render event. It then
 * builds a collapsed and an expanded RemoteViews tree with their image payloads, posts the
 * notification, and lets Picasso fill each image view and re-post it under the same ID. The native
 * path instead downloads bitmaps first through ImageUtils, builds a standard big-picture
 * notification in a callback and reports through a ManagerListener. Taps and dismissals go through
 * PendingIntents whose bundles carry request codes, placements and layout keys to a transparent
 * activity or a state receiver.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.cyratra.android.R;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.plus.common.ImageUtils;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.PendingIntentFactory;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.common.RecommendationItemUtils;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationEligibility;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;
import com.cyratra.android.plus.notifications.scheduled.layout.MultipleThumbnailsLayout;
import com.cyratra.android.plus.notifications.scheduled.layout.ReadMoreLayout;
import com.cyratra.android.plus.notifications.scheduled.layout.SingleItemLayoutModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lollipop is the floor because resourcesExist calls Resources.getDrawable(int, Theme), which
 * first appeared at that API level; the channel code is further guarded by an Oreo check.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationBuilder {

    private static final String TAG = "p";

    /**
     * Every notify, cancel and Picasso into call in this class uses this one ID. Each show method
     * therefore replaces whatever notification is already up, disableNotifications removes it
     * whatever its layout, and late image loads update the notification that is currently posted.
     */
    private static final int NOTIFICATION_ID = 64879717;
    /**
     * Used both as the channel ID and as the user-visible channel name. NotificationCompat.Builder
     * needs the ID on Oreo and later, where createNotificationChannel registers it; on older
     * releases the builder ignores it.
     */
    private static final String NOTIFICATION_CHANNEL = "Scheduled News";

    /**
     * Every bundle built here stores its request code under this key, including the image-failure
     * broadcasts, which use 3600. A receiver can therefore tell which button or intent fired even
     * when several share one target component.
     */
    private static final String INTENT_KEY_REQUEST_CODE = "intent_key_request_code";
    /**
     * These keys name the bundle extras read by the transparent activity and the state receiver.
     * Any code that reads those bundles has to use exactly the same strings, so change them only
     * together with their readers.
     */
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_IS_USER_SUBSCRIPTION =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_USER_SUBSCRIPTION";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_NOTIFICATION_CATEGORY =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_NOTIFICATION_CATEGORY ";
    private static final String NOTIFICATION_INTENT_EXTRA_KEY_NOTIFICATION_PLACEMENT_NAME =
            "com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_NOTIFICATION_PLACEMENT_NAME";

    /**
     * Picasso instance used for regular notifications
     */
    @Nullable
    private Picasso picassoDefault;

    /**
     * Picasso instance used for read more notifications
     */
    @Nullable
    private Picasso picassoReadMore;

    /**
     * Supplies every localized label used below: the key-to-text map looked up with layout-config
     * keys, the fallback labels used when a key is missing, the sponsored and "now" labels, and
     * the language code that picks the overlay logo.
     */
    @NonNull
    private final LocalizationStrings strings;

    /**
     * Context used to build pending intents and get the system notification manager
     */
    @NonNull
    private final Context context;

    /**
     * Provides the screen width used for image sizes
     */
    @NonNull
    private final NotificationPresenter layoutConfig;

    /**
     * Storage for the notification counter and the last shown layout
     */
    @NonNull
    private final ScheduledNotificationStorage counterStore;

    /**
     * Used for checking if notifications are blocked
     */
    @NonNull
    private final NotificationEligibility settings;

    /**
     * Android notification manager for creating and updating system notifications
     */
    @NonNull
    private final NotificationManager notificationManager;

    /**
     * Receives the event sent before a notification is rendered
     */
    @NonNull
    private final NotificationAnalyticsManager notificationState;
    /**
     * The native path passes this same list to every ImageUtils.loadNotificationImage call, so it
     * lives as long as the builder; its initial capacity of one is only a sizing hint, and what
     * gets added to it is decided inside ImageUtils.
     */
    private final ArrayList<Target> pictureTargets = new ArrayList<>(1);

    /**
     * Create a new instance of a notification Builder
     * @param notificationState Used for sending the event before a notification is rendered
     * @param counterStore Used for storing the notification counter and the last shown layout
     * @param layoutConfig Used for getting the screen width
     * @param settings Used for checking if notifications are blocked
     * @param context Used for creating pending intents
     * @param strings Used for getting localized strings
     */
    public ScheduledNotificationBuilder(@NonNull NotificationAnalyticsManager notificationState,
                                        @NonNull ScheduledNotificationStorage counterStore,
                                        @NonNull NotificationPresenter layoutConfig,
                                        @NonNull NotificationEligibility settings,
                                        @NonNull Context context,
                                        @NonNull LocalizationStrings strings) {
        this.notificationState = notificationState;
        this.counterStore = counterStore;
        this.layoutConfig = layoutConfig;
        this.context = context;
        this.strings = strings;
        this.settings = settings;
        // The manager is fetched once here and reused by every notify and cancel call and by
        // channel creation.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created during construction, so it already exists before any show method
        // posts to it. On releases before Oreo the call does nothing.
        createNotificationChannel();
    }

    /**
     * Shuts down the default Picasso instance
     */
    void cancelPicassoRequestsInternal() {
        // Only the default instance is shut down. Clearing the field makes the next
        // getPicassoDefault call build a fresh instance rather than reuse a shut-down one, and the
        // read-more instance is left as it is.
        if(picassoDefault != null) {
            picassoDefault.shutdown();
            picassoDefault = null;
        }
    }

    /**
     * Generate single item V1 collapsed layout
     */
    @NonNull
    private Pair<RemoteViews, List<NotificationPayload>> buildSingleItemV1Pair(NotificationPlacements content, SingleItemLayoutModel.TrendingLayoutModel layout) {

        // Returns two payloads, unlike the other collapsed builders: the main article thumbnail,
        // and a small icon taken from the V1 layout config with the header_icon mipmap as its
        // fallback. The caller flattens the pair into one payload list.
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutCollapsedSingleItemV1 v1 = layout.getLayoutProperties().getLayoutCollapsedSingleItemV1();
        TBRecommendationItem firstItem = getItem(content, 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.collapsed_single_v1);
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        // The value returned by getRepeatCount() is used as a drawable resource ID here and
        // everywhere else in this class, both for the header icon and for the notification's small
        // icon.
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());
        // The button text is looked up in the localized map by the key from the layout config. A
        // missing key makes the map return null, and the built-in change label is used instead.
        String change = strings.getStrings().get(v1.getButtonTextKey());
        if(change == null){
            change = strings.getChangeLabel();
        }
        views.setTextViewText(R.id.change_label, change);
        // Hiding the time hides both the "now" marker and the formatted creation time. When shown,
        // the time text is formatted from the first item, with the localized "now" label passed in
        // as well.
        if (v1.isTimeHidden()) {
            views.setViewVisibility(R.id.time_now, View.GONE);
            views.setViewVisibility(R.id.collapsed_opened_time, View.GONE);
        } else {
            views.setTextViewText(R.id.collapsed_opened_time, RecommendationItemUtils.getCreatedFormatted(firstItem, strings.getLabelNow()));
            views.setViewVisibility(R.id.time_now, View.VISIBLE);
            views.setViewVisibility(R.id.collapsed_opened_time, View.VISIBLE);
        }

        // The loader image is shown exactly when content.isLoaded() is true; the same flag is
        // passed as the hot-item value in the close-button intent below.
        if (content.isLoaded()) {
            views.setViewVisibility(R.id.loader_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.loader_image, View.GONE);
        }

        // V1 never shows the branding line, whatever the config says.
        views.setViewVisibility(R.id.notification_branding, View.GONE);

        // With a thin title only the single-line thin_title_v1 view carries the item name;
        // otherwise the description and the regular title are shown and the thin view is hidden.
        // Both branches set all three visibilities, so none depends on the layout's defaults.
        if (v1.isThinTitle()) {
            views.setViewVisibility(R.id.notification_description, View.GONE);
            views.setViewVisibility(R.id.title_text, View.GONE);
            views.setViewVisibility(R.id.thin_title_v1, View.VISIBLE);
            views.setTextViewText(R.id.thin_title_v1, RecommendationItemUtils.getName(firstItem));

        } else {
            views.setViewVisibility(R.id.notification_description, View.VISIBLE);
            views.setTextViewText(R.id.notification_description, RecommendationItemUtils.getDescription(firstItem));

            views.setViewVisibility(R.id.title_text, View.VISIBLE);
            views.setViewVisibility(R.id.thin_title_v1, View.GONE);
            views.setTextViewText(R.id.title_text, RecommendationItemUtils.getName(firstItem));
        }

        // The close button gets a broadcast to the state receiver only when content.isVisible() is
        // true; otherwise it is removed with GONE. Request code 3100 is both the PendingIntent
        // request code and the value stored in the bundle.
        if (content.isVisible()) {
            int requestCode = 3100;
            PendingIntent receiverIntent =
                createHotReceiverIntent(context, requestCode, content.getPlacements(), layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), content.isLoaded());
            views.setOnClickPendingIntent(R.id.collapsed_v1_close, receiverIntent);

        } else {
            views.setViewVisibility(R.id.collapsed_v1_close, View.GONE);
        }

        // Width and height come from the same dimension resource, so the thumbnail request is
        // square. getDimension returns pixels as a float, and the int cast truncates it.
        int width = (int) context.getResources().getDimension(R.dimen.single_v1_image_size);
        int height = (int) context.getResources().getDimension(R.dimen.single_v1_image_size);

        // The resized-URL helper takes the item, then the height, then the width, an order that
        // every call in this class follows.
        NotificationPayload imageTarget = new NotificationPayload(
                views,
                R.id.notification_image,
                RecommendationItemUtils.getResizedThumbnailUrl(firstItem, height, width),
                Picasso.Priority.HIGH
        );

        // The icon URL comes straight from the layout config. If it is empty,
        // loadTargetIntoNotification loads header_icon instead; if the download fails, header_icon
        // is shown as the error image.
        NotificationPayload thumbnailTarget = new NotificationPayload(views,
            R.id.collapsed_clock,
            v1.getIconUrl(),
            Picasso.Priority.HIGH,
            R.mipmap.header_icon
            );

        List<NotificationPayload> targets = new ArrayList<>(2);
        targets.add(imageTarget);
        targets.add(thumbnailTarget);

        return new Pair<>(views, targets);
    }

    /**
     * Generate single item V2 collapsed layout
     */
    @NonNull
    private Pair<RemoteViews, NotificationPayload> buildSingleItemV2Pair(NotificationPlacements content, SingleItemLayoutModel.TrendingLayoutModel layout) {

        // V2 differs from V1 in showing the item branding, in using a configurable tab drawable
        // and in sizing its single image to the full screen width. It returns only one payload.
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutCollapsedSingleItemV2 v2 = layout.getLayoutProperties().getLayoutCollapsedSingleItemV2();
        TBRecommendationItem firstItem = getItem(content, 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.collapsed_single_v2);

        views.setTextViewText(R.id.item_branding, RecommendationItemUtils.getBranding(firstItem));
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        // Hides or fills the same two time views as in V1.
        if (v2.isTimeHidden()) {
            views.setViewVisibility(R.id.collapsed_opened_time, View.GONE);
            views.setViewVisibility(R.id.time_now, View.GONE);
        } else {
            views.setTextViewText(R.id.collapsed_opened_time, RecommendationItemUtils.getCreatedFormatted(firstItem, strings.getLabelNow()));
            views.setViewVisibility(R.id.time_now, View.VISIBLE);
            views.setViewVisibility(R.id.collapsed_opened_time, View.VISIBLE);
        }

        // The thin-title switch works as in V1 but uses the thin_title_v2 view.
        if (v2.isThinTitle()) {
            views.setViewVisibility(R.id.notification_description, View.GONE);
            views.setViewVisibility(R.id.title_text, View.GONE);
            views.setViewVisibility(R.id.thin_title_v2, View.VISIBLE);
            views.setTextViewText(R.id.thin_title_v2, RecommendationItemUtils.getName(firstItem));
        } else {
            views.setViewVisibility(R.id.notification_description, View.VISIBLE);
            views.setViewVisibility(R.id.title_text, View.VISIBLE);
            views.setViewVisibility(R.id.thin_title_v2, View.GONE);
            views.setTextViewText(R.id.notification_description, RecommendationItemUtils.getDescription(firstItem));
            views.setTextViewText(R.id.title_text, RecommendationItemUtils.getName(firstItem));
        }

        if (content.isLoaded()) {
            views.setViewVisibility(R.id.loader_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.loader_image, View.GONE);
        }

        // The button label falls back to the built-in open label when the configured key is absent
        // from the localized map.
        String more = strings.getStrings().get(v2.getButtonTextKey());
        if(more == null){
            more = strings.getOpenLabel();
        }
        views.setTextViewText(R.id.open_label, more);

        // The blue-curve flag only swaps which drawable fills the collapsed_tab view.
        if (v2.isBlueCurveTab()) {
            views.setImageViewResource(R.id.collapsed_tab, R.drawable.blue_curve);

        } else {
            views.setImageViewResource(R.id.collapsed_tab, R.drawable.tab_collapsed);
        }

        // The value read from single_v2_image_height is passed in the height slot of the URL
        // helper, and the screen width from layoutConfig in the width slot, so the image is
        // requested as a full-width banner.
        int width = (int) context.getResources().getDimension(R.dimen.single_v2_image_height);

        NotificationPayload imageUrl = new NotificationPayload(
                views,
                R.id.notification_image,
                RecommendationItemUtils.getResizedThumbnailUrl(firstItem, width, layoutConfig.getScreenWidth()),
                Picasso.Priority.HIGH
        );

        return new Pair<>(views, imageUrl);
    }

    /**
     * Generate collapsed default notification layout
     */
    @NonNull
    private Pair<RemoteViews, NotificationPayload> buildSingleDefaultPair(NotificationPlacements content, SingleItemLayoutModel.TrendingLayoutModel layout) {

        // The default collapsed layout shows name, branding and title, and uses the config only to
        // decide between a circular and a rectangular thumbnail.
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutCollapsedSingleDefault hot = layout.getLayoutProperties().getLayoutCollapsedSingleDefault();

        TBRecommendationItem firstItem = getItem(content, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.collapsed_single_default);
        views.setTextViewText(R.id.notification_title, RecommendationItemUtils.getName(firstItem));
        views.setTextViewText(R.id.notification_branding, RecommendationItemUtils.getBranding(firstItem));
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        if (content.isLoaded()) {
            views.setViewVisibility(R.id.loader_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.loader_image, View.GONE);
        }

        int width = (int) context.getResources().getDimension(R.dimen.collapsed_image_width);
        int height = (int) context.getResources().getDimension(R.dimen.collapsed_image_height);

        NotificationPayload imageTarget;
        // Only one of the two image views receives the thumbnail: notification_image_circle for
        // the circle style, notification_image otherwise. The matching icon variant is shown and
        // the other is hidden, so the unused image view stays empty.
        if (hot.isCircleImage()) {
            views.setViewVisibility(R.id.hot_icon, View.GONE);
            views.setViewVisibility(R.id.hot_icon_new, View.VISIBLE);
            imageTarget = new NotificationPayload(
                views,
                R.id.notification_image_circle,
                RecommendationItemUtils.getResizedThumbnailUrl(firstItem, height, width),
                Picasso.Priority.HIGH
            );
        } else {
            views.setViewVisibility(R.id.hot_icon, View.VISIBLE);
            views.setViewVisibility(R.id.hot_icon_new, View.GONE);
            imageTarget = new NotificationPayload(
                views,
                R.id.notification_image,
                RecommendationItemUtils.getResizedThumbnailUrl(firstItem, height, width),
                Picasso.Priority.HIGH
            );
        }

        return new Pair<>(views, imageTarget);
    }

    /**
     * Builds the single item expanded view pair
     */
    @NonNull
    private Pair<RemoteViews, NotificationPayload> buildExpandedSinglePair(NotificationPlacements content,
        SingleItemLayoutModel.TrendingLayoutModel layout){

        // Only the expanded layout used by trending notifications is built here, whatever expanded
        // variant the model names. The item comes from the first placement, which must exist.
        TBRecommendationItem firstItem = getItem(content, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.expanded_single);

        views.setTextViewText(R.id.notification_title, RecommendationItemUtils.getName(firstItem));
        views.setTextViewText(R.id.notification_branding, RecommendationItemUtils.getBranding(firstItem));
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties.LayoutExpandedSingleDefault expanded = layout.getLayoutProperties().getLayoutExpandedSingleDefault();

        // Hiding the time removes three views: the "now" marker, the opened-time icon and its
        // text.
        if(expanded.isTimeHidden()){
            views.setViewVisibility(R.id.time_now, View.GONE);
            views.setViewVisibility(R.id.opened_time, View.GONE);
            views.setViewVisibility(R.id.opened_time_text, View.GONE);
        } else {
            views.setTextViewText(R.id.opened_time_text, RecommendationItemUtils.getCreatedFormatted(firstItem, strings.getLabelNow()));
            views.setViewVisibility(R.id.time_now, View.VISIBLE);
            views.setViewVisibility(R.id.opened_time, View.VISIBLE);
            views.setViewVisibility(R.id.opened_time_text, View.VISIBLE);
        }

        // When the description is not hidden, only its text is set; its visibility stays whatever
        // expanded_single declares.
        if(expanded.isDescriptionHidden()){
            views.setViewVisibility(R.id.notification_description, View.GONE);
        } else {
            views.setTextViewText(R.id.notification_description, RecommendationItemUtils.getDescription(firstItem));
        }

        if (content.isLoaded()) {
            views.setViewVisibility(R.id.loader_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.loader_image, View.GONE);
        }

        // The two buttons need separate PendingIntents even though both go to the state receiver
        // with the same extras. Extras do not count when the system compares PendingIntents, so
        // codes 2200 and 3200 keep them apart, and the receiver reads the code to know which
        // button was tapped.
        if (content.isVisible()) {
            int hotRequestCode = 2200;
            PendingIntent hotReceiverIntent =
                createHotReceiverIntent(context, hotRequestCode, content.getPlacements(), layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), content.isLoaded());
            int requestCode = 3200;
            PendingIntent receiverIntent =
                createHotReceiverIntent(context, requestCode, content.getPlacements(), layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), content.isLoaded());

            views.setOnClickPendingIntent(R.id.collapsed_hot, hotReceiverIntent);
            views.setOnClickPendingIntent(R.id.collapsed_close, receiverIntent);
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout, so the rest of
            // the expanded view does not shift when they are absent.
            views.setViewVisibility(R.id.collapsed_hot, View.INVISIBLE);
            views.setViewVisibility(R.id.collapsed_close, View.INVISIBLE);
        }

        // The three-argument constructor gives this payload NORMAL priority, while the collapsed
        // images above use HIGH, so Picasso favors the collapsed thumbnails.
        int width = (int) context.getResources().getDimension(R.dimen.expanded_image_height);
        NotificationPayload imageTarget = new NotificationPayload(views,
            R.id.notification_image,
            RecommendationItemUtils.getResizedThumbnailUrl(firstItem, width, layoutConfig.getScreenWidth())
        );

        return new Pair<>(views, imageTarget);
    }

    @NonNull
    private Pair<RemoteViews, List<NotificationPayload>> buildCollapsedImagesRow(NotificationPlacements content,
        MultipleThumbnailsLayout layout) {

        // Caps the row at the layout's maximum. For example, 5 placements with a maximum of 3 give
        // 3 thumbnails, and 2 placements with a maximum of 4 give 2.
        int count = Math.min(content.getPlacements().size(), layout.getCollapsedLayout().getMaxNumberOfItems());

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.collapsed_multiple);
        // Clears any children declared in collapsed_multiple before the per-placement views are
        // appended, so the container holds only the items added below.
        views.removeAllViews(R.id.container_thumbnails);
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        List<NotificationPayload> targets = new ArrayList<>(count);
        // Every item's click intent carries this truncated copy, holding only the placements that
        // are actually shown, while each item's own placement is still read from the full list at
        // the same index.
        ArrayList<TBPlacement> pList = new ArrayList<>(content.getPlacements().subList(0, count));

        int thumbnailSize = (int) context.getResources().getDimension(R.dimen.collapsed_image_height);
        for (int i = 0; i < count; i++) {
            // Passing isExpanded false selects request codes 5100 and 6100 in buildPlacementView,
            // which keeps these intents apart from the expanded row's 5200 and 6200 codes.
            Pair<RemoteViews, NotificationPayload> pair =
                buildPlacementView(content.getPlacements().get(i), pList, i, count, thumbnailSize,
                    false, layout, content.isPreferred(), content.getSubtitle(), content.getBody());
            views.addView(R.id.container_thumbnails, pair.first);
            targets.add(pair.second);
        }
        return new Pair<>(views, targets);
    }

    /**
     * Resources.getLayout and getDrawable throw NotFoundException when an ID no longer resolves,
     * so a single missing layout or a bad icon ID ends the check with false. The show methods turn
     * false into an IllegalStateException, which their own catch reports as a failed SendResult.
     */
    private  boolean resourcesExist(@NonNull Context context, int iconId) {
        try {
            context.getResources().getLayout(R.layout.collapsed_multiple);
            context.getResources().getLayout(R.layout.expanded_multiple);
            context.getResources().getLayout(R.layout.collapsed_single_v1);
            context.getResources().getLayout(R.layout.expanded_single);
            context.getResources().getLayout(R.layout.collapsed_single_default);
            context.getResources().getLayout(R.layout.expanded_item_section);
            context.getResources().getLayout(R.layout.expanded_single_v2);
            context.getResources().getLayout(R.layout.collapsed_strip_read_more_custom);
            context.getResources().getLayout(R.layout.expanded_read_more);
            context.getResources().getLayout(R.layout.collapsed_multiple_item_section);
            context.getResources().getLayout(R.layout.collapsed_multiple_sponsored);
            context.getResources().getLayout(R.layout.collapsed_strip);
            context.getResources().getLayout(R.layout.collapsed_strip_read_more);
            context.getResources().getLayout(R.layout.collapsed_strip_small_image);
            context.getResources().getLayout(R.layout.collapsed_single_sponsored);
            context.getResources().getLayout(R.layout.collapsed_strip_two_rows);
            context.getResources().getLayout(R.layout.collapsed_single_sponsored_alt);
            context.getResources().getLayout(R.layout.expanded_strip_single_item_section);
            context.getResources().getLayout(R.layout.expanded_strip);
            context.getResources().getLayout(R.layout.expanded_strip_read_more);
            context.getResources().getLayout(R.layout.expanded_strip_read_more_no_thumbnails);
            context.getResources().getLayout(R.layout.expanded_strip_small_image);
            context.getResources().getLayout(R.layout.expanded_single_sponsored);
            context.getResources().getLayout(R.layout.expanded_strip_two_rows);
            context.getResources().getLayout(R.layout.expanded_sponsored_alt);

            // The icon ID checked here is the value the callers pass from
            // content.getRepeatCount(), the same value later used as the small icon.
            context.getResources().getDrawable(iconId, null);

            return true;

        } catch (Resources.NotFoundException e) {
            String errorMessage = "doAllResourcesExist: " + e.getMessage();
        }

        return false;
    }

    /**
     * Splits the expanded grid between a left and a right column. For example, 3 gives (1, 2), 5
     * gives (2, 3) and 2 gives (2, 0), which leaves the right column empty. Any value outside 2 to
     * 6 gives (0, 0), so the caller adds no items at all.
     */
    @NonNull
    private Pair<Integer, Integer> getItemCountInRows(@IntRange(from = 2, to = 6) int totalItemCount) {
        int leftCount = 0;
        int rightCount = 0;

        switch (totalItemCount) {
            case 2:
                leftCount = 2;
                break;
            case 3:
                leftCount = 1;
                rightCount = 2;
                break;
            case 4:
                leftCount = 2;
                rightCount = 2;
                break;
            case 5:
                leftCount = 2;
                rightCount = 3;
                break;
            case 6:
                leftCount = 3;
                rightCount = 3;
                break;
            default:
                String errorMessage = "getItemCountInRows: totalItemCount is invalid :" + totalItemCount;
                break;

        }

        return new Pair<>(leftCount, rightCount);
    }

    /**
     * The request code is used twice: as the PendingIntent request code, which keeps intents to
     * the same activity apart, and as a bundle value that lets the activity tell which element was
     * tapped.
     */
    private PendingIntent createActivityPendingIntent(@NonNull Context context, int requestCode,
        @NonNull ArrayList<TBPlacement> placements, @NonNull String collapsedLayout,
        @NonNull String expandedLayout, @NonNull String subscriptionKey, @NonNull String placementName,
        boolean isUserSubscription) {

        Intent intent = new Intent(context, ScheduledNotificationsTransparentActivity.class);
        intent.putExtras(createBundle(requestCode, placements, collapsedLayout, expandedLayout, subscriptionKey, placementName, isUserSubscription));
        return PendingIntentFactory.getActivity(context, requestCode, intent);
    }

    /**
     * Sends the bare state bundle to the receiver. Subscription key and placement name are empty,
     * so createBundle omits both keys, and the user-subscription flag is false.
     */
    private PendingIntent createReceiverPendingIntent(@NonNull Context context, int requestCode,
        @NonNull ArrayList<TBPlacement> placements, @NonNull String collapsedLayout,
        @NonNull String expandedLayout) {

        Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        intent.putExtras(createStateBundle(requestCode, placements, collapsedLayout, expandedLayout));
        return PendingIntentFactory.getBroadcast(context, requestCode, intent);
    }

    /**
     * Same broadcast as createReceiverPendingIntent, plus the hot-item flag. The callers in this
     * class pass content.isLoaded() as that flag.
     */
    private PendingIntent createHotReceiverIntent(@NonNull Context context, int requestCode,
        @NonNull ArrayList<TBPlacement> placements, @NonNull String collapsedLayout,
        @NonNull String expandedLayout, @NonNull Boolean hotNewsPotentiallyExist) {

        Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        Bundle bundle = createStateBundle(requestCode, placements, collapsedLayout, expandedLayout);
        bundle.putBoolean(NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM, hotNewsPotentiallyExist);
        intent.putExtras(bundle);
        return PendingIntentFactory.getBroadcast(context, requestCode, intent);
    }

    /**
     * The final request code is the base plus i, so read-more intents for different positions stay
     * separate. Layout names are written with the enums' toString() rather than
     * getLayoutStringKey(), and the random counter and a read-more flag of true are added on top
     * of the placement bundle.
     */
    private PendingIntent createReadMoreActivityIntent(@NonNull Context context, int requestCode,
        @NonNull TBPlacement placement, int i, @NonNull ArrayList<TBPlacement> list,
        @NonNull ReadMoreLayout layout, @NonNull String randomCounter, @NonNull String subscriptionKey, @NonNull String placementName, boolean isUserSubscription) {

        Intent intent = new Intent(context, ScheduledNotificationsTransparentActivity.class);
        int _requestCode = requestCode + i;
        Bundle bundle = createPlacementBundle(placement, _requestCode, list, layout.getCollapsedLayout().toString(), layout.getExpandedLayout().toString(), subscriptionKey, placementName, isUserSubscription);
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER, randomCounter);
        bundle.putBoolean(NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE, true);
        intent.putExtras(bundle);
        return PendingIntentFactory.getActivity(context, _requestCode, intent);
    }

    /**
     * Built on first use and then reused until cancelPicassoRequestsInternal clears it. The
     * listener turns each failed load into a broadcast to the state receiver with request code
     * 3600, the URI as a string, or "null" when Picasso gives none, and the exception as a
     * Serializable extra.
     */
    @NonNull
    private Picasso getPicassoDefault(){
        if(picassoDefault == null){
            final Picasso.Builder builder = new Picasso.Builder(context);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    String errorMessage = "onImageLoadFailed() called with: uri = [" + uri + "], exception = [" + exception.getMessage() + "]";
                    exception.printStackTrace();
                    Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(INTENT_KEY_REQUEST_CODE, 3600);
                    bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI, uri != null ? uri.toString() : "null");
                    bundle.putSerializable(NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION, exception);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            });
            picassoDefault = builder.build();
        }
        return picassoDefault;
    }


    /**
     * Mirrors getPicassoDefault, but its failure broadcast also sets the read-more flag, so the
     * receiver can tell which kind of notification lost its image. This instance is never cleared
     * in the code shown here.
     */
    @NonNull
    private Picasso getPicassoReadMore(){
        if(picassoReadMore == null){
            final Picasso.Builder builder = new Picasso.Builder(context);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    String errorMessage = "onImageLoadFailed() called with: uri = [" + uri + "], exception = [" + exception.getMessage() + "]";
                    exception.printStackTrace();
                    Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(INTENT_KEY_REQUEST_CODE, 3600);
                    bundle.putBoolean(NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE, true);
                    bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI, uri != null ? uri.toString() : "null");
                    bundle.putSerializable(NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION, exception);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            });
            picassoReadMore = builder.build();
        }
        return picassoReadMore;
    }


    /**
     * Every variant shows the first placement's item and the same collapsed-size thumbnail, and
     * differs only in its layout resource and in which sponsored-label view it shows.
     * buildSponsoredCollapsedViews first hides sponsored_desc, sponsored_text and
     * collapsed_description, and the cases re-show the ones they need.
     */
    private @NonNull Pair<RemoteViews, NotificationPayload> buildSponsoredCollapsedPair(NotificationPlacements content,
        SingleItemLayoutModel.SponsoredLayoutModel layout) {
        RemoteViews views;
        NotificationPayload imageUrl;

        switch (layout.getCollapsedLayout()) {
            // The default variant uses the multi-item sponsored layout and writes the label
            // followed by "  | " into sponsored_text.
            case SponsoredCollapsedLayoutDefault: {
                views = buildSponsoredCollapsedViews(content, layout, 0, R.layout.collapsed_multiple_sponsored);
                imageUrl = createSponsoredCollapsedImageTarget(content, 0, views);
                views.setViewVisibility(R.id.sponsored_desc, View.GONE);
                views.setViewVisibility(R.id.sponsored_text,  View.VISIBLE);
                views.setTextViewText(R.id.sponsored_text, strings.getSponsoredLabel() + "  | ");
                break;
            }
            case SponsoredCollapsedLayout_1: {
                views = buildSponsoredCollapsedViews(content, layout, 0, R.layout.collapsed_strip);
                imageUrl = createSponsoredCollapsedImageTarget(content, 0, views);
                // Variants 1 to 3 hide the branding view and show the branding text in the
                // collapsed description view instead, through setSingleTextRow.
                setSingleTextRow(content, 0, views, R.id.notification_branding, R.id.collapsed_description);
                break;
            }
            case SponsoredCollapsedLayout_2: {
                views = buildSponsoredCollapsedViews(content, layout, 0, R.layout.collapsed_strip_read_more);
                imageUrl = createSponsoredCollapsedImageTarget(content, 0, views);
                setSingleTextRow(content, 0, views, R.id.notification_branding, R.id.collapsed_description);
                break;
            }
            case SponsoredCollapsedLayout_3: {
                views = buildSponsoredCollapsedViews(content, layout, 0, R.layout.collapsed_strip_small_image);
                imageUrl = createSponsoredCollapsedImageTarget(content, 0, views);

                setSingleTextRow(content, 0, views, R.id.notification_branding, R.id.collapsed_description);
                break;
            }
            case SponsoredCollapsedLayout_4: {
                views = buildSponsoredCollapsedViews(content, layout, 0, R.layout.collapsed_single_sponsored);
                imageUrl = createSponsoredCollapsedImageTarget(content, 0, views);
                views.setViewVisibility(R.id.sponsored_text, View.GONE);
                views.setViewVisibility(R.id.sponsored_desc,  View.VISIBLE);
                views.setTextViewText(R.id.sponsored_desc, strings.getSponsoredLabel() + "  | ");
                break;
            }
            // Variant 5 keeps the visibilities set by buildSponsoredCollapsedViews unchanged.
            case SponsoredCollapsedLayout_5: {
                views = buildSponsoredCollapsedViews(content, layout, 0, R.layout.collapsed_strip_two_rows);
                imageUrl = createSponsoredCollapsedImageTarget(content, 0, views);
                break;
            }
            // Variant 6 puts the bare sponsored label, with no separator, in its own sub-text
            // view.
            case SponsoredCollapsedLayout_6: {
                views = buildSponsoredCollapsedViews(content, layout, 0, R.layout.collapsed_single_sponsored_alt);
                imageUrl = createSponsoredCollapsedImageTarget(content, 0, views);
                int subTextId = R.id.sponsored_sub_text;
                views.setViewVisibility(subTextId, View.VISIBLE);
                views.setTextViewText(subTextId, strings.getSponsoredLabel());
                break;
            }
            // An unknown variant throws; showSponsoredNotification catches the exception and
            // reports it as a failed SendResult instead of posting.
            default:
                throw new IllegalArgumentException("Invalid sponsored collapsed layout variant");
        }

        return new Pair<>(views, imageUrl);
    }

    /**
     * Each expanded variant fills title, branding, description and the sponsored label through
     * buildSponsoredExpandedViews and attaches a full-width image target for the first item. Only
     * the default variant and variant 4 then adjust where the sponsored label appears.
     */
    private @NonNull Pair<RemoteViews, NotificationPayload> buildSponsoredExpandedPair(NotificationPlacements content,
        SingleItemLayoutModel.SponsoredLayoutModel layout) {
        RemoteViews views;
        NotificationPayload imageUrl;

        switch (layout.getExpandedLayout()) {
            case SponsoredExpandedLayoutDefault: {
                views = buildSponsoredExpandedViews(content, layout, R.layout.expanded_strip, 0);
                imageUrl = createSponsoredExpandedImageTarget(content, 0, views);
                views.setViewVisibility(R.id.sponsored_desc, View.GONE);
                views.setViewVisibility(R.id.expanded_sponsored_top,  View.VISIBLE);
                views.setTextViewText(R.id.expanded_sponsored_top, strings.getSponsoredLabel() + "  | ");
                views.setTextViewText(R.id.expanded_sponsored_top, "| " + strings.getSponsoredLabel());
                break;
            }
            case SponsoredExpandedLayout_1: {
                views = buildSponsoredExpandedViews(content, layout, R.layout.expanded_strip_read_more, 0);
                imageUrl = createSponsoredExpandedImageTarget(content, 0, views);
                break;
            }
            case SponsoredExpandedLayout_2: {
                views = buildSponsoredExpandedViews(content, layout, R.layout.expanded_strip_read_more_no_thumbnails, 0);
                imageUrl = createSponsoredExpandedImageTarget(content, 0, views);
                break;
            }
            case SponsoredExpandedLayout_3: {
                views = buildSponsoredExpandedViews(content, layout, R.layout.expanded_strip_small_image, 0);
                imageUrl = createSponsoredExpandedImageTarget(content, 0, views);
                break;
            }
            // Variant 4 hides sponsored_text and shows the label as "| " plus the label text in
            // the footer view.
            case SponsoredExpandedLayout_4: {
                views = buildSponsoredExpandedViews(content, layout, R.layout.expanded_single_sponsored, 0);
                imageUrl = createSponsoredExpandedImageTarget(content, 0, views);
                views.setViewVisibility(R.id.sponsored_text, View.GONE);
                views.setTextViewText(R.id.expanded_sponsored_footer, "| " + strings.getSponsoredLabel());
                views.setViewVisibility(R.id.expanded_sponsored_footer,  View.VISIBLE);
                break;
            }
            case SponsoredExpandedLayout_5: {
                views = buildSponsoredExpandedViews(content, layout, R.layout.expanded_strip_two_rows, 0);
                imageUrl = createSponsoredExpandedImageTarget(content, 0, views);
                break;
            }
            case SponsoredExpandedLayout_6: {
                views = buildSponsoredExpandedViews(content, layout, R.layout.expanded_sponsored_alt, 0);
                imageUrl = createSponsoredExpandedImageTarget(content, 0, views);
                break;
            }
            default:
                // As in the collapsed builder, the exception surfaces as a failed SendResult from
                // the caller.
                throw new IllegalArgumentException("Invalid sponsored expanded layout variant");
        }

        return new Pair<>(views, imageUrl);
    }

    /**
     * Turns every collapsed trending variant into a view plus a list of payloads, so the caller
     * can add them to the expanded payload the same way: V1 contributes two payloads, and the
     * other variants contribute one each.
     */
    @NonNull
    private Pair<RemoteViews, List<NotificationPayload>> buildCollapsedPair(NotificationPlacements content,
        SingleItemLayoutModel.TrendingLayoutModel layout) {

        List<NotificationPayload> targets = new ArrayList<>();
        RemoteViews views;

        switch (layout.getCollapsedLayout()) {
            case SingleItemV1: {
                Pair<RemoteViews, List<NotificationPayload>> pair = buildSingleItemV1Pair(content, layout);
                views = pair.first;
                targets.addAll(pair.second);
                break;
            }
            case SingleItemV2: {
                Pair<RemoteViews, NotificationPayload> pair = buildSingleItemV2Pair(content, layout);
                views = pair.first;
                targets.add(pair.second);
                break;
            }
            case SingleDefault: {
                Pair<RemoteViews, NotificationPayload> pair = buildSingleDefaultPair(content, layout);
                views = pair.first;
                targets.add(pair.second);
                break;
            }
            // The SingleTestInvalid variant builds the minimal default_notification_view through
            // buildTestLayoutPair instead of one of the real trending layouts.
            case SingleTestInvalid: {
                Pair<RemoteViews, NotificationPayload> pair = buildTestLayoutPair(content);
                views = pair.first;
                targets.add(pair.second);
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid collapsed layout variant");
        }

        return new Pair<>(views, targets);
    }

    /**
     * Sets no text, only a 64 by 64 pixel circle thumbnail request for the first item.
     */
    private @NonNull Pair<RemoteViews, NotificationPayload> buildTestLayoutPair(NotificationPlacements content) {
        RemoteViews collapsedViews = new RemoteViews(context.getPackageName(), R.layout.default_notification_view);
        TBRecommendationItem item = getItem(content, 0);

        NotificationPayload imageData = new NotificationPayload(collapsedViews, R.id.notification_image_circle, RecommendationItemUtils.getResizedThumbnailUrl(item, 64, 64), Picasso.Priority.HIGH);
        return new Pair<>(collapsedViews, imageData);
    }

    /**
     * Passing empty subscription key and placement name makes createBundle skip those two keys,
     * and the user-subscription flag is always false.
     */
    private Bundle createStateBundle(int requestCode, @NonNull ArrayList<TBPlacement> list, @NonNull String collapedd, @NonNull String expanded) {
        return createBundle(requestCode, list, collapedd, expanded, "", "", false);
    }

    /**
     * Request code, placement list, layout names and the user-subscription flag are always
     * written. The hot-category and placement-name keys are written only for non-empty values,
     * because TextUtils.isEmpty treats null and "" alike, so readers must allow for them being
     * absent.
     */
    private Bundle createBundle(int requestCode, @NonNull ArrayList<TBPlacement> list, @NonNull String collapedd, @NonNull String expanded, @NonNull String subscriptionKey, @NonNull String placementName, boolean isUserSubscription) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_REQUEST_CODE, requestCode);
        bundle.putParcelableArrayList(NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST, list);
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT, collapedd);
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT, expanded);
        bundle.putBoolean(NOTIFICATION_INTENT_EXTRA_KEY_IS_USER_SUBSCRIPTION, isUserSubscription);
        if (!TextUtils.isEmpty(subscriptionKey)) {
            bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_NOTIFICATION_CATEGORY, subscriptionKey);
        }
        if (!TextUtils.isEmpty(placementName)) {
            bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_NOTIFICATION_PLACEMENT_NAME, placementName);
        }
        return bundle;
    }

    /**
     * Targets the transparent activity, not the receiver, with the state bundle plus the hot-item
     * flag. Its only caller in this class, buildTrendingNotification, passes content.isLoaded() as
     * that flag.
     */
    private PendingIntent createHotPendingIntent(@NonNull Context context, int requestCode,
        @NonNull ArrayList<TBPlacement> list, @NonNull String collapedd,
        @NonNull String expanded, @NonNull Boolean isPreferred) {

        Intent hotIntent = new Intent(context, ScheduledNotificationsTransparentActivity.class);
        Bundle hotBundle = createStateBundle(requestCode, list,  collapedd, expanded);
        hotBundle.putBoolean(NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM, isPreferred);
        hotIntent.putExtras(hotBundle);
        return PendingIntentFactory.getActivity(context, requestCode, hotIntent);
    }

    /**
     * The base code plus i gives the final request code, and the hot-item flag is added to the
     * full placement bundle.
     */
    private PendingIntent createHotActivityIntent(@NonNull Context context, int requestCode,
        @NonNull TBPlacement placement, int i, @NonNull ArrayList<TBPlacement> list,
        @NonNull String collapedd, @NonNull String expanded, @NonNull Boolean isPreferred,
        @NonNull String subscriptionKey, @NonNull String placementName, boolean isUserSubscription) {

        Intent intent = new Intent(context, ScheduledNotificationsTransparentActivity.class);
        int _requestCode = requestCode + i;
        Bundle hotBundle = createPlacementBundle(placement,  _requestCode, list, collapedd, expanded, subscriptionKey, placementName, isUserSubscription);
        hotBundle.putBoolean(NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM, isPreferred);
        intent.putExtras(hotBundle);
        return PendingIntentFactory.getActivity(context, _requestCode, intent);
    }

    /**
     * Like createHotActivityIntent without the hot-item flag. createPlacementBundle always writes
     * the placement name and subscription key, even when they are empty.
     */
    private PendingIntent createPlacementActivityIntent(@NonNull Context context, int requestCode,
        @NonNull TBPlacement placement, int i, @NonNull ArrayList<TBPlacement> list, @NonNull String collapedd,
        @NonNull String expanded, @NonNull String subscriptionKey, @NonNull String placementName, boolean isUserSubscription) {

        Intent intent = new Intent(context, ScheduledNotificationsTransparentActivity.class);
        int _requestCode = requestCode + i;
        Bundle bundle = createPlacementBundle(placement,  _requestCode, list, collapedd, expanded, subscriptionKey, placementName, isUserSubscription);
        intent.putExtras(bundle);
        return PendingIntentFactory.getActivity(context, _requestCode, intent);
    }

    void preloadSponsoredImages(TBContent content, SingleItemLayoutModel layout) {

        // load images before showing the notification

        ArrayList<TBPlacement> list = content.getPlacements();
        // Nothing is prefetched when there is at most one placement. Every placement must hold at
        // least one item, because get(0) throws on an empty item list.
        if(list.size() > 1){
            for (TBPlacement placement : list) {
                TBRecommendationItem item = placement.getItems().get(0);

                // For a sponsored item, both sponsored switches must hit a numbered variant 1 to 6
                // to reach continue; a default variant in either switch returns and ends
                // preloading for all remaining placements, and the trending checks below are never
                // reached for sponsored items.
                if(NotificationPresenter.isSponsored(item)){

                    switch (layout.getSponsoredLayout().getCollapsedLayout()){
                        case SponsoredCollapsedLayout_1:
                        case SponsoredCollapsedLayout_2:
                        case SponsoredCollapsedLayout_3:
                        case SponsoredCollapsedLayout_4:
                        case SponsoredCollapsedLayout_5:
                        case SponsoredCollapsedLayout_6: {
                            // Prefetches the same collapsed_image_height by collapsed_image_width
                            // URL that createSponsoredCollapsedImageTarget later requests.
                            int width = (int) context.getResources().getDimension(R.dimen.collapsed_image_width);
                            int height = (int) context.getResources().getDimension(R.dimen.collapsed_image_height);
                            loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, height, width));

                            switch (layout.getSponsoredLayout().getExpandedLayout()){
                                case SponsoredExpandedLayout_1:
                                case SponsoredExpandedLayout_2:
                                case SponsoredExpandedLayout_3:
                                case SponsoredExpandedLayout_4:
                                case SponsoredExpandedLayout_5:
                                case SponsoredExpandedLayout_6: {
                                    int expandedHeight = (int) context.getResources().getDimension(R.dimen.expanded_image_height);
                                    // Prefetches the full-width expanded URL, matching
                                    // createSponsoredExpandedImageTarget, then continues with the
                                    // next placement.
                                    loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, expandedHeight, layoutConfig.getScreenWidth()));
                                    continue;
                                }
                                default:
                                    return;
                            }
                        }
                        default:
                            return;
                    }
                }

                // Non-sponsored items are prefetched at the size their trending collapsed variant
                // later requests. Any other variant returns and stops preloading for the rest of
                // the list.
                switch (layout.getTrendingLayout().getCollapsedLayout()){
                    case SingleItemV1: {
                        int thumbnailSize = (int) context.getResources().getDimension(R.dimen.single_v1_image_size);
                        // Both dimensions come from single_v1_image_size, matching the square
                        // request in buildSingleItemV1Pair.
                        loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, (int) context.getResources().getDimension(R.dimen.single_v1_image_size), thumbnailSize));
                        break;
                    }
                    case SingleItemV2: {
                        int height = (int) context.getResources().getDimension(R.dimen.single_v2_image_height);
                        loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, height, layoutConfig.getScreenWidth()));
                        break;
                    }
                    case SingleDefault: {
                        int width = (int) context.getResources().getDimension(R.dimen.collapsed_image_width);
                        int height = (int) context.getResources().getDimension(R.dimen.collapsed_image_height);
                        loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, height, width));
                        break;
                    }
                    default:
                        return;
                }

                // Only the SingleDefault expanded layout is prefetched here, at
                // expanded_image_height by screen width; any other expanded layout ends the loop
                // with the return below.
                if(layout.getTrendingLayout().getExpandedLayout() == SingleItemLayoutModel.TrendingLayoutModel.TrendingExpandedLayout.SingleDefault){
                    int height = (int) context.getResources().getDimension(R.dimen.expanded_image_height);
                    loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, height, layoutConfig.getScreenWidth()));
                    continue;
                }
                return;
            }
        }

    }

     /**
      * Unlike the sponsored preload, each check here stands on its own and nothing returns early,
      * so every placement's first item is tried at both the collapsed and the expanded read-more
      * sizes.
      */
     void preloadReadMoreImages(TBContent content, ReadMoreLayout layout) {

        // load images before showing the notification

        ArrayList<TBPlacement> list = content.getPlacements();
        if(list.size() > 1){
            for (TBPlacement placement : list) {
                TBRecommendationItem item = placement.getItems().get(0);

                if(layout.getCollapsedLayout() == ReadMoreLayout.ReadMoreCollapsedLayout.ReadMoreCollapsed){
                    int width = (int) context.getResources().getDimension(R.dimen.read_more_collapsed_thumb);
                    int height = (int) context.getResources().getDimension(R.dimen.read_more_collapsed_thumb_height);
                    loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, height, width));
                }

                if(layout.getExpandedLayout() == ReadMoreLayout.ReadMoreExpandedLayout.ReadMoreExpanded){
                    int height = (int) context.getResources().getDimension(R.dimen.read_more_expanded_thumb);
                    loadImageIfPresent(RecommendationItemUtils.getResizedThumbnailUrl(item, height, layoutConfig.getScreenWidth()));
                }

            }
        }
    }

    /**
     * Picasso's fetch() downloads without a target. An empty or null URL is skipped because
     * Picasso rejects an empty path. Preloads always go through the default instance, even for
     * read-more images.
     */
    private void loadImageIfPresent(String url) {
        if( TextUtils.isEmpty(url)){
            // empty url, nothing to load
            return;
        }
        getPicassoDefault().load(url).fetch();
    }

    /**
     * Removes the current notification, whichever layout it uses, since every notification here
     * shares one ID.
     */
    public void disableNotifications(){
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Outcome of a show attempt. In the code shown here, a successful result always carries a null
     * message and a failed result carries a readable reason.
     */
    public static final class SendResult {

        private final boolean success;

        private final String message;

        SendResult(boolean success, String message){

            this.success = success;
            this.message = message;
        }

        String getMessage() {
            return message;
        }

        boolean isSuccess() {
            return success;
        }
    }

    /**
     * Unlike the other show methods, this one is asynchronous and reports through the listener.
     * Failures thrown before the image load starts are caught here, and later outcomes arrive in
     * the callback below. updateSchedulingState is called, but its return value does not gate this
     * path.
     */
    void showNativeNotification(@NonNull final NotificationPlacements content, @NonNull final ManagerListener listener, final boolean isReadMore,
        final boolean isHot) {
        settings.updateSchedulingState();
        try {
            // The same resource check as in the other show methods, thrown so that the catch below
            // reports it.
            if(!resourcesExist(context, content.getRepeatCount())){
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }

            loadNativeNotification(content, new NotificationCallback() {
                @Override
                public void onNotification(Notification notification) {
                    if(notification == null){
                        ScheduledNotificationBuilder.SendResult result = new ScheduledNotificationBuilder.SendResult(false, "Failed to build native notification with error, missing data for creating notification");
                        listener.onResult(result);
                        return;
                    }

                    // Posting happens only once both bitmaps are in hand, so the native
                    // notification, unlike the RemoteViews ones, is never updated with images
                    // after it is shown.
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    ScheduledNotificationBuilder.SendResult result = new ScheduledNotificationBuilder.SendResult(true, null);
                    listener.onResult(result);
                }

                @Override
                public void onFailure(Exception e) {
                    ScheduledNotificationBuilder.SendResult result = new ScheduledNotificationBuilder.SendResult(false, e.getLocalizedMessage());
                    listener.onResult(result);
                }
            }, isReadMore, isHot);
        } catch (Exception e) {
            listener.onResult(new SendResult(false, "Failed to build Native notification, with error " + e.getLocalizedMessage()));
        }
    }

    /**
     * The delete intent (code 4000) and the content intent (code 5000) use the layout key "native"
     * for both collapsed and expanded, so the receiving side can tell this path apart. The content
     * intent is built for the first placement at position 0.
     */
    private void loadNativeNotification(@NonNull final NotificationPlacements content, @NonNull final NotificationCallback callback, final boolean isReadMore,
        final boolean isHot) {

        final PendingIntent intent = createActivityPendingIntent(context, 4000, content.getPlacements(), "native", "native", content.getSubtitle(), content.getBody(), content.isPreferred());
        final PendingIntent intent_a = createPlacementActivityIntent(context, 5000, content.getPlacements().get(0), 0, content.getPlacements(), "native", "native", content.getSubtitle(), content.getBody(), content.isPreferred());

        // The big picture is requested at native_notification_image height and full screen width,
        // for the first item of the first placement.
        int thumbSize = (int) context.getResources().getDimension(R.dimen.native_notification_image);
        String imageUrl =
            RecommendationItemUtils.getResizedThumbnailUrl(content.getPlacements().get(0).getItems().get(0), thumbSize, layoutConfig.getScreenWidth());

        ImageUtils.loadNotificationImage(
            imageUrl,
            new BitmapLoadCallback() {
                @Override
                public void onLoaded(Bitmap mainThumbnail) {
                    final String largeIconUrl = RecommendationItemUtils.getLogoSquare(content.getPlacements().get(0).getItems().get(0));

                    // Read-more notifications with a square logo URL fetch that logo as the large
                    // icon; otherwise the main thumbnail serves as both the big picture and the
                    // large icon.
                    if(isReadMore && !TextUtils.isEmpty(largeIconUrl)){
                        // fetch a separate image for the large icon
                        loadImageAndNotify(content, callback, mainThumbnail, intent, intent_a, largeIconUrl, isHot);
                    } else {

                        Notification notification = buildNotification(content, mainThumbnail, intent, intent_a, mainThumbnail, isHot);
                        if (notification == null) {
                            callback.onFailure(new IllegalStateException("Failed to build Notification"));
                            return;
                        }

                        callback.onNotification(notification);
                    }

                }

                @Override
                public void onError(Exception e) {
                    callback.onFailure(e);
                }
            },
            pictureTargets
        );
    }

    /**
     * The second, nested image load: the downloaded logo becomes the large icon, and any load
     * error goes to the same failure callback.
     */
    private void loadImageAndNotify(@NonNull NotificationPlacements content, @NonNull NotificationCallback callback,
        Bitmap mainThumbnail, PendingIntent intent, PendingIntent intent_a, String imageUrl, boolean isHot) {

        ImageUtils.loadNotificationImage(imageUrl,
            new BitmapLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    Notification notification = buildNotification(content, mainThumbnail, intent, intent_a, bitmap, isHot);
                    if (notification == null) {
                        callback.onFailure(new IllegalStateException("Failed to build Notification"));
                        return;
                    }
                    callback.onNotification(notification);
                }
                @Override
                public void onError(Exception e) {
                    callback.onFailure(e);
                }
            }, pictureTargets);
    }

    /**
     * Returns null unless both bitmaps are present and the title is non-empty. The caller treats
     * null as a build failure.
     */
    private Notification buildNotification(@NonNull NotificationPlacements content,
        @Nullable Bitmap mainThumbnail, @NonNull PendingIntent intent, @NonNull PendingIntent intent_a,
        @Nullable Bitmap badgeSubscriptionImage, boolean isHot) {

        TBRecommendationItem item = content.getPlacements().get(0).getItems().get(0);
        boolean sponsored = NotificationPresenter.isSponsored(item);
        boolean background = content.isPreferred();

        // Hot notifications leave the counter alone. Otherwise a sponsored item resets it to -1
        // and any other item adds one; for example, 2 becomes 3, while a sponsored item after it
        // gives -1 and the next regular item gives 0. This happens before the null check, so a
        // notification that fails to build still moves the counter.
        if (!isHot) {
            if (sponsored) {
                counterStore.setNotificationCounter(-1);
            } else {
                counterStore.setNotificationCounter(counterStore.getNotificationCounter() + 1);
            }
        }

        String read_more_main_title = RecommendationItemUtils.getName(item);
        // When content.isPreferred() is true, the subtitle replaces the item description as the
        // body text.
        String read_more_main_description = background ?
            content.getSubtitle() : RecommendationItemUtils.getDescription(item);

        if (mainThumbnail != null && badgeSubscriptionImage != null && !TextUtils.isEmpty(read_more_main_title)) {
            // The builder posts quietly: no sound, a one-element zero vibration pattern, alert
            // only once, and no auto-cancel, so a tap does not dismiss it. Dismissal fires the
            // delete intent, code 4000.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, NOTIFICATION_CHANNEL)
                .setSmallIcon(content.getRepeatCount())
                .setAutoCancel(false)
                .setSound(null)
                .setContentIntent(intent_a)
                .setContentTitle(read_more_main_title)
                .setContentText(read_more_main_description)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0})
                .setLargeIcon(badgeSubscriptionImage)
                .setDeleteIntent(intent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Sponsored items get the sponsored label as sub-text and a watermark overlay on the
            // big picture. bigLargeIcon(null) hides the large icon while the notification is
            // expanded, for both kinds.
            if (sponsored) {
                notificationBuilder.setSubText(strings.getSponsoredLabel());
                notificationBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                        .bigPicture(applyOverlay(mainThumbnail))
                        .bigLargeIcon(null));
            } else {
                notificationBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                        .bigPicture(mainThumbnail)
                        .bigLargeIcon(null));
            }

            return notificationBuilder.build();
        }

        return null;
    }

    @Nullable
    private Notification buildCollapsedNotification(@NonNull NotificationPlacements content, @NonNull MultipleThumbnailsLayout layout) {
        // Collapsed payloads come first and expanded payloads follow, in one list, so
        // assembleNotification starts every image load for both views.
        Pair<RemoteViews, List<NotificationPayload>> collapsed = buildCollapsedImagesRow(content, layout);
        RemoteViews collapsedViews = collapsed.first;
        List<NotificationPayload> targets = new ArrayList<>(collapsed.second);

        Pair<RemoteViews, List<NotificationPayload>> expandedRow = buildExpandedImagesRow(content, layout);
        RemoteViews expandedViews = expandedRow.first;
        targets.addAll(expandedRow.second);
        String collapedd = layout.getCollapsedLayout().getLayoutStringKey();
        String expanded = layout.getExpandedLayout().getLayoutStringKey();

        // Codes 4000 for the delete intent and 5000 for the content intent are used by every
        // notification kind here. They do not collide in practice because only one notification,
        // under one ID, is ever posted at a time.
        PendingIntent intent = createActivityPendingIntent(context, 4000, content.getPlacements(),  collapedd, expanded, content.getSubtitle(), content.getBody(), content.isPreferred());
        PendingIntent intent_a = createPlacementActivityIntent(context, 5000, content.getPlacements().get(0), 0, content.getPlacements(), collapedd, expanded, content.getSubtitle(), content.getBody(), content.isPreferred());

        return assembleNotification(targets, collapsedViews, expandedViews, content, intent, intent_a, false);
    }

    @Nullable
    private Notification buildSponsoredNotification(@NonNull NotificationPlacements content,
        @NonNull SingleItemLayoutModel.SponsoredLayoutModel layout) {
        // One payload from the collapsed view and one from the expanded view; both show the first
        // placement's item.
        List<NotificationPayload> targets = new ArrayList<>();

        Pair<RemoteViews, NotificationPayload> collapsed = buildSponsoredCollapsedPair(content, layout);
        RemoteViews collapsedViews = collapsed.first;
        targets.add(collapsed.second);

        Pair<RemoteViews, NotificationPayload> expanded = buildSponsoredExpandedPair(content, layout);
        RemoteViews expandedViews = expanded.first;
        targets.add(expanded.second);

        PendingIntent intent = createActivityPendingIntent(context, 4000, content.getPlacements(), layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), content.getSubtitle(), content.getBody(), content.isPreferred());
        PendingIntent intent_a = createPlacementActivityIntent(context, 5000, content.getPlacements().get(0), 0, content.getPlacements(), layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), content.getSubtitle(), content.getBody(), content.isPreferred());

        return assembleNotification(targets, collapsedViews, expandedViews, content, intent, intent_a, false);
    }

    /**
     * Builds and returns the notification with the image views still empty; the caller posts it.
     * Picasso's into(RemoteViews, viewId, notificationId, notification) later re-posts it under
     * NOTIFICATION_ID as each image arrives, so every payload causes one more update of the same
     * notification.
     */
    private Notification assembleNotification(@NonNull final List<NotificationPayload> targets,
        @NonNull RemoteViews collapsedViews, @NonNull RemoteViews expandedViews,
        @NonNull NotificationPlacements content, @NonNull PendingIntent intent,
        @NonNull PendingIntent intent_a, boolean isReadMore) {

        // get data from content
        String contentTitleText = RecommendationItemUtils.getName(content.getPlacements().get(0).getItems().get(0));
        String contentText = RecommendationItemUtils.getDescription(content.getPlacements().get(0).getItems().get(0));

        // check whether any target has an image url
        boolean notificationHasImages = false;
        // A payload's text is its image URL, so this checks whether at least one image will be
        // loaded.
        for(NotificationPayload target : targets){
            if(!TextUtils.isEmpty(target.getText())){
                notificationHasImages = true;
                break;
            }
        }

        // A notification is only abandoned when it has neither a title nor any image URL; an empty
        // title with images, or a title with no images, is still built.
        if(TextUtils.isEmpty(contentTitleText) && !notificationHasImages){
            // no data was provided
            return null;
        }

        Notification notification = new NotificationCompat.Builder(
            context, NOTIFICATION_CHANNEL)
                .setSmallIcon(content.getRepeatCount())
                .setAutoCancel(false)
                .setSound(null)
                .setContentIntent(intent_a)
                .setContentTitle(contentTitleText)
                .setContentText(contentText)
                .setCustomContentView(collapsedViews)
                .setCustomBigContentView(expandedViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0})
                .setDeleteIntent(intent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // The loads start before the caller calls notify. A load that finishes first re-posts
        // through Picasso, and the caller's notify then posts the same notification again, under
        // the same ID.
        for (final NotificationPayload payload : targets) {
            loadTargetIntoNotification(payload, notification, isReadMore);
        }

        return notification;
    }

    private @NonNull Pair<RemoteViews, List<NotificationPayload>> buildExpandedImagesRow(NotificationPlacements content,
        MultipleThumbnailsLayout layout) {

        ArrayList<TBPlacement> list = content.getPlacements();
        // Count is capped by the layout maximum and then split into two columns. For example, 5
        // placements with a maximum of 6 give 2 on the left, indices 0 and 1, and 3 on the right,
        // indices 2 to 4.
        final int count = Math.min(list.size(), layout.getExpandedLayout().getMaxNumberOfItems());
        Pair<Integer, Integer> itemCountInRows = getItemCountInRows(count);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.expanded_multiple);
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        // Both columns are cleared before items are appended, so only the items added below are
        // shown.
        views.removeAllViews(R.id.expanded_strip_left_side);
        views.removeAllViews(R.id.expanded_strip_right_side);

        List<NotificationPayload> imageUrls = new ArrayList<>();
        int maxRowImage = (int) context.getResources().getDimension(R.dimen.expanded_thumbnail_height);

        // placesCount is the column's own item count, so each thumbnail's requested width is the
        // screen width divided by that count, for example 1080 / 2 = 540 pixels on the left and
        // 1080 / 3 = 360 on the right.
        for (int i = 0; i < itemCountInRows.first; i++) {
            Pair<RemoteViews, NotificationPayload> pair = buildPlacementView(
                list.get(i),
                list,
                i,
                itemCountInRows.first,
                maxRowImage,
                true, layout, content.isPreferred(), content.getSubtitle(), content.getBody());

            views.addView(R.id.expanded_strip_left_side, pair.first);
            imageUrls.add(pair.second);
        }

        // With no right-hand items, for instance a count of 2, or a count outside 2 to 6 where
        // both sides are zero, the right column is removed entirely.
        if (itemCountInRows.second == 0) {
            views.setViewVisibility(R.id.expanded_strip_right_side, View.GONE);

        } else {
            // The index i continues from the left column, so the item numbers shown read on, for
            // example 3, 4 and 5 after 1 and 2.
            for (int i = itemCountInRows.first; i < count; i++) {
                Pair<RemoteViews, NotificationPayload> pair = buildPlacementView(
                    list.get(i),
                    list,
                    i,
                    itemCountInRows.second,
                    maxRowImage,
                    true, layout, content.isPreferred(), content.getSubtitle(), content.getBody());

                views.addView(R.id.expanded_strip_right_side, pair.first);
                imageUrls.add(pair.second);
            }
        }
        return new Pair<>(views, imageUrls);
    }

    /**
     * Build the collapsed read more layout
     */
    @NonNull
    private Pair<RemoteViews, NotificationPayload> buildReadMoreCollapsedPair(NotificationPlacements content,
        ReadMoreLayout layout, String randomCounter) {

        // Text comes from the second placement's item and the image from the first, so content
        // must hold at least two placements; with fewer, get(1) throws, and the show method
        // reports that as a failure.
        TBRecommendationItem readMoreItem = getItem(content, 1);
        TBRecommendationItem item = getItem(content, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.collapsed_strip_read_more_custom);
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        views.setTextViewText(R.id.item_title, RecommendationItemUtils.getName(readMoreItem));
        views.setTextViewText(R.id.read_more_description, RecommendationItemUtils.getDescription(readMoreItem));
        // The caller-supplied counter string is displayed as is and also passed on in the tap
        // intent.
        views.setTextViewText(R.id.read_more_counter, randomCounter);
        String more = strings.getStrings().get(layout.getLayoutSpecificProperties().getCollapsedReadMore().getActionTextStringId());
        if(more == null){
            more = strings.getReadMoreLabel();
        }
        views.setTextViewText(R.id.read_more_cta, more);

        int _width = (int) context.getResources().getDimension(R.dimen.read_more_collapsed_thumb);
        int _height = (int) context.getResources().getDimension(R.dimen.read_more_collapsed_thumb);

        NotificationPayload imageUrl = new NotificationPayload(
                views,
                R.id.notification_image,
                RecommendationItemUtils.getResizedThumbnailUrl(item, _height, _width),
                Picasso.Priority.HIGH,
                R.drawable.standin_background
                );

        // The call-to-action opens the activity for the second placement alone. Code 5100 plus
        // offset 0 gives request code 5100.
        int requestCode = 5100;
        ArrayList<TBPlacement> list = new ArrayList<>();
        list.add(content.getPlacements().get(1));
        PendingIntent readMorePendingIntent =
            createReadMoreActivityIntent(context, requestCode, content.getPlacements().get(1), 0, list, layout, randomCounter, content.getSubtitle(), content.getBody(), content.isPreferred());
        views.setOnClickPendingIntent(R.id.read_more_cta, readMorePendingIntent);

        return new Pair<>(views, imageUrl);
    }

    @NonNull
    private Pair<RemoteViews, NotificationPayload> buildPlacementView(TBPlacement placement,
        ArrayList<TBPlacement> placements, int position, int placesCount, int maxSize, boolean isExpanded,
        MultipleThumbnailsLayout layout, boolean isPreferred, String subtitle, String link) {

        // The item is the placement's first item; the caller must pass a placement with at least
        // one item.
        TBRecommendationItem item = placement.getItems().get(0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.expanded_item_section);
        views.setTextViewText(R.id.item_title, RecommendationItemUtils.getName(item));
        views.setTextViewText(R.id.item_branding, RecommendationItemUtils.getBranding(item));
        views.setTextViewText(R.id.item_index, String.valueOf(position + 1));

        int hotRequestCode = 5200;
        int requestCode = 6200;

        // Collapsed items use 5100 and 6100, expanded items 5200 and 6200, so the collapsed and
        // expanded copies of the same item get different PendingIntents.
        if (!isExpanded) {
            hotRequestCode = 5100;
            requestCode = 6100;
        }

        // Only sponsored items show the label, and its intent uses the base code without a
        // position offset, so every sponsored label in one row shares a single PendingIntent; the
        // full placement list travels with it.
        if (NotificationPresenter.isSponsored(item)) {
            PendingIntent intent = createActivityPendingIntent(context, requestCode, placements, layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), subtitle, link, isPreferred);
            views.setViewVisibility(R.id.sponsored_label, View.VISIBLE);
            views.setTextViewText(R.id.sponsored_label, strings.getSponsoredLabel());
            views.setOnClickPendingIntent(R.id.sponsored_label, intent);

        } else {
            views.setViewVisibility(R.id.sponsored_label, View.GONE);
        }

        // The item tap code is the base plus position, for example 5202 for the third expanded
        // item, so each item opens its own placement.
        PendingIntent intent = createPlacementActivityIntent(context, hotRequestCode, placement, position, placements, layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), subtitle, link, isPreferred);
        views.setOnClickPendingIntent(R.id.item_container, intent);

        // The divisor is the number of items in this row. Every caller reaches this line only from
        // a loop that runs when that count is at least one, so it is never zero. The result goes
        // in the width slot of the URL helper, and maxSize in the height slot.
        int heightCount = layoutConfig.getScreenWidth() / placesCount;
        NotificationPayload imageUrl =
            new NotificationPayload(
                views,
                R.id.item_thumbnail,
                RecommendationItemUtils.getResizedThumbnailUrl(item, maxSize, heightCount),
                Picasso.Priority.HIGH
            );

        return new Pair<>(views, imageUrl);
    }

    private @NonNull Pair<RemoteViews, NotificationPayload> buildReadMoreExpandedPair(NotificationPlacements content,
        @NonNull ReadMoreLayout layout, String randomCounter){

        // As in the collapsed read-more view, the text comes from the second placement and the
        // image from the first.
        TBRecommendationItem readMoreItem = getItem(content, 1);
        TBRecommendationItem mainItem = getItem(content, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.expanded_read_more);
        views.setTextViewText(R.id.notification_title, RecommendationItemUtils.getName(readMoreItem));
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        views.setTextViewText(R.id.notification_description, RecommendationItemUtils.getDescription(readMoreItem));

        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        views.setTextViewText(R.id.read_more_counter, randomCounter);

        // Same fallback as the collapsed view: the built-in read-more label is used when the
        // configured key is absent.
        String more = strings.getStrings().get(layout.getLayoutSpecificProperties().getExpandedReadMore().getActionTextStringId());
        if(more == null){
            more = strings.getReadMoreLabel();
        }

        views.setTextViewText(R.id.read_more_cta, more);

        // The tap intent's list holds only the second placement, while the placement extra is the
        // first placement; with offset 0 the request code is 5000.
        ArrayList<TBPlacement> list = new ArrayList<>();
        list.add(content.getPlacements().get(1));
        int requestCode = 5000;
        PendingIntent readMorePendingIntent =
            createReadMoreActivityIntent(context, requestCode, content.getPlacements().get(0), 0, list, layout, randomCounter, content.getSubtitle(), content.getBody(), content.isPreferred());

        views.setOnClickPendingIntent(R.id.read_more_cta, readMorePendingIntent);

        int width = (int) context.getResources().getDimension(R.dimen.expanded_image_height);
        NotificationPayload imageUrl = new NotificationPayload(views
            , R.id.notification_image,
            RecommendationItemUtils.getResizedThumbnailUrl(mainItem, width, layoutConfig.getScreenWidth()),
            Picasso.Priority.HIGH,
            R.drawable.standin_background_4_3
            );

        return new Pair<>(views, imageUrl);
    }

    @Nullable
    private Notification buildReadMoreNotification(@NonNull NotificationPlacements content,
        @NonNull ReadMoreLayout layout, String randomCounter) {

        // Both views come from the read-more builders, which need at least two placements.
        List<NotificationPayload> targets = new ArrayList<>();
        Pair<RemoteViews, NotificationPayload> collapsed = buildReadMoreCollapsedPair(content, layout, randomCounter);
        RemoteViews collapsedViews = collapsed.first;
        targets.add(collapsed.second);

        Pair<RemoteViews, NotificationPayload> expanded = buildReadMoreExpandedPair(content, layout, randomCounter);
        RemoteViews expandedViews = expanded.first;
        targets.add(expanded.second);

        ArrayList<TBPlacement> list = new ArrayList<>();
        list.add(content.getPlacements().get(1));

        // The delete intent goes to the activity through createReadMoreIntent, with only the
        // second placement and the counter; the content intent opens that same placement with the
        // read-more flag set.
        PendingIntent intent = createReadMoreIntent(context, 4000, list, layout, randomCounter);
        PendingIntent intent_a =
            createReadMoreActivityIntent(context, 5000, content.getPlacements().get(1), 0, list, layout, randomCounter, content.getSubtitle(), content.getBody(), content.isPreferred());

        // Passing true makes every image load use the read-more Picasso instance, whose failure
        // broadcasts carry the read-more flag.
        return assembleNotification(targets, collapsedViews, expandedViews, content, intent, intent_a, true);
    }

    /**
     * Hides the first view and shows the placement item's branding in the second. The sponsored
     * builders use it to move the branding text into the collapsed description view.
     */
    private void setSingleTextRow(@NonNull NotificationPlacements content, int position, RemoteViews views, int firstView, int secondView){
        TBRecommendationItem item = getItem(content, position);

        views.setViewVisibility(firstView, View.GONE);
        views.setViewVisibility(secondView, View.VISIBLE);
        views.setTextViewText(secondView, RecommendationItemUtils.getBranding(item));
    }

    /**
     * Fills the views shared by every collapsed sponsored layout and hides the three optional
     * rows, so each variant in buildSponsoredCollapsedPair only needs to turn on what it uses.
     * Views that a given layout does not contain are assumed to be absent from it.
     */
    private RemoteViews buildSponsoredCollapsedViews(@NonNull NotificationPlacements content,
        @NonNull final SingleItemLayoutModel.SponsoredLayoutModel layout, final int index,
        final int layoutId) {

        TBRecommendationItem item = getItem(content, index);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        views.setTextViewText(R.id.notification_title, RecommendationItemUtils.getName(item));
        views.setTextViewText(R.id.notification_branding, RecommendationItemUtils.getBranding(item));
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        views.setTextViewText(R.id.sponsored_label, strings.getSponsoredLabel());
        views.setViewVisibility(R.id.collapsed_description, View.GONE);
        views.setViewVisibility(R.id.sponsored_desc, View.GONE);
        views.setViewVisibility(R.id.sponsored_text, View.GONE);

        String collapedd = layout.getCollapsedLayout().getLayoutStringKey();
        String expanded = layout.getExpandedLayout().getLayoutStringKey();
        // Every sponsored-label view in the collapsed layout shares this single PendingIntent with
        // code 6100, so tapping any of them has the same effect.
        int requestCode = 6100;
        PendingIntent intent = createActivityPendingIntent(context, requestCode, content.getPlacements(),  collapedd, expanded, content.getSubtitle(), content.getBody(), content.isPreferred());

        views.setOnClickPendingIntent(R.id.sponsored_label, intent);
        views.setOnClickPendingIntent(R.id.sponsored_sub_text, intent);
        views.setOnClickPendingIntent(R.id.sponsored_desc, intent);
        views.setOnClickPendingIntent(R.id.sponsored_text, intent);

        return views;
    }

    /**
     * Requests the full screen width at expanded_image_height, using the three-argument payload
     * constructor, which means NORMAL priority and the default background.
     */
    private NotificationPayload createSponsoredExpandedImageTarget(NotificationPlacements content, int step, RemoteViews views) {
        TBRecommendationItem item = getItem(content, step);

        int width = (int) context.getResources().getDimension(R.dimen.expanded_image_height);

        return new NotificationPayload(views,
            R.id.notification_image,
            RecommendationItemUtils.getResizedThumbnailUrl(item, width, layoutConfig.getScreenWidth())
        );
    }

    /**
     * Reads the first item of the placement at the given position. A missing placement or an empty
     * item list throws IndexOutOfBoundsException, which the show methods catch and report.
     */
    private TBRecommendationItem getItem(NotificationPlacements content, int position) {
        return content.getPlacements().get(position).getItems().get(0);
    }

    /**
     * Carries the state bundle, with empty subscription and placement name, plus the random
     * counter, but not the read-more flag set by createReadMoreActivityIntent. Layout names again
     * come from the enums' toString().
     */
    private PendingIntent createReadMoreIntent(@NonNull Context context, int hotRequestCode, @NonNull ArrayList<TBPlacement> list,
        @NonNull ReadMoreLayout layout, String randomCounter) {

        Intent intent = new Intent(context, ScheduledNotificationsTransparentActivity.class);
        Bundle bundle = createStateBundle(hotRequestCode, list, layout.getCollapsedLayout().toString(), layout.getExpandedLayout().toString());
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER, randomCounter);
        intent.putExtras(bundle);
        return PendingIntentFactory.getActivity(context, hotRequestCode, intent);
    }

    /**
     * Requests collapsed_image_height by collapsed_image_width, matching the sponsored collapsed
     * prefetch in preloadSponsoredImages.
     */
    private NotificationPayload createSponsoredCollapsedImageTarget(@NonNull NotificationPlacements content, int step, RemoteViews views) {
        TBRecommendationItem item = getItem(content, step);

        int _width = (int) context.getResources().getDimension(R.dimen.collapsed_image_width);
        int _height = (int) context.getResources().getDimension(R.dimen.collapsed_image_height);

        return new NotificationPayload(views,
            R.id.notification_image,
            RecommendationItemUtils.getResizedThumbnailUrl(item, _height, _width),
            Picasso.Priority.HIGH
        );
    }

    /**
     * Picks the square logo drawable by language: the variant for "es" when the language code is
     * exactly "es", the default logo otherwise. The watermark is composed by
     * ImageUtils.addWatermark onto the given thumbnail.
     */
    public Bitmap applyOverlay(@NonNull Bitmap thumbnailBitmap) {
        String language = strings.getLanguage();
        return ImageUtils.addWatermark(
            thumbnailBitmap, context.getResources().getDrawable(
            "es".equals(language) ?
                R.drawable.taboola_logo_square_es : R.drawable.taboola_logo_square));
    }

    /**
     * Unlike createBundle, every key is always written, including an empty placement name and
     * subscription key, and the tapped placement is added as a Parcelable of its own.
     */
    private Bundle createPlacementBundle(@NonNull TBPlacement placement, int requestCode, @NonNull ArrayList<TBPlacement> list,
        @NonNull String collapedd, @NonNull String expanded, @NonNull String subscriptionKey, @NonNull String placementName, boolean isUserSubscription) {

        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_REQUEST_CODE, requestCode);
        bundle.putParcelable(NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT, placement);
        bundle.putParcelableArrayList(NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST, list);
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT, collapedd);
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT, expanded);
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_NOTIFICATION_PLACEMENT_NAME, placementName);
        bundle.putString(NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_NOTIFICATION_CATEGORY, subscriptionKey);
        bundle.putBoolean(NOTIFICATION_INTENT_EXTRA_KEY_IS_USER_SUBSCRIPTION, isUserSubscription);
        return bundle;
    }

    /**
     * The parameter order here is layout ID before index, the reverse of
     * buildSponsoredCollapsedViews, so check it when adding calls.
     */
    private RemoteViews buildSponsoredExpandedViews(NotificationPlacements content,
        final SingleItemLayoutModel.SponsoredLayoutModel layout, final int layoutId, final int index) {

        TBRecommendationItem item = getItem(content, index);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        views.setTextViewText(R.id.notification_title, RecommendationItemUtils.getName(item));
        views.setTextViewText(R.id.notification_branding, RecommendationItemUtils.getBranding(item));
        views.setTextViewText(R.id.notification_description, RecommendationItemUtils.getDescription(item));
        views.setTextViewText(R.id.notification_top_title, content.getTitle());
        views.setImageViewResource(R.id.notification_icon, content.getRepeatCount());

        views.setTextViewText(R.id.sponsored_label, strings.getSponsoredLabel());
        // Gives the branding line one pixel of top padding in every expanded sponsored layout.
        views.setViewPadding(R.id.notification_branding, 0, 1, 0, 0);

        String collapedd = layout.getCollapsedLayout().getLayoutStringKey();
        String expanded = layout.getExpandedLayout().getLayoutStringKey();

        // Both sponsored labels and the footer share one activity intent with code 6200, separate
        // from the collapsed views' 6100.
        int requestCode = 6200;
        PendingIntent intent = createActivityPendingIntent(context, requestCode, content.getPlacements(),  collapedd, expanded, content.getSubtitle(), content.getBody(), content.isPreferred());

        views.setOnClickPendingIntent(R.id.sponsored_label, intent);
        views.setOnClickPendingIntent(R.id.expanded_sponsored_top, intent);
        views.setOnClickPendingIntent(R.id.expanded_sponsored_footer, intent);

        // The hot and close buttons reuse codes 2200 and 3200 from the trending expanded layout,
        // but here they go through createReceiverPendingIntent and carry no hot-item flag.
        if (content.isVisible()) {
            int hotRequestCode = 2200;
            PendingIntent hotReceiverIntent =
                createReceiverPendingIntent(context, hotRequestCode, content.getPlacements(),  collapedd, expanded);
            int requestCode_a = 3200;
            PendingIntent receiverIntent =
                createReceiverPendingIntent(context, requestCode_a, content.getPlacements(),  collapedd, expanded);

            views.setOnClickPendingIntent(R.id.collapsed_hot, hotReceiverIntent);
            views.setOnClickPendingIntent(R.id.collapsed_close, receiverIntent);
        } else {
            views.setViewVisibility(R.id.collapsed_hot, View.INVISIBLE);
            views.setViewVisibility(R.id.collapsed_close, View.INVISIBLE);
        }


        return views;
    }

    private void loadTargetIntoNotification(NotificationPayload payload, Notification notification, boolean isReadMore) {

        // The Picasso instance decides which failure broadcast is sent: the read-more one also
        // sets the read-more flag.
        Picasso picasso = isReadMore ? getPicassoReadMore() : getPicassoDefault();

        RequestCreator creator;
        String uri = payload.getText();

        // With no URL, the payload's background drawable is loaded directly; with a URL, the same
        // drawable is shown only if the download fails. Either way, the image view ends up filled.
        if (TextUtils.isEmpty(uri)) {
            creator = picasso.load(payload.getBackground());
            creator.priority(payload.getPriority());

        } else {
            creator = picasso.load(uri);
            creator.priority(payload.getPriority());
            creator.error(payload.getBackground());
        }

        // Picasso updates the view inside the RemoteViews and re-posts the notification under
        // NOTIFICATION_ID once the bitmap is ready.
        creator.into(payload.getViews(), payload.getViewId(), NOTIFICATION_ID, notification);
    }

    ScheduledNotificationBuilder.SendResult showCollapsedNotification(@NonNull NotificationPlacements content, @NonNull MultipleThumbnailsLayout layout) {
        // A true return means notifications are blocked for the app or the channel, and nothing is
        // built.
        if (settings.updateSchedulingState()) {
            return new ScheduledNotificationBuilder.SendResult(false, "User has blocked notifications for app or channel");
        }

        try {
            if(!resourcesExist(context, content.getRepeatCount())){
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }

            // The layout JSON is stored and the before-render event sent before building, so both
            // happen even when building later fails or returns null.
            final String notificationData = layout.buildLayoutJson(
                    layout.getCollapsedLayout().getLayoutStringKey(),
                    layout.getExpandedLayout().getLayoutStringKey()
            );

            counterStore.setLastNotificationLayout(notificationData);
            notificationState.sendBeforeRenderEvent(content, layout.toJsonString());

            Notification notification = buildCollapsedNotification(content, layout);
            if(notification == null){
                // missing data for creating notification
                return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Notification with error: missing data for creating notification");
            }

            // Posts the notification at once, with empty image views; Picasso fills them in and
            // re-posts as each image loads.
            notificationManager.notify(NOTIFICATION_ID, notification);
            return new ScheduledNotificationBuilder.SendResult(true, null);

        } catch (Exception e) {
            return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Notification with error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same flow as showCollapsedNotification, for the sponsored layouts. An unknown variant throws
     * inside the try and comes back as a failed result.
     */
    ScheduledNotificationBuilder.SendResult showSponsoredNotification(@NonNull NotificationPlacements content, @NonNull SingleItemLayoutModel.SponsoredLayoutModel sponsoredLayoutModel) {
        if(settings.updateSchedulingState()){
            return new ScheduledNotificationBuilder.SendResult(false, "User has blocked notifications for app or channel");
        }

        try {
            if(!resourcesExist(context, content.getRepeatCount())){
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }

            final String notificationData = sponsoredLayoutModel.buildLayoutJson(
                sponsoredLayoutModel.getCollapsedLayout().getLayoutStringKey(),
                sponsoredLayoutModel.getExpandedLayout().getLayoutStringKey()
            );

            counterStore.setLastNotificationLayout(notificationData);
            notificationState.sendBeforeRenderEvent(content, sponsoredLayoutModel.toJsonString());

            Notification notification = buildSponsoredNotification(content, sponsoredLayoutModel);
            if(notification == null){
                // missing data for creating notification
                return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Sponsored notification with error: missing data for creating notification");
            }

            notificationManager.notify(NOTIFICATION_ID, notification);
            return new ScheduledNotificationBuilder.SendResult(true, null);

        } catch (Exception e) {
            return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Sponsored notification with error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same flow for the trending layouts; the build reads the first placement, which must exist.
     */
    ScheduledNotificationBuilder.SendResult showTrendingNotification(@NonNull NotificationPlacements content, @NonNull SingleItemLayoutModel.TrendingLayoutModel layoutModel) {
        if(settings.updateSchedulingState()){
            return new ScheduledNotificationBuilder.SendResult(false, "User has blocked notifications for app or channel");
        }

        try {
            if(!resourcesExist(context, content.getRepeatCount())){
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }

            final String notificationData = layoutModel.buildLayoutJson(
                layoutModel.getCollapsedLayout().getLayoutStringKey(),
                layoutModel.getExpandedLayout().getLayoutStringKey()
            );

            counterStore.setLastNotificationLayout(notificationData);
            notificationState.sendBeforeRenderEvent(content, layoutModel.toJsonString());

            Notification notification = buildTrendingNotification(content, layoutModel);
            if(notification == null){
                // missing data for creating notification
                return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Trending notification with error: missing data for creating notification");
            }

            notificationManager.notify(NOTIFICATION_ID, notification);
            return new ScheduledNotificationBuilder.SendResult(true, null);

        } catch (Exception e) {
            return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Trending notification with error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same flow for the read-more layouts. randomArgument is shown as the counter text and passed
     * on in the read-more intents; content needs at least two placements.
     */
    ScheduledNotificationBuilder.SendResult showReadMoreNotification(@NonNull NotificationPlacements content, ReadMoreLayout layoutModel, String randomArgument) {
        if(settings.updateSchedulingState()){
            return new ScheduledNotificationBuilder.SendResult(false, "User has blocked notifications for app or channel");
        }

        try {
            if(!resourcesExist(context, content.getRepeatCount())){
                throw new IllegalStateException("Not all resource files exist (is the app being updated?)");
            }

            final String notificationData = layoutModel.buildLayoutJson(
                layoutModel.getCollapsedLayout().getLayoutStringKey(),
                layoutModel.getExpandedLayout().getLayoutStringKey());

            counterStore.setLastNotificationLayout(notificationData);
            notificationState.sendBeforeRenderEvent(content, layoutModel.toJsonString());

            Notification notification = buildReadMoreNotification(content, layoutModel, randomArgument);
            if(notification == null){
                // missing data for creating notification
                return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Read More Notification with error: missing data for creating notification");
            }

            notificationManager.notify(NOTIFICATION_ID, notification);
            return new ScheduledNotificationBuilder.SendResult(true, null);

        } catch (Exception e) {
            return new ScheduledNotificationBuilder.SendResult(false, "Failed to build Notification with error: " + e.getLocalizedMessage());
        }
    }

    @Nullable
    private Notification buildTrendingNotification(@NonNull NotificationPlacements content,
        @NonNull SingleItemLayoutModel.TrendingLayoutModel layout) {

        // The collapsed builder may return one or two payloads, so they are copied into a mutable
        // list before the expanded payload is added.
        Pair<RemoteViews, List<NotificationPayload>> collapsed = buildCollapsedPair(content, layout);
        RemoteViews collapsedViews = collapsed.first;
        List<NotificationPayload> targets = new ArrayList<>(collapsed.second);

        Pair<RemoteViews, NotificationPayload> expanded = buildExpandedPair(content, layout);
        RemoteViews expandedViews = expanded.first;
        targets.add(expanded.second);

        // Both intents go to the activity with content.isLoaded() as the hot-item flag. The
        // content intent opens the first placement, code 5000 plus 0.
        PendingIntent intent = createHotPendingIntent(context, 4000, content.getPlacements(), layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), content.isLoaded());
        PendingIntent intent_a = createHotActivityIntent(context, 5000, content.getPlacements().get(0), 0, content.getPlacements(), layout.getCollapsedLayout().getLayoutStringKey(), layout.getExpandedLayout().getLayoutStringKey(), content.isLoaded(), content.getSubtitle(), content.getBody(), content.isPreferred());

        return assembleNotification(targets, collapsedViews, expandedViews, content, intent, intent_a, false);
    }

    /**
     * Always builds the single expanded layout, whatever expanded variant the model names, and
     * returns its view and payload unchanged.
     */
    @NonNull
    private Pair<RemoteViews, NotificationPayload> buildExpandedPair(@NonNull NotificationPlacements content,
        @NonNull SingleItemLayoutModel.TrendingLayoutModel layout) {

        Pair<RemoteViews, NotificationPayload> expanded = buildExpandedSinglePair(content, layout);
        RemoteViews expandedViews = expanded.first;
        NotificationPayload payload = expanded.second;
        return new Pair<>(expandedViews, payload);
    }

    private void createNotificationChannel() {
        // NotificationChannel exists only on Oreo and later. Creating a channel whose ID is
        // already registered does not reset settings the user has changed; on Android this call
        // only updates values such as the name.
        if(PlusUtils.isOreoOrLater() ) {
            String channelName = NOTIFICATION_CHANNEL;
            // Default importance with sound, vibration and lights off, so the channel alerts
            // silently, matching the builders' null sound and zero vibration.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static class NotificationPayload {
        private final int viewId;

        private final RemoteViews views;

        private String text;

        private Picasso.Priority priority;

        private int background = R.drawable.standin_background_3_2;

        /**
         * The three-argument form gives NORMAL priority; the builders use it for the full-width
         * expanded images.
         */
        private NotificationPayload(RemoteViews views, int viewId, String text) {
            this.views = views;
            this.viewId = viewId;
            this.text = text;
            this.priority = Picasso.Priority.NORMAL;
        }

        NotificationPayload(RemoteViews views, int viewId, String text, Picasso.Priority normal) {
            this.views = views;
            this.viewId = viewId;
            this.text = text;
            this.priority = normal;
        }

        NotificationPayload(RemoteViews views, int viewId, String text, Picasso.Priority normal, int background) {
            this(views, viewId, text, normal);
            this.background = background;
        }

        private int getViewId() {
            return viewId;
        }

        private RemoteViews getViews() {
            return views;
        }

        private String getText() {
            return text;
        }

        int getBackground() {
            return background;
        }

        Picasso.Priority getPriority() {
            return priority;
        }
    }
}
