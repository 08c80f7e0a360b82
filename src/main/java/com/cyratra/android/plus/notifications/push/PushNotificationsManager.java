/*
 * Connects the SDK's push feature to the BeltaraHoood push library and Firebase messaging, then
 * decides how each incoming push is tracked, shown or handed to the host app.
 * onPushTokenRegistered must run first: it builds the helpers, validates the push config and
 * device state, then registers with the API key and sets the initialized flag only on a 201
 * response. After that, onRemoteMessage passes messages to the library, which calls back into
 * showNotification. showNotification sends each push by its action to manual rendering, SDK
 * rendering or a wake call. Firebase tokens are cached in PushNotificationStorage until they can
 * be sent, and clicks go either to the app or to PushNotificationHelper.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.common.ResourceUtils;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.ExecutorProvider;
import com.cyratra.android.plus.core.FeatureCallback2;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;
import com.cyratra.android.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PushNotificationsManager extends PushNotificationHandler {
    private static final String LOG_TAG = "l";

    /**
     * Kept for the life of the manager and used for package lookups, intents and resource checks,
     * including from callbacks that have no context of their own.
     */
    private final Context context;
    /**
     * Built in the constructor, so it is usable before initialization; onNewToken can therefore
     * cache a token even when init has not run.
     */
    private final PushNotificationStorage tokenCache;
    /**
     * Like the other non-final fields below, this stays null until onPushTokenRegistered runs, so
     * methods that use them depend on that call having happened.
     */
    private BreakingNotificationBuilder renderer;
    private PushNotificationsConfig config;
    /**
     * Receives every analytics event this class produces. getConfig returns this object even
     * though the method's name suggests a config.
     */
    private PushEventTracker eventReporter;
    private ExecutorProvider executors;
    /**
     * Filled by initTrackingKeys with the same key names that sendPushTrackingData writes.
     */
    private HashSet<String> trackingKeys = new HashSet<>();
    /**
     * Set true only by a 201 registration response and reset by onFailure. onRemoteMessage and
     * onNewToken check it before using the config.
     */
    private boolean initialized;
    private PushNotificationHelper pushHelper;
    private SdkPlusCore coreSdk;
    private Gson gson;
    private AdvertisingIdInfo advertisingIdInfo;
    private LocalizationStrings localizationStrings;
    private LocalStorage settings;

    /**
     * Only the context and the token cache are set up here; everything else waits for
     * onPushTokenRegistered.
     */
    public PushNotificationsManager(Context context) {
        this.context = context;
        this.tokenCache = new PushNotificationStorage(context);
    }

    /**
     * Helpers are built before any check, so getters and setUp have objects to work with even when
     * a later check fails. Each failed check reports PUSH_NOTIFICATIONS as failed and returns
     * early, which leaves initialized false.
     */
    @Override
    public void onPushTokenRegistered(@NonNull final SdkPlusCore sdkPlusCore, @NonNull final String publisherId, @NonNull final FeatureCallback2 callback) {
        this.coreSdk = sdkPlusCore;
        eventReporter = new PushEventTracker(sdkPlusCore);
        settings = sdkPlusCore.getConfigStore();
        pushHelper = new PushNotificationHelper(tokenCache, context);
        renderer = new BreakingNotificationBuilder(context, this, pushHelper);
        executors = sdkPlusCore.getExecutorHolder();
        advertisingIdInfo = sdkPlusCore.getAdvertisingIdInfo();
        gson = sdkPlusCore.getGson();
        initTrackingKeys();
        String pushApiKey;
        // The config is parsed in two steps. The validator first checks the raw JSON shape, then
        // turns it into PushNotificationsConfig. A missing API key counts as invalid, and any
        // exception from either step is logged and reported with its cause attached.
        try {
            localizationStrings = sdkPlusCore.getLocalizationStrings();
            PushConfigValidator pushConfigValidator = new PushConfigValidator();
            JsonElement cfg = sdkPlusCore.getSdkPlusConfig().getPushNotificationsConfig();
            if (!pushConfigValidator.matches(cfg)) {
                callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new Exception("Push config is invalid "));
                return;
            }
            config = pushConfigValidator.parseConfig(cfg, PushNotificationsConfig.class);
            pushApiKey = config.getApiKey(context);
            if (TextUtils.isEmpty(pushApiKey)) {
                callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new Exception("Push config is invalid "));
                return;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "error while parsing push config " + e);
            callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new Exception("error while parsing push config ", e));
            return;
        }
        // The publisher id is checked only after the config parse, so a bad config is reported
        // first even when the id is empty too.
        if (TextUtils.isEmpty(publisherId)) {
            callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new IllegalStateException("Missing publisher_id to init push"));
            return;
        }
        if (!PushNotificationHelper.isFirebaseAvailable()) {
            callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new Exception("Firebase is not present"));
            return;
        }
        // Registration is skipped when the user has turned off the app's notifications, because
        // nothing registered could be shown.
        final boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new Exception("Notifications are not enabled"));
            return;
        }
        final boolean ok = PushNotificationHelper.canShowNotifications(BeltaraHoood.getContext());
        if (!ok) {
            callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new Exception("canShowNotificationsInPushSDK failed"));
            return;
        }
        // The config variant is read now and captured by the response listener, which sends it
        // with the tracking data after registration succeeds.
        final String variant = sdkPlusCore.getSdkPlusConfig().getCoreConfig().getConfigVariant();
        // Drops a stored notification icon id whose resource no longer exists in the app, before
        // any rendering could use it.
        clearInvalidToken(tokenCache, context);
        // A token cached by onNewToken before initialization is sent here. sendFirebaseToken then
        // clears the cache, so it is not sent again on the next init.
        String token = tokenCache.getFirebaseToken();
        if (!TextUtils.isEmpty(token)) {
            sendFirebaseToken(token);
        }
        // The listener is attached before initWithApiKey so that the registration result is never
        // missed.
        final BeltaraHoood.BeltaraBuilder beltara = BeltaraHoood.push();
        beltara.setPushResponse(new com.beltara.hoood.network.RequestListener() {
            @Override
            public void onResponse(int code, String response) {
                Logger.debug(LOG_TAG, "initPushNotifications.onResponse() called with: code = [" + code + "], response = [" + response + "]");
                // Only 201 counts as success. Any other code, such as 200, goes to onFailure with
                // the response body as the exception message.
                if (201 == code) {
                    // Display is turned off in the library, so it hands notifications to
                    // showNotification instead of showing them itself.
                    BeltaraHoood.notification().disableDisplay();
                    sendPushTrackingData(settings, context, publisherId, sdkPlusCore.getPublisherName(), variant);
                    initialized = true;
                    // Both outcomes post the callback to the main thread executor, whatever thread
                    // the library answers on; the flag and tracking calls above run on the
                    // answering thread.
                    executors.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFeatureReady(CoreFeature.PUSH_NOTIFICATIONS);
                        }
                    });
                } else {
                    onFailure(new Exception(response));
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                Logger.errorWithCause(LOG_TAG, "initPushNotifications error while init push " + exception.getLocalizedMessage(), exception);
                // A failure event is reported to analytics as well as to the caller, and
                // initialized is cleared so a later failure also undoes an earlier success.
                eventReporter.sendPushInitFailEvent(exception);
                initialized = false;
                executors.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, exception);
                    }
                });
            }
        });
        beltara.initWithApiKey(pushApiKey);
        Logger.debug(LOG_TAG, "init: is called using pushApiKey");
        // The list of Firebase messaging services in the app is logged only when the core monitor
        // is enabled.
        if (sdkPlusCore.getMonitor().isEnabled()) {
            logFirebaseServices();
        }
    }

    /**
     * A click URL comes from the parcelable content in the bundle. A missing extra and an empty
     * URL are both just logged. Otherwise the config decides whether the host app handles the
     * click or PushNotificationHelper opens the URL.
     */
    @Override
    public void handleClick(@NonNull Bundle bundle, @NonNull Context context) {
        BreakingNotificationContent content = (BreakingNotificationContent) bundle.getParcelable("com.cyratra.android.plus.notification.NOTIFICATION_INTENT_EXTRA_KEY_PUSH_CONTENT");
        String clickUrl;
        if (content != null) {
            clickUrl = content.getUrl();
        } else {
            clickUrl = null;
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            // Reads the config field, which is set only by onPushTokenRegistered.
            if (config.isManualClickEnabled()) {
                handleManualClick(content, context);
            } else {
                PushNotificationHelper.openBreakingUrl(getConfig(), content, context, clickUrl);
            }
        } else {
            Logger.error(LOG_TAG, "handleClick: Click url is empty");
        }
    }

    /**
     * Messages are only passed to the library when init succeeded and the push config is enabled.
     * In both cases a delivered event records whether the message will be shown, and a message
     * that arrives before initialization produces no event.
     */
    @Override
    public void onRemoteMessage(@NonNull RemoteMessage message) {
        Logger.debug(LOG_TAG, "handleTaboolaPushInternal: ");
        if (isInitialized()) {
            boolean shouldDisplayPush = false;
            PushNotificationsConfig config = getPushNotificationsConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shouldDisplayPush = PushNotificationHelper.isPushConfigEnabled(config);
            }
            eventReporter.sendPushDeliveredToSdksEvent(message, shouldDisplayPush);
            if (shouldDisplayPush) {
                BeltaraHoood.notification().handleMessage(message);
            } else {
                Logger.info(LOG_TAG, "handleTaboolaPush: Push message ignored because push notifications feature is disabled");
            }
        } else {
            Logger.error(LOG_TAG, "handleTaboolaPush: push manager is not initialized");
        }
    }

    @Override
    public void onNewToken(String token) {
        // Short-circuits, so the config is not read before initialization. Tokens that arrive
        // early, or while push is disabled, are cached for the next onPushTokenRegistered.
        final boolean shouldDisplayPush = isInitialized() && PushNotificationHelper.isPushConfigEnabled(getPushNotificationsConfig());
        Logger.debug(LOG_TAG, "onNewFirebaseTokenInternal() called");
        if (shouldDisplayPush) {
            sendFirebaseToken(token);
        } else {
            cacheFirebaseToken(token);
        }
    }

    /**
     * Cancels the notification the renderer is currently showing. Errors are logged and not
     * thrown, so callers are not interrupted.
     */
    @Override
    public void setUp() {
        try {
            Logger.info(LOG_TAG, "dismissPushNotification");
            renderer.cancelNotification();
        } catch (Exception e) {
            Logger.errorWithCause(LOG_TAG, "dismissNotification: " + e, e);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public PushEventTracker getConfig() {
        return eventReporter;
    }

    @Override
    public LocalizationStrings getLocalizationStrings() {
        return localizationStrings;
    }

    /**
     * Compares the current channel state with the stored one, so enable and disable events fire
     * only on a change. Example: stored false, channel now blocked, so a disabled event is sent,
     * true is stored and true is returned. The next call, still blocked, sends nothing and returns
     * true.
     */
    @Override
    public boolean isPushBlocked() {
        final boolean currentNotificationState = PlusUtils.areNotificationsBlockedForChannel(context, "Breaking News");
        final boolean lastNotificationState = settings.isNotificationBlockedBySystem();
        eventReporter.checkNotificationStatus(currentNotificationState);
        settings.setNotificationBlockedBySystem(currentNotificationState);
        if (currentNotificationState) {
            // Notifications ARE blocked on system level
            if (!lastNotificationState) {
                eventReporter.sendNotificationDisabledEvent();
                settings.setNotificationBlockedBySystem(true);
            }
            return true;
        } else {
            // Notifications ARE NOT blocked on system level
            if (lastNotificationState) {
                eventReporter.sendNotificationEnabledEvent();
                settings.setNotificationBlockedBySystem(false);
            }
            return false;
        }
    }

    /**
     * The custom data arrives as a JSON string in the object's channel id field. It is parsed into
     * a string map that supplies the action and message id, and a push with no parsed map is
     * reported as invalid.
     */
    @Override
    public void showNotification(BeltaraNotificationObject notificationObject) {
        HashMap<String, String> customDataMap = null;
        String action = "";
        String messageId = "";
        final String category = notificationObject.getChannelId();
        if (!TextUtils.isEmpty(category)) {
            try {
                // If the string is not valid JSON, Gson throws, the catch leaves customDataMap
                // null, and the push is reported as invalid below.
                HashMap<String, String> parsedMap = gson.fromJson(category, new TypeToken<HashMap<String, String>>() {
                }.getType());
                Logger.debug(LOG_TAG, "handleNotificationObject, customDataMap = [" + parsedMap.toString() + "]");
                action = PushNotificationHelper.getAction(parsedMap);
                messageId = PushNotificationHelper.getMessageId(parsedMap);
                customDataMap = parsedMap;
            } catch (Exception e) {
                Logger.errorWithCause(LOG_TAG, "handleNotificationObject | fail to parse push custom data " + e.getMessage(), e);
                messageId = "";
            }
        }
        String pushItemData = PushContentValidator.getPushObjString(notificationObject);
        if (customDataMap == null) {
            Logger.warning(LOG_TAG, "handleNotificationObject | isNotificationObjectValid: customDataContent is invalid");
            eventReporter.sendInvalidPushItemEvent("Push object custom data is invalid", "Custom data from Beltara notification object is null" + pushItemData, "");
        } else if (PushContentValidator.hasUrl(action)) {
            eventReporter.sendPushReceivedEvent(notificationObject.getTitle(), messageId, action, pushItemData);
            // Only "breaking" and "wake" are acted on. Other actions have already produced a
            // received event but are only logged.
            switch (action) {
                case "breaking":
                    // When PushNotificationHelper reports RSS as configured, the raw data goes to
                    // the host app; otherwise the SDK builds and validates the notification
                    // itself.
                    if (isPushConfigValid(config)) {
                        handleManualRendering(notificationObject, context, customDataMap);
                    } else {
                        handleBreakingPush(notificationObject, messageId, customDataMap);
                    }
                    break;

                case "wake":
                    // A wake push carries no content, so only a raw item built from its message id
                    // is checked before the core SDK is woken.
                    if (PushContentValidator.isValidRawItem(PushNotificationHelper.createRawPushItem(messageId), eventReporter)) {
                        PushNotificationHelper.handleWakePush(coreSdk);
                    } else {
                        Logger.error(LOG_TAG, "handleNotificationObject: Wake push validation failed, wake push will be ignored");
                    }
                    break;
                default:
                    Logger.debug(LOG_TAG, "handleNotificationObject | Unknown type of push notification");
            }
        } else {
            Logger.error(LOG_TAG, "handleBeltaraNotification: Invalid action, push notification will be ignored");
            eventReporter.sendInvalidPushItemEvent("Invalid action", "Action: = " + action + pushItemData, messageId);
        }
    }

    /**
     * Handle manual push rendering
     *
     * @param notificationObject - push notification object
     * @param context            context that needed for intent creation.
     * @param customDataMap      push data
     */
    private void handleManualRendering(@NonNull BeltaraNotificationObject notificationObject, @NonNull Context context, @NonNull HashMap<String, String> customDataMap) {
        TBPushRawData rawData = PushNotificationHelper.createRawData(notificationObject, customDataMap);
        try {
            Intent intent = new Intent("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_RENDER");
            intent.putExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_RENDER_RAW_DATA", rawData);
            intent.setPackage(context.getPackageName());
            // An activity in this package that handles the action is started on a new task,
            // reusing an existing instance. With no such activity, the intent is broadcast to the
            // same package instead.
            ResolveInfo resolve = context.getPackageManager().resolveActivity(intent, 0);
            if (resolve == null) {
                context.sendBroadcast(intent);
                Logger.debug(LOG_TAG, "handleManualRendering sendBroadcast" + rawData.toString());
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                Logger.debug(LOG_TAG, "handleManualRendering startActivity" + rawData.toString());
            }
            // Sent after either path, but skipped if starting the activity or sending the
            // broadcast throws, because the catch only logs.
            eventReporter.sendManualDeliveredEvent(rawData);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    private void handleBreakingPush(BeltaraNotificationObject notificationObject, String messageId, HashMap<String,
            String> customDataMap) {
        // The content is built from the notification and its custom data, and is shown only if
        // validation passes; the validator gets the tracker so it can report what failed.
        BreakingNotificationContent model = PushNotificationHelper.createBreakingContent(notificationObject, customDataMap, messageId);
        if (PushContentValidator.isValidBreakingContent(model, eventReporter)) {
            renderBreakingContent(model);
        } else {
            Logger.error(LOG_TAG, "handleRenderingPushBySdkPlus: Breaking push validation failed, push notification won't be shown");
        }
    }

    /**
     * Render breaking content on push<br>
     * The render result, success or failure with its message, is reported to the event tracker.
     *
     * @param model    {@link BreakingNotificationContent}
     */
    public void renderBreakingContent(final BreakingNotificationContent model) {
        // The pre-render event is sent for every attempt, so the tracker can pair it with the
        // render or render-fail event that follows.
        eventReporter.sendBreakingPreRenderEvent(model);
        // The native item layout renders asynchronously and reports through a listener. Any other
        // layout type renders at once and returns its result directly, and both paths report
        // success or failure the same way.
        if ("nativeItemNotificationsLayout".equals(config.getLayout().getType())) {
            renderer.showNotification(model, new PushConfigListener() {
                @Override
                public void onConfigChanged(BreakingNotificationBuilder.NotificationResult result) {
                    if (result.isSuccess()) {
                        eventReporter.sendBreakingRenderEvent(model);
                    } else {
                        // Error while rendering a push notification
                        Logger.error(LOG_TAG, "Failed to renderContent 'NativeNotification' with error: " + result.getMessage());
                        eventReporter.sendBreakingRenderFailEvent(model, result.getMessage());
                    }

                }
            });
        } else {
            final BreakingNotificationBuilder.NotificationResult result = renderer.buildAndShowNotification(model, config);
            if (result.isSuccess()) {
                eventReporter.sendBreakingRenderEvent(model);
            } else {
                // Error while rendering a push notification
                Logger.error(LOG_TAG, "Failed to renderContent with error: " + result.getMessage());
                eventReporter.sendBreakingRenderFailEvent(model, result.getMessage());
            }
        }
    }


    /**
     * Handle manual push clicking<br>
     * Delivers the click url and brand to an activity of the app if one handles the action, otherwise broadcasts them
     *
     * @param model        Breaking content: {@link com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent}
     * @param appContext   context that needed for intent creation.
     */
    private void handleManualClick(BreakingNotificationContent model, Context appContext) {
        try {
            Logger.debug(LOG_TAG, "handleManualClick");
            Intent intent = new Intent("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_MANUAL_CLICK");
            intent.putExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_URL", model.getUrl());
            intent.putExtra("com.cyratra.android.plus.push_notification.PUSH_NOTIFICATION_BRAND", model.getBrand());
            intent.setPackage(appContext.getPackageName());

            // Works like handleManualRendering: the intent is started as an activity when one
            // resolves in this package, otherwise it is broadcast, and any exception is only
            // logged.
            ResolveInfo resolve = appContext.getPackageManager().resolveActivity(intent, 0);
            if (resolve == null) {
                appContext.sendBroadcast(intent);
                Logger.debug(LOG_TAG, "handleManualClick sendBroadcast, data was sent");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                appContext.startActivity(intent);
                Logger.debug(LOG_TAG, "handleManualClick startActivity, data was sent");
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Despite the parameter name, this checks the stored notification icon id and clears it when
     * no resource with that id exists.
     */
    private static void clearInvalidToken(@NonNull PushNotificationStorage token, @NonNull Context context) {
        if (!ResourceUtils.resourceExists(context, token.getNotificationIconId())) {
            token.clearNotificationIconId();
        }
    }

    /**
     * The RSS check needs the context, so this wrapper supplies the manager's stored context.
     */
    private boolean isPushConfigValid(@NonNull final PushNotificationsConfig config) {
        return PushNotificationHelper.isRssConfigured(config, context);
    }

    private void cacheFirebaseToken(String token) {
        tokenCache.setFirebaseToken(token);
        Logger.debug(LOG_TAG, "cacheFirebaseToken() called");
    }

    /**
     * The cached token is cleared only after the library accepts it. If onNewToken throws, the
     * catch skips the clear, so the token stays cached and is retried on the next init.
     */
    private void sendFirebaseToken(String token) {
        try {
            BeltaraHoood.notification().onNewToken(token);
            Logger.debug(LOG_TAG, "sendFirebaseToken() called");
            tokenCache.setFirebaseToken(null);
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "onNewFirebaseToken error " + e);
        }
    }

    /**
     * Replaces the set rather than adding to it, so repeated inits do not pile up keys.
     */
    private void initTrackingKeys() {
        trackingKeys = new HashSet<>();
        trackingKeys.add("device_id");
        trackingKeys.add("os_name");
        trackingKeys.add("platform");
        trackingKeys.add("os_version");
        trackingKeys.add("device_model");
        trackingKeys.add("app_version");
        trackingKeys.add("appId");
        trackingKeys.add("device_manufacturer");
        trackingKeys.add("device_brand");
        trackingKeys.add("carrier");
        trackingKeys.add("language");
        trackingKeys.add("adid");
        trackingKeys.add("sdk+(TaboolaPlus)version");
        trackingKeys.add("sdk(TaboolaApi)version");
        trackingKeys.add("simCountry");
        trackingKeys.add("publisher");
        trackingKeys.add("localizedPublisher");
        trackingKeys.add("configVariant");
    }

    /**
     * Called only after a 201 registration. It gathers device, app, locale, SIM and publisher
     * details into one map and hands it to the library to queue and send.
     */
    private void sendPushTrackingData(LocalStorage storage, @NonNull final Context context,
                                      @NonNull final String publisher, final @NonNull String localizedPublisher,
                                      @NonNull final String configVariant) {
        HashMap<String, Object> parameters = new HashMap<>();

        // device id
        final String identifier = advertisingIdInfo.getAdvertisingId();
        // The advertising id fills both device_id and adid.
        parameters.put("device_id", identifier);

        // os name
        parameters.put("os_name", "Android");

        // platform
        parameters.put("platform", "Android");

        // os version
        parameters.put("os_version", Build.VERSION.RELEASE);

        // device model
        parameters.put("device_model", TBDeviceInfoUtil.getDeviceModel());

        // app version
        parameters.put("app_version", TBDeviceInfoUtil.getAppVersion(context));

        // app id
        parameters.put("appId", context.getPackageName());

        // device manufacturer
        parameters.put("device_manufacturer", Build.MANUFACTURER);

        // device brand
        parameters.put("device_brand", Build.MANUFACTURER);

        // carrier
        parameters.put("carrier", TBDeviceInfoUtil.getCarrierName(context));

        // language
        parameters.put("language", Locale.getDefault().getLanguage().toUpperCase());

        // adid
        parameters.put("adid", identifier);

        // sdk version
        parameters.put("sdk+(TaboolaPlus)version", "2.6.2-RC2");

        // api sdk version
        parameters.put("sdk(TaboolaApi)version", "2.9.1");

        // sim country
        parameters.put("simCountry", TBDeviceInfoUtil.getSimCountry(storage, context).toUpperCase());

        // publisher
        parameters.put("publisher", publisher);
        // localized publisher
        parameters.put("localizedPublisher", localizedPublisher);

        // config variant
        parameters.put("configVariant", configVariant);

        // track queues the parameters and sendTrack sends them, so they must be called in this
        // order.
        BeltaraHoood.track(parameters);
        BeltaraHoood.sendTrack();
        Logger.debug(LOG_TAG, "sendPushTrackingData() called with: = [" + parameters.toString() + "]");
    }

    /**
     * Lists the services in this package that handle the Firebase messaging action, for debugging.
     * Errors for a single entry and for the whole query are swallowed, so logging cannot break
     * init.
     */
    private void logFirebaseServices() {
        try {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> intentServices = context.getPackageManager().queryIntentServices(intent, 0);
            Set<String> set = new HashSet<String>();
            String name = null;
            for (ResolveInfo intentService : intentServices) {
                try {
                    name = intentService.serviceInfo.name;
                    set.add(name);
                } catch (Exception e) {
                }
            }
            Logger.debug(LOG_TAG, "init: firebase services => " + set.toString());
        } catch (Exception e) {

        }
    }


    /**
     * Returns null until onPushTokenRegistered has parsed a valid config.
     */
    public PushNotificationsConfig getPushNotificationsConfig() {
        return config;
    }
}
