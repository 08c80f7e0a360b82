/*
 * Turns a BeltaraNotificationObject into a posted Android notification, either as a single
 * notification or as a paged multi-message notification. A single notification gets custom
 * collapsed and expanded RemoteViews and action buttons defined by a JSON array. A multi-message
 * notification has previous and next arrows that fire broadcasts carrying the message list and a
 * target page index. Both paths resolve a channel, build PendingIntents whose target (broadcast
 * receiver or activity) depends on the app's target SDK, apply colors, sound and vibration from
 * the object or from app resources, and end in showNotification. An instance caches its first
 * loaded icon and big image, and messageCount, taken from the list size, drives the wrap-around of
 * the arrow indices.
 */
package com.beltara.hoood.notifications;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.BeltaraNotificationActivity;
import com.beltara.hoood.PreferenceStore;
import com.beltara.hoood.HoodApi;
import com.beltara.hoood.IntResourceIds;
import com.beltara.hoood.DrawableResources;
import com.beltara.hoood.ViewIdResources;
import com.beltara.hoood.LayoutResources;
import com.beltara.hoood.StringResourceIds;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRenderer {
    public static final String TAG = "b";
    /**
     * Assigned in showNotification right before cancelStoredNotification runs, which reads it to
     * cancel older notifications; it stays null until the first post through this instance.
     */
    private NotificationManager notificationManager;
    private final Context context;
    /**
     * Both this and packageName stay null when the constructor gets a null context, so
     * getResourceId, getNotificationColor and setTextColorFromConfig, which read them without a
     * context check, need a non-null context.
     */
    private Resources resources;
    private String packageName;
    /**
     * First bitmaps loaded through getCachedIcon and getCachedBigImage; once non-null they are
     * returned for every later URL, so a second render through the same instance shows the images
     * of the first.
     */
    private Bitmap cachedIcon, cachedBigImage;
    
    /**
     * Number of pages in the current multi-message list, used as the modulus for the arrow
     * indices; set by createMultiMessageNotification and refreshed by getMessageAt whenever a list
     * is read from a bundle, and zero before either runs.
     */
    private int messageCount;

    /**
     * A null context is accepted; resources and packageName are then left unset.
     */
    public NotificationRenderer(Context context) {
        this.context = context;
        if (context != null) {
            resources = context.getResources();
            packageName = NotificationHelper.getPackageName(this.context);
        }
    }

    /**
     * Prefers an id stored in the bundle under .BELTARA_NOTIFICATION_ID, otherwise the object's
     * getImportance value serves as the id. For example, a bundle holding 12 yields 12 whatever
     * the object says, and an empty bundle with an object whose importance is 3 yields 3.
     */
    private int getNotificationId(Bundle bundle, BeltaraNotificationObject beltaraNotificationObject) {
        return bundle.containsKey(".BELTARA_NOTIFICATION_ID") ? bundle.getInt(".BELTARA_NOTIFICATION_ID") : beltaraNotificationObject.getImportance();
    }

    private PendingIntent createPendingIntent(int notificationId, Intent intent) {
        return createPendingIntent(notificationId, intent, false);
    }


    /**
     * Request code 0 is replaced by a fresh random int, so such intents do not land on one shared
     * PendingIntent; any other id is used as the request code unchanged. A broadcast is used when
     * isBroadcast is set or when the app targets below Android 12 (S); otherwise an activity
     * PendingIntent is made, matching the component that createIntent picks for the same case.
     */
    private PendingIntent createPendingIntent(final int notificationId, final Intent intent, boolean isBroadcast) {
        if (isBroadcast || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(
                    context, notificationId == 0 ? new Random().nextInt() : notificationId,
                    intent,
                    getPendingIntentFlags(26));
        }
        return PendingIntent.getActivity(
                context, notificationId == 0 ? new Random().nextInt() : notificationId,
                intent,
                getPendingIntentFlags(26));
    }

    /**
     * On API 23 and above this always returns FLAG_IMMUTABLE with FLAG_UPDATE_CURRENT and ignores
     * the argument, so a passed FLAG_ONE_SHOT is dropped there; a later message under the same
     * request code replaces the extras of the earlier PendingIntent. Below 23, the value 26 acts as
     * a marker meaning "no flags" and maps to 0; any other value passes through unchanged.
     */
    private int getPendingIntentFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return flags == 26 ? 0 : flags;
    }

    
    /**
     * Builds the click intent for the action button at index buttonId in the JSON array: index 0
     * maps to the YES action, 1 to NO and every later index to CUSTOM. Only the YES button carries
     * the whole notification object; every button carries its actions string and url, which are
     * empty strings when the JSON entry lacks them. Returns null without a context.
     */
    private PendingIntent createButtonActionIntent(int notificationId, int buttonId, BeltaraNotificationObject beltaraNotificationObject, String actions, String url) {
        Logger.debug(TAG, "getPendingIntentForButtonClickAction() called with: notificationId = [" + notificationId + "], index = [" + buttonId + "], singleAction = [" + actions + "], url = [" + url + "]");
        if (context != null) {
            final Intent intent = createDefaultIntent();
            String postfix = buttonId == 0 ? ".BELTARA_NOTIFICATION_BUTTON_ACTION_YES" : (buttonId == 1 ? ".BELTARA_NOTIFICATION_BUTTON_ACTION_NO" : ".BELTARA_NOTIFICATION_BUTTON_ACTION_CUSTOM");
            intent.setAction(NotificationHelper.getPackagePrefix(context) + postfix);
            intent.putExtra(".BELTARA_NOTIFICATION_ID", notificationId);

            if (buttonId == 0) {
                intent.putExtra("beltara_object", beltaraNotificationObject);
            }

            intent.putExtra("actions", actions);

            intent.putExtra("url", url);

            // The buttons from the third on share one action, so each gets a random request code
            // (id 0) and its own PendingIntent.
            return createPendingIntent(buttonId > 1 ? 0 : notificationId, intent);
        }
        return null;
    }


    /**
     * Builds the broadcast fired by a multi-message arrow. It writes the direction (1 for
     * previous, 2 for next at the call sites) and the target index into the caller's bundle before
     * attaching it, so that bundle is changed and getMessageIndex on it afterwards returns the
     * last index written; both style builders read the current index before calling this.
     */
    private PendingIntent createMultiMessageIntent(Context context, final Bundle bundle, int index, int messageAction) {
        if (this.context != null) {
            // The component class is set on the context parameter while the action prefix comes
            // from this.context; every call site passes this.context for both.
            final Intent intent = new Intent(NotificationHelper.getPackagePrefix(this.context) + ".BELTARA_NOTIFICATION_ACTION_MULTI_MESSAGE").setClass(context, BeltaraNotificationActions.class);
            bundle.putInt("beltara_m_m_direction", messageAction);
            bundle.putInt("beltara_m_m_index", index);
            intent.putExtra("beltara_m_m_extras", bundle);
            // A fresh random request code per call keeps the previous and next intents apart even
            // though they share action and component.
            return PendingIntent.getBroadcast(context, new Random().nextInt(), intent, getPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT));
        }
        return null;
    }

    /**
     * Goes through the drawable fallback chain in getResourceId, so an app without beltara_nc_icon
     * still gets a small icon id from the later fallbacks.
     */
    private int getIconResourceId() {
        return getResourceId("beltara_nc_icon", "drawable");
    }

    private Uri getSoundUri(BeltaraNotificationObject beltaraNotificationObject) {
        if (beltaraNotificationObject.getSilent() == 1)
            return null;

        int soundId = getResourceId(beltaraNotificationObject.getSound(), "raw");
        return soundId == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse("android.resource://" +
                packageName + "/" + soundId);
    }

    /**
     * Only a value starting with "#" is parsed as a color; Color.parseColor throws on a malformed
     * one. Otherwise the app's "beltara_nc_name_color" resource is used, or 0 if the app defines
     * none.
     */
    private int getNotificationColor(String customColorHex) {
        if (customColorHex.equals("") || customColorHex.length() == 0 || !customColorHex.startsWith("#"))

        {
            final int notificationBackgroundColorId = resources.getIdentifier("beltara_nc_name_color", "color", packageName);
            return notificationBackgroundColorId != 0 ? resources.getColor(notificationBackgroundColorId) : 0;
        }

        return Color.parseColor(customColorHex);
    }

    /**
     * Vibrates only when silent is exactly 0, while getSoundUri mutes only on exactly 1, so a
     * silent value of 2 keeps the sound but drops the vibration.
     */
    private long[] getVibrationPattern(BeltaraNotificationObject beltaraNotificationObject) {
        return beltaraNotificationObject.getSilent() == 0 ? beltaraNotificationObject.getVibratePattern() : null;
    }


    /**
     * From Android 8 (O) the check is per channel: an empty id counts as disabled, a channel not
     * yet created counts as enabled (createNotificationChannel creates it with default importance
     * on first post), and an existing channel is enabled unless its importance is none. Below O
     * there are no channels, so the app-wide switch alone decides.
     */
    private static boolean isChannelEnabled(Context context, @Nullable String channel) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channel)) {
                return false;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            @SuppressLint("InlinedApi") NotificationChannel notificationChannel =
                    manager.getNotificationChannel(channel);
            if (notificationChannel == null) {
                return true;
            }
            @SuppressLint("InlinedApi") int importance = notificationChannel.getImportance();
            return importance != NotificationManager.IMPORTANCE_NONE;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Both custom views are built first so colorNotificationIfNeeded can recolor their text, then
     * the click and delete PendingIntents keyed by notificationId, then the channel and the common
     * properties, and last one action button per entry of the object's JSON action array. Sound
     * and vibration set on the builder matter below O; from O on the channel's own settings apply.
     */
    private NotificationCompat.Builder buildNotification(int notificationId, BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(TAG, "buildNotification() notificationId: " + notificationId);

        final RemoteViews collapsedView = buildCollapsedView(beltaraNotificationObject);
        final RemoteViews expandedView = buildExpandedView(beltaraNotificationObject);

        colorNotificationIfNeeded(collapsedView, expandedView);

        final PendingIntent intentToFire = createContentIntent(notificationId, beltaraNotificationObject);
        final PendingIntent deleteResult = createDeleteIntent(notificationId);

        // Setup the basic properties
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createNotificationChannel(beltaraNotificationObject))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentTitle(beltaraNotificationObject.getTitle())
                .setSmallIcon(getIconResourceId())
                .setAutoCancel(true)
                .setColor(getNotificationColor(beltaraNotificationObject.getSubtitle()))
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setContentIntent(intentToFire)
                .setDeleteIntent(deleteResult)
                .setOnlyAlertOnce(true)
                .setSound(getSoundUri(beltaraNotificationObject))
                .setVibrate(getVibrationPattern(beltaraNotificationObject));

        // getAction holds a JSON array such as
        // [{"title":"Yes","action":"a"},{"title":"Later","url":"u"}]; that example adds a YES
        // button with action a and an empty url, then a NO button with an empty action and url u.
        if (beltaraNotificationObject.getAction().length() > 0) {
            try {
                JSONArray actions = new JSONArray(beltaraNotificationObject.getAction());

                for (int intActions = 0; intActions < actions.length(); intActions++) {

                    String title = actions.getJSONObject(intActions).has("title") ? actions.getJSONObject(intActions).getString("title") : "";
                    String action = actions.getJSONObject(intActions).has("action") ? actions.getJSONObject(intActions).getString("action") : "";
                    String url = actions.getJSONObject(intActions).has("url") ? actions.getJSONObject(intActions).getString("url") : "";

                    final PendingIntent buttonIntent = createButtonActionIntent(notificationId, intActions, beltaraNotificationObject, action, url);
                    builder.addAction(DrawableResources.defaultIcon, title, buttonIntent);
                }

            } catch (JSONException e) {
                // A malformed entry ends the loop, but buttons added before it stay on the builder
                // and the notification is still built.
                e.printStackTrace();
            }
        }
        return builder;
    }


    /**
     * Renders one page of a multi-message notification; the third parameter is the page index.
     * When no object is given, the page is read from the bundle's list at that index, which also
     * refreshes messageCount. Any failure, including an out-of-range index, is logged and reported
     * here instead of being thrown.
     */
    private void renderMultiMessageNotification(Bundle bundleExtras, BeltaraNotificationObject beltaraNotificationObject, int multiMessageAction) {
        Logger.debug(TAG, "renderMultiMessageNotification() called with: position = [" + multiMessageAction + "]");
        try {
            if (beltaraNotificationObject == null) {
                beltaraNotificationObject = getMessageAt(bundleExtras, multiMessageAction);
            }

            if (beltaraNotificationObject == null) {
                Logger.error("BeltaraNotificationObject not created!");
                return;
            }

            // Tracks only when tracking is enabled and the tracker string is a valid URL, so an
            // empty tracker is skipped; this runs before the context check.
            if (!BeltaraHoood.notification().isTrackingDisabled() && URLUtil.isValidUrl(beltaraNotificationObject.getImpressionTracker())) {
                HoodApi.getTracker(beltaraNotificationObject.getImpressionTracker());
            }

            if (context == null) return;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createNotificationChannel(beltaraNotificationObject)).setAutoCancel(true);

            // The id comes from the bundle, which createMultiMessageBundle fills from the first
            // list item, so every page reuses one id and replaces the previous page in place.
            final int notificationId = getNotificationId(bundleExtras, beltaraNotificationObject);

            // Request code 0 becomes a random code in createPendingIntent, so each page gets its
            // own click PendingIntent carrying that page's object.
            builder.setContentIntent(createContentIntent(0, beltaraNotificationObject));
            builder.setDeleteIntent(createDeleteIntent(notificationId));

            builder.setSmallIcon(getIconResourceId());
            builder.setContentTitle(beltaraNotificationObject.getTitle());
            builder.setContentText(beltaraNotificationObject.getDescription());

            builder.setColor(getNotificationColor(beltaraNotificationObject.getSubtitle()));

            applyStyle(beltaraNotificationObject, bundleExtras, builder);


            // Passing true skips cancelStoredNotification, so paging never touches the stored
            // id-to-tag map.
            showNotification(builder, notificationId, beltaraNotificationObject, true);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        }
    }


    /**
     * Fills the multi-message view ids shared by the collapsed and expanded layouts: the title
     * color comes from getBigText and the text color from getFooter, each falling back to the
     * app's color resources, and the image slot gets the placeholder drawable when no bitmap is
     * supplied.
     */
    private void populateNotificationViews(RemoteViews contentView, BeltaraNotificationObject beltaraNotificationObject, Bitmap bigImagePart) {
        final String contentTitle = beltaraNotificationObject.getTitle();
        final String contentDescription = beltaraNotificationObject.getDescription();

        contentView.setTextViewText(ViewIdResources.multiMessageTitle, contentTitle);
        setTextColorFromConfig(contentView, ViewIdResources.multiMessageTitle, beltaraNotificationObject.getBigText(), "beltara_nc_title_color");
        contentView.setTextViewText(ViewIdResources.multiMessageText, contentDescription);
        setTextColorFromConfig(contentView, ViewIdResources.multiMessageText, beltaraNotificationObject.getFooter(), "beltara_nc_text_color");

        if (bigImagePart == null) {
            contentView.setImageViewResource(ViewIdResources.multiMessageImage, DrawableResources.placeholderImage);
        } else {
            contentView.setImageViewBitmap(ViewIdResources.multiMessageImage, bigImagePart);
        }
    }

    /**
     * Collapsed view of a page: its layout follows getPriority through createContentView, and its
     * image slot takes the bitmap from getCachedIcon, which ignores the page's own icon URL once
     * something is cached.
     */
    private void applyCustomContentView(Context context, NotificationCompat.Builder builder, BeltaraNotificationObject beltaraNotificationObject) {
        if (context != null) {
            RemoteViews contentView = createContentView(context, beltaraNotificationObject);
            final Bitmap bigImagePart = getCachedIcon(beltaraNotificationObject.getIcon());
            populateNotificationViews(contentView, beltaraNotificationObject, bigImagePart);
            setIndicator(contentView, beltaraNotificationObject);
            builder.setCustomContentView(contentView);
        }

    }

    /**
     * Each arrow is resolved in three steps: a value that isBeltaraKey accepts is looked up as a
     * drawable name; otherwise it is loaded as a bitmap URL without placeholder; if that yields
     * nothing, the built-in arrow drawable name is used, which getResourceId maps to the bundled
     * arrow when the app lacks it. An exception here is swallowed, so the page still posts.
     */
    private void setNavigationArrows(RemoteViews contentView, BeltaraNotificationObject beltaraNotificationObject) {
        try {
            if (beltaraNotificationObject.isBeltaraKey(beltaraNotificationObject.getPreviousMessage())) {
                    final int arrowIndicator = getResourceId(beltaraNotificationObject.getPreviousMessage(), "drawable");
                    contentView.setImageViewResource(ViewIdResources.arrowPrevious,
                        arrowIndicator);
            } else {
                    Bitmap bitmap = loadBitmapOrDefault(beltaraNotificationObject.getPreviousMessage(), 0, false);
                if (bitmap != null) {
                    contentView.setImageViewBitmap(ViewIdResources.arrowPrevious,
                            bitmap);
                }else {
                    final int arrowIndicator = getResourceId("beltara_multimessage_arrow_previous", "drawable");
                    contentView.setImageViewResource(ViewIdResources.arrowPrevious,
                            arrowIndicator);

                }
            }

             if (beltaraNotificationObject.isBeltaraKey(beltaraNotificationObject.getNextMessage())) {
                 final int arrowIndicator = getResourceId(beltaraNotificationObject.getNextMessage(), "drawable");
                 contentView.setImageViewResource(ViewIdResources.arrowNext,
                         arrowIndicator);
            }else {
                Bitmap bitmap = loadBitmapOrDefault(beltaraNotificationObject.getNextMessage(), 0, false);
                if (bitmap != null) {
                    contentView.setImageViewBitmap(ViewIdResources.arrowNext,
                            bitmap);
                }else {
                    final int  arrowIndicator = getResourceId("beltara_multimessage_arrow_next", "drawable");
                    contentView.setImageViewResource(ViewIdResources.arrowNext,
                            arrowIndicator);
                }

            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same three-step resolution as the arrows, driven by getBigImage, for the page indicator.
     * Unlike setNavigationArrows it catches nothing, so an exception reaches the catch in
     * renderMultiMessageNotification.
     */
    private void setIndicator(RemoteViews contentView, BeltaraNotificationObject beltaraNotificationObject) {

            if (beltaraNotificationObject.isBeltaraKey(beltaraNotificationObject.getBigImage())) {
                final int indicator = getResourceId(beltaraNotificationObject.getBigImage(), "drawable");
                contentView.setImageViewResource(ViewIdResources.multiMessageIndicator,
                    indicator);
        }else {
                Bitmap indicatorBitmap = loadBitmapOrDefault(beltaraNotificationObject.getBigImage(), 0, false);
                if (indicatorBitmap != null) {
                    contentView.setImageViewBitmap(ViewIdResources.multiMessageIndicator,
                        indicatorBitmap);
                }else {
                    final int indicator = getResourceId("beltara_multimessage_indicator", "drawable");
                    contentView.setImageViewResource(ViewIdResources.multiMessageIndicator,
                        indicator);
                }

        }
    }

    /**
     * The previous and next arrows become notification actions 0 and 1, both shown in the compact
     * view and tied to the app's media session. messageCount must be set first; with current index
     * 0 and three pages, previous targets (0 - 1 + 3) % 3 = 2 and next targets 1 % 3 = 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void applyMediaStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundleExtras, NotificationCompat.Builder builder) {
        final int multiMessageCurrentIndex = getMessageIndex(bundleExtras);
        if (context != null) {
            PendingIntent previous = createMultiMessageIntent(this.context, bundleExtras, (multiMessageCurrentIndex - 1 + messageCount) % messageCount, 1);
            PendingIntent next = createMultiMessageIntent(this.context, bundleExtras, (multiMessageCurrentIndex + 1) % messageCount, 2);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.addAction(DrawableResources.arrowPrevious, context.getString(StringResourceIds.previousLabel), previous); // #0
            builder.addAction(DrawableResources.arrowNext, context.getString(StringResourceIds.nextLabel), next);  // #1
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    // Show our 2 actions in the compact notification view.
                    .setShowActionsInCompactView(0, 1)
                    .setMediaSession(MediaSessionCompat.Token.fromToken(BeltaraHoood.getMediaSessionCompat().getSessionToken()))
            );

            // The large icon comes from the big-image cache (getImage), not from the icon cache.
            builder.setLargeIcon(getCachedBigImage(beltaraNotificationObject.getImage()));
            builder.setOnlyAlertOnce(true);
            builder.setSound(getSoundUri(beltaraNotificationObject));
            builder.setVibrate(getVibrationPattern(beltaraNotificationObject));
        }
    }

    /**
     * Besides returning the style, this sets the big and collapsed content views, sound and
     * vibration on the builder, so applyStyle has to pass the builder it later posts. The big
     * view's layout follows getVisibility and its image slot uses the cached big image.
     */
    private NotificationCompat.DecoratedCustomViewStyle createCustomViewStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundleExtras, NotificationCompat.Builder builder) {
        NotificationCompat.DecoratedCustomViewStyle decoratedCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();
        if (context != null) {
            final int multiMessageCurrentIndex = getMessageIndex(bundleExtras);
            RemoteViews bigView = createBigContentView(this.context, beltaraNotificationObject);
            final Bitmap bigPicture = getCachedBigImage(beltaraNotificationObject.getImage());
            populateNotificationViews(bigView, beltaraNotificationObject, bigPicture);

            /* Add Buttons Intents */
            int previous = (multiMessageCurrentIndex - 1 + messageCount) % messageCount;
            // Adding messageCount keeps the left operand non-negative, so from index 0 of 4 the
            // previous arrow wraps to (0 - 1 + 4) % 4 = 3 instead of -1, and next from index 3
            // wraps to 0.
            PendingIntent previousIntent = createMultiMessageIntent(this.context, bundleExtras, previous, 1);
            bigView.setOnClickPendingIntent(ViewIdResources.arrowPrevious, previousIntent);

            int next = (multiMessageCurrentIndex + 1) % messageCount;
            PendingIntent nextIntent = createMultiMessageIntent(this.context, bundleExtras, next, 2);
            bigView.setOnClickPendingIntent(ViewIdResources.arrowNext, nextIntent);

            builder.setCustomBigContentView(bigView);

            applyCustomContentView(this.context, builder, beltaraNotificationObject);

            builder.setOnlyAlertOnce(true);
            builder.setSound(getSoundUri(beltaraNotificationObject));
            builder.setVibrate(getVibrationPattern(beltaraNotificationObject));

            setNavigationArrows(bigView, beltaraNotificationObject);
        }
        return decoratedCustomViewStyle;
    }

    /**
     * Media style needs all three conditions: a non-empty getStyle, an available media session and
     * API 21 or later. Anything else, including an empty style, gets the decorated custom-view
     * page.
     */
    private void applyStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundleExtras, NotificationCompat.Builder builder) {
        if (!beltaraNotificationObject.getStyle().equals("") && NotificationHelper.isMediaSessionAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyMediaStyle(beltaraNotificationObject, bundleExtras, builder);
        } else {
            builder.setStyle(createCustomViewStyle(beltaraNotificationObject, bundleExtras, builder));
        }
    }


    /**
     * Same rule as getNotificationColor, applied to one text view: a value starting with "#" is
     * parsed; otherwise the named app color is applied if it exists, and if neither applies the
     * view keeps the color from its layout.
     */
    private void setTextColorFromConfig(RemoteViews collapsedView, int viewId, String customColorHex, String configColorName) {
        if (customColorHex.equals("") || customColorHex.length() == 0 || !customColorHex.startsWith("#"))

        {
            final int colorId = resources.getIdentifier(configColorName, "color", packageName);
            if (colorId != 0) {
                collapsedView.setTextColor(viewId, resources.getColor(colorId));
            }
        } else
            collapsedView.setTextColor(viewId, Color.parseColor(customColorHex));
    }


    /**
     * App-wide switch only; canShowNotifications combines it with the per-channel check.
     */
    private static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Each of icon, title and text is filled when its source string is non-empty and hidden with
     * GONE otherwise, so an object with only a title shows only the title.
     */
    private RemoteViews buildCollapsedView(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(TAG, "buildCollapsedView()");
        RemoteViews collapsedView = createCollapsedRemoteViews(beltaraNotificationObject);

        if (beltaraNotificationObject.getIcon().length() > 0) {
            final Bitmap largeIconBitmap = getCachedIcon(beltaraNotificationObject.getIcon());
            collapsedView.setImageViewBitmap(ViewIdResources.icon, largeIconBitmap);
        } else {
            collapsedView.setViewVisibility(ViewIdResources.icon, View.GONE);
        }

        if (beltaraNotificationObject.getTitle().length() > 0) {
            setTextColorFromConfig(collapsedView, ViewIdResources.title, beltaraNotificationObject.getBigText(), "beltara_nc_title_color");
            collapsedView.setTextViewText(ViewIdResources.title, beltaraNotificationObject.getTitle());
        } else {
            collapsedView.setViewVisibility(ViewIdResources.title, View.GONE);
        }


        if (beltaraNotificationObject.getDescription().length() > 0) {
            setTextColorFromConfig(collapsedView, ViewIdResources.text, beltaraNotificationObject.getFooter(), "beltara_nc_text_color");
            collapsedView.setTextViewText(ViewIdResources.text, beltaraNotificationObject.getDescription());
        } else {
            collapsedView.setViewVisibility(ViewIdResources.text, View.GONE);
        }


        return collapsedView;
    }


    /**
     * Same filling as buildCollapsedView plus the big image slot, which is filled from getImage or
     * hidden when it is empty; the layout variant follows getVisibility.
     */
    private RemoteViews buildExpandedView(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(TAG, "buildExpandedView()");
        RemoteViews expandedView = createExpandedRemoteViews(beltaraNotificationObject);

        if (beltaraNotificationObject.getIcon().length() > 0) {
            final Bitmap largeIconBitmap = getCachedIcon(beltaraNotificationObject.getIcon());
            expandedView.setImageViewBitmap(ViewIdResources.icon, largeIconBitmap);
        } else {
            expandedView.setViewVisibility(ViewIdResources.icon, View.GONE);
        }

        if (beltaraNotificationObject.getTitle().length() > 0) {
            setTextColorFromConfig(expandedView, ViewIdResources.title, beltaraNotificationObject.getBigText(), "beltara_nc_title_color");
            expandedView.setTextViewText(ViewIdResources.title, beltaraNotificationObject.getTitle());
        } else {
            expandedView.setViewVisibility(ViewIdResources.title, View.GONE);
        }


        if (beltaraNotificationObject.getDescription().length() > 0) {
            setTextColorFromConfig(expandedView, ViewIdResources.text, beltaraNotificationObject.getFooter(), "beltara_nc_text_color");
            expandedView.setTextViewText(ViewIdResources.text, beltaraNotificationObject.getDescription());
        } else {
            expandedView.setViewVisibility(ViewIdResources.text, View.GONE);
        }


        if (beltaraNotificationObject.getImage().length() > 0) {
            final Bitmap bigPicture = getCachedBigImage(beltaraNotificationObject.getImage());
            expandedView.setImageViewBitmap(ViewIdResources.bigImage, bigPicture);
        } else {
            expandedView.setViewVisibility(ViewIdResources.bigImage, View.GONE);
        }

        return expandedView;
    }

    /**
     * Posts under notificationId, replacing any notification already shown with that id. The
     * manager is fetched before cancelStoredNotification because that method uses the field. For a
     * single notification, stored notifications with the same tag are cancelled before the new one
     * is posted. Without a context nothing is posted.
     */
    private void showNotification(NotificationCompat.Builder builder, int notificationId, BeltaraNotificationObject beltaraNotificationObject, boolean isMultiMessage) {
        Logger.debug(TAG, "buildNotification() [" + isMultiMessage + "]");
        if (context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (!isMultiMessage)  cancelStoredNotification(beltaraNotificationObject, notificationId);

            notificationManager.notify(notificationId, builder.build());
        }
    }

    // Checks the notification channel and the overall notification setting to see if notifications are enabled

    public static boolean canShowNotifications(Context context) {

        if (context == null) {
            Logger.warn(TAG, "canShowNotifications() called, but context is null!");
            return false;
        }

        // Only the non-silent channel id is checked; the .silent channel that silent objects use
        // is not consulted.
        final String channelId = NotificationHelper.getPackageName(context) + ".beltara.notification.channel.id";
        return isChannelEnabled(context, channelId) && areNotificationsEnabled(context);
    }

    /**
     * The stored JSON maps notification id to tag. Every entry whose tag equals this object's tag
     * is cancelled and dropped, and the notification count goes down by one per match. For
     * example, stored {"5":"promo","7":"news"} with a new promo notification under id 9 cancels 5
     * and saves {"7":"news","9":"promo"}. A null object or an empty tag leaves the map untouched.
     */
    private void cancelStoredNotification(BeltaraNotificationObject beltaraNotificationObject, int id) {
        Logger.debug(TAG, "cancel() called with: beltaraNotificationObject notificationId = [" + id + "]");
        if (beltaraNotificationObject == null || beltaraNotificationObject.getTag().equals(""))
            return;

        HashMap<String, String> notifications = new HashMap<>();

        try {
            if (!PreferenceStore.getStoredNotifications().equals("")) {
                JSONObject jsonObject = new JSONObject(PreferenceStore.getStoredNotifications());
                Iterator<String> iter = jsonObject.keys();

                Logger.info(TAG, "Notification Tag: " + beltaraNotificationObject.getTag());

                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = String.valueOf(jsonObject.get(key));

                    Logger.debug(TAG, "store id: " + key);
                    Logger.debug(TAG, "store tag: " + value);


                    if (beltaraNotificationObject.getTag().equals(value)) { //store tag
                        notificationManager.cancel(Integer.parseInt(key)); //removes the stored notification
                        notifications.remove(key);

                        int count = PreferenceStore.getNotificationCount();
                        NotificationHelper.updateNotificationCount(context, count - 1);

                    } else {
                        notifications.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            // If the stored string is not valid JSON, the entries copied before the failure are
            // kept and the others are lost when the map is saved below.
            e.printStackTrace();
        }

        // The new id is recorded even when it matched an old entry, so after this call the map
        // always lists the current notification under its own id.
        notifications.put(String.valueOf(id), beltaraNotificationObject.getTag());
        PreferenceStore.setStoredNotifications(new JSONObject(notifications).toString());

    }

    /**
     * On API 21 and below the text colors are forced from fixed resources. RemoteViews applies its
     * actions in order, so these calls, made after the views were filled, override any title or
     * text color set by setTextColorFromConfig.
     */
    private void colorNotificationIfNeeded(RemoteViews collapsedView, RemoteViews expandedView) {
        Logger.debug(TAG, "colorNotificationIfNeed()");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            collapsedView.setTextColor(ViewIdResources.title, resources.getColor(IntResourceIds.titleColor));
            collapsedView.setTextColor(ViewIdResources.text, resources.getColor(IntResourceIds.textColor));

            expandedView.setTextColor(ViewIdResources.title, resources.getColor(IntResourceIds.titleColor));
            expandedView.setTextColor(ViewIdResources.text, resources.getColor(IntResourceIds.textColor));
        }

    }

    /**
     * Layout of a collapsed page by getPriority: 1 and 2 select variants and any other value the
     * default; createBigContentView picks the expanded page by getVisibility in the same way.
     */
    private RemoteViews createContentView(final Context context, BeltaraNotificationObject beltaraNotificationObject) {
        int collapsedLayoutId;
        int priority = beltaraNotificationObject.getPriority();
        if (priority == 1)
            collapsedLayoutId = LayoutResources.multiMessageCollapsedType1;
        else if (priority == 2)
            collapsedLayoutId = LayoutResources.multiMessageCollapsedType2;
        else
            collapsedLayoutId = LayoutResources.multiMessageCollapsed;
        return new RemoteViews(context.getPackageName(), collapsedLayoutId);
    }

    private RemoteViews createBigContentView(final Context context, BeltaraNotificationObject beltaraNotificationObject) {
        int expandedLayoutId;
        int visibility = beltaraNotificationObject.getVisibility();
        if (visibility == 1)
            expandedLayoutId = LayoutResources.multiMessageExpandedType1;
        else if (visibility == 2)
            expandedLayoutId = LayoutResources.multiMessageExpandedType2;
        else
            expandedLayoutId = LayoutResources.multiMessageExpanded;
        return new RemoteViews(context.getPackageName(), expandedLayoutId);
    }

    /**
     * Returns the channel id for the object, creating the channel on first use from API 26.
     * Objects with silent 1 get a separate .silent channel with no sound and no vibration pattern.
     * An existing channel is returned as is, so its sound and vibration stay as set when it was
     * created.
     */
    private String createNotificationChannel(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(TAG, "createNotificationChannel()");
        if (this.context != null)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean isSoundDisabled = beltaraNotificationObject.getSilent() == 1;
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    NotificationChannel channel = notificationManager.getNotificationChannel(isSoundDisabled ? packageName + ".beltara.notification.channel.id.silent" : packageName + ".beltara.notification.channel.id");
                    if (channel != null) {
                        return channel.getId();
                    } else {
                        final String notificationChannelId = isSoundDisabled ? packageName + ".beltara.notification.channel.id.silent" : packageName + ".beltara.notification.channel.id";
                        final CharSequence channelName = isSoundDisabled ? "Beltara Push Silent" : "Beltara Push";
                        final String channelDescription = isSoundDisabled ? "Beltara push notification silent channel" : "Beltara push notification channel";
                        final int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                        final NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, channelImportance);
                        notificationChannel.setDescription(channelDescription);

                        AudioAttributes attributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();

                        notificationChannel.enableVibration(!isSoundDisabled);
                        notificationChannel.setVibrationPattern(getVibrationPattern(beltaraNotificationObject));
                        notificationChannel.setSound(getSoundUri(beltaraNotificationObject), attributes);
                        // Badges are shown only when isSilentPushOff returns true; the double
                        // negation leaves the value unchanged.
                        notificationChannel.setShowBadge(!!BeltaraHoood.getBuilder().isSilentPushOff());
                        NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
                        mNotificationManager.createNotificationChannel(notificationChannel);

                        return notificationChannel.getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Below API 26, or when creation throws, the non-silent id is returned, without the
        // package prefix when there is no context.
        return context == null ? ".beltara.notification.channel.id" : packageName + ".beltara.notification.channel.id";
    }

    /**
     * Starts at page 0. The id lookup finds no id key yet, so it falls back to the first item's
     * getImportance and stores that value, so every page reads the same id. An empty list throws
     * on get(0), and createMultiMessageNotification catches it.
     */
    private Bundle createMultiMessageBundle(ArrayList<BeltaraNotificationObject> multiMessageList) {
        final Bundle bundleExtras = new Bundle();
        bundleExtras.putInt("beltara_m_m_index", 0);
        bundleExtras.putParcelableArrayList("beltara_m_m_extras", multiMessageList);
        int notificationId = getNotificationId(bundleExtras, multiMessageList.get(0));
        bundleExtras.putInt(".BELTARA_NOTIFICATION_ID", notificationId);
        preloadImages(multiMessageList);
        return bundleExtras;
    }

    /**
     * Also refreshes messageCount, the divisor of the arrow math. An index outside the list throws
     * IndexOutOfBoundsException, caught in renderMultiMessageNotification; a bundle without the
     * list returns null, which the caller logs.
     */
    private BeltaraNotificationObject getMessageAt(Bundle bundleExtras, int index) {
        final ArrayList<BeltaraNotificationObject> multiMessageList = bundleExtras.getParcelableArrayList("beltara_m_m_extras");
        if (multiMessageList != null) {
            messageCount = multiMessageList.size();
            return multiMessageList.get(index);
        }
        return null;
    }

    private RemoteViews createCollapsedRemoteViews(BeltaraNotificationObject beltaraNotificationObject) {
        int collapsedLayoutId;
        int priority = beltaraNotificationObject.getPriority();
        if (priority == 1)
            collapsedLayoutId = LayoutResources.notificationCollapsedType1;
        else if (priority == 2)
            collapsedLayoutId = LayoutResources.notificationCollapsedType2;
        else
            collapsedLayoutId = LayoutResources.notificationCollapsed;
        return new RemoteViews(packageName, collapsedLayoutId);

    }

    /**
     * Single-notification expanded layout by getVisibility: 1, 2 and 3 select variants and any
     * other value the default; createCollapsedRemoteViews does the same by getPriority with two
     * variants.
     */
    private RemoteViews createExpandedRemoteViews(BeltaraNotificationObject beltaraNotificationObject) {
        int expandedLayoutId;
        int visibility = beltaraNotificationObject.getVisibility();
        if (visibility == 1)
            expandedLayoutId = LayoutResources.notificationExpandedType1;
        else if (visibility == 2)
            expandedLayoutId = LayoutResources.notificationExpandedType2;
        else if (visibility == 3)
            expandedLayoutId = LayoutResources.notificationExpandedType3;
        else
            expandedLayoutId = LayoutResources.notificationExpanded;
        return new RemoteViews(packageName, expandedLayoutId);

    }

    /**
     * Requests every page's image from the loader up front, with the same type value
     * getCachedBigImage passes, and discards the results.
     */
    private void preloadImages(ArrayList<BeltaraNotificationObject> multiMessageList) {
        for (BeltaraNotificationObject item : multiMessageList) {
            BeltaraHoood.getBeltaraLruImageLoader().getBitmap(context, item.getImage(), 1);
        }
    }

    private Bitmap loadBitmap(String bitmapUrl, int type) {
        return loadBitmapOrDefault(bitmapUrl, type, true);
    }

    /**
     * Returns null when there is no context or the URL is empty. When the loader returns nothing,
     * isDefault chooses between the bundled placeholder drawable and null; the arrow and indicator
     * callers pass false so they can fall back to drawables.
     */
    private Bitmap loadBitmapOrDefault(String bitmapUrl, int type, boolean isDefault) {
        if (context == null || bitmapUrl.equals("")) {
            return null;
        }

        final Bitmap bitmap = BeltaraHoood.getBeltaraLruImageLoader().getBitmap(context, bitmapUrl, type);
        return bitmap != null ? bitmap : isDefault ? BitmapFactory.decodeResource(context.getResources(), DrawableResources.placeholderImage) : null;
    }

    /**
     * Only non-null results are cached, so an empty URL leaves the cache empty and the next call
     * tries again; getCachedBigImage follows the same rule.
     */
    private Bitmap getCachedIcon(String iconUrl) {
        if (context != null) {
            if (cachedIcon != null) {
                return cachedIcon;
            } else {
                cachedIcon = loadBitmap(iconUrl, 0);
                return cachedIcon;
            }
        }
        return null;
    }

    private Bitmap getCachedBigImage(String largeUrl) {
        if (context != null) {
            if (cachedBigImage != null) {
                return cachedBigImage;
            } else {
                cachedBigImage = loadBitmap(largeUrl, 1);
                return cachedBigImage;
            }
        }
        return null;
    }

    /**
     * Click intent carrying the whole object; when the app targets S or later it opens
     * BeltaraNotificationActivity directly, otherwise it is a broadcast to
     * BeltaraNotificationActions.
     */
    private PendingIntent createContentIntent(int notificationId, BeltaraNotificationObject beltaraNotificationObject) {
        if (context != null) {
            final Intent intent = createDefaultIntent();
            intent.setAction(NotificationHelper.getPackagePrefix(context) + ".BELTARA_NOTIFICATION_ACTION_CLICK");
            intent.putExtra("beltara_object", beltaraNotificationObject);
            return createPendingIntent(notificationId, intent);
        }
        return null;
    }

    /**
     * Always a broadcast to BeltaraNotificationActions whatever the target SDK, because
     * createIntent(true) and createPendingIntent with isBroadcast true agree; it carries no
     * extras, only the action.
     */
    private PendingIntent createDeleteIntent(int notificationId) {
        Logger.debug(TAG, "getIntentDeleteAction()");
        if (context != null) {
            final Intent intent = createIntent(true);
            intent.setAction(NotificationHelper.getPackagePrefix(context) + ".BELTARA_NOTIFICATION_ACTION_DELETE");
            return createPendingIntent(notificationId, intent, true);
        }
        return null;
    }

    private Intent createDefaultIntent() {
        return createIntent(false);
    }

    /**
     * Mirrors the branch in createPendingIntent. The activity is used only for non-broadcast
     * intents when targeting S or later; every other case uses the BeltaraNotificationActions
     * receiver.
     */
    private Intent createIntent(boolean isBroadcast) {
        if (!isBroadcast && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S) {
            return new Intent(context, BeltaraNotificationActivity.class);
        }
        return new Intent(context, BeltaraNotificationActions.class);
    }

    private int getResourceId(String key, String type) {
        // getIdentifier returns 0 for a missing name. Raw lookups stop there; missing drawables
        // whose names start with one of the prefixes below get a fallback, and any other missing
        // drawable returns 0.
        int resourceId = resources.getIdentifier(key, type, packageName);

        if (resourceId == 0 && !type.equals("raw")) {
            if (key.startsWith("beltara_multimessage_indicator")) {
                resourceId = DrawableResources.indicator;
            } else if (key.startsWith("beltara_multimessage_arrow_next")) {
                resourceId = DrawableResources.arrowNext;
            } else if (key.startsWith("beltara_multimessage_arrow_previous")) {
                resourceId = DrawableResources.arrowPrevious;
            } else if (key.startsWith("beltara_nc_icon")) {
                // Chains fallbacks for missing drawables. For example, "beltara_nc_icon" falls back
                // to "ic_launcher_background", and if that is missing too, to
                // DrawableResources.defaultIcon. "raw" lookups never fall back, so a missing sound
                // returns 0 and getSoundUri then uses the default ringtone.
                resourceId = getResourceId("ic_launcher_background", "drawable");
            } else if (key.startsWith("ic_launcher_background")) {
                resourceId = DrawableResources.defaultIcon;
            }
        }

        return resourceId;
    }

    /**
     * Defaults to page 0 when the bundle has no index; createMultiMessageIntent overwrites this
     * key for each arrow it builds.
     */
    private int getMessageIndex(Bundle bundleExtras) {
        return bundleExtras.containsKey("beltara_m_m_index") ? bundleExtras.getInt("beltara_m_m_index") : 0;
    }

    /**
     * Entry for an arrow tap: extras is the bundle carried by the multi-message broadcast and
     * index is the target page, whose object is then read from the bundle's list.
     */
    public void showMultiMessageNotification(Bundle extras, int index) {
        renderMultiMessageNotification(extras, null, index);
    }

    /**
     * isStored is passed on as isMultiMessage, so a true value posts without cancelling same-tag
     * notifications or updating the stored map. The impression is tracked even when display is
     * disabled, and the object's getImportance serves as the notification id.
     */
    public void renderSingleNotification(BeltaraNotificationObject beltaraNotificationObject, boolean isStored) {
        Logger.debug(TAG, "renderSingleNotification() called with: beltaraNotificationObject = [" + beltaraNotificationObject + "]");

        if (!BeltaraHoood.notification().isTrackingDisabled() && URLUtil.isValidUrl(beltaraNotificationObject.getImpressionTracker())) {
            HoodApi.getTracker(beltaraNotificationObject.getImpressionTracker());
        }

        if (!BeltaraHoood.notification().isDisplayDisabled()) {
            int notificationId = beltaraNotificationObject.getImportance();
            final NotificationCompat.Builder builder = buildNotification(notificationId, beltaraNotificationObject);
            showNotification(builder, notificationId, beltaraNotificationObject, isStored);
        }
    }

    /**
     * MultiMessage of Notifications
     */
    public void createMultiMessageNotification(ArrayList<BeltaraNotificationObject> multiMessageList, BeltaraNotificationObject multiMessageExtra, int position) {
        Logger.debug(TAG, "createMultiMessageNotification() called with: multiMessageList size = [" + multiMessageList.size() + "]");
        try {
        // The arrows wrap over the list's size, as getMessageAt sets it for a pack rendered again.
        this.messageCount = multiMessageList.size();
        Bundle extras = createMultiMessageBundle(multiMessageList);
            // Starts at page 0. A non-null multiMessageExtra is shown in place of the list's first
            // item while the arrows still page through the list; with null, the list's first item
            // is shown.
            renderMultiMessageNotification(extras, multiMessageExtra, 0);
        }catch (Exception e){
            // Failures here, such as an empty list, are reported and logged instead of being
            // thrown to the caller.
            e.printStackTrace();
            HoodApi.reportCrash(e.getMessage());
            Logger.error(TAG, e.getMessage());
        }
    }

}
