/*
 * A process-wide singleton starts the SDK core from publisher info, then starts each active
 * feature and routes each feature's result to the callbacks waiting for it. initInternal
 * dereferences sdkPlusCore and coreProvider directly, so setSdkPlusCore and setCoreProvider must
 * run before init. When the core succeeds, the widget state is reconciled with the config and core
 * waiters are notified. Each active feature's manager is then taken from the provider and
 * initialized, and its result is posted through the main-thread executor to
 * onFeatureInitSuccessful or onFeatureInitFailed. Async getters either post readiness at once or
 * queue in a per-feature list. Per-feature in-progress flags decide when the publisher's callbacks
 * are dropped.
 */
package com.cyratra.android.plus.core;

import android.accounts.NetworkErrorException;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import com.google.gson.JsonElement;
import com.cyratra.android.ui.SdkFeature;
import com.cyratra.android.plus.home.screen.widget.WidgetConfig;
import com.cyratra.android.plus.home.screen.widget.WidgetEventReporter;
import com.cyratra.android.plus.home.screen.widget.WidgetManager;
import com.cyratra.android.plus.home.screen.widget.parser.WidgetConfigParser;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

@Keep
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class TaboolaSdkPlus {
  
  private static final String TAG = TaboolaSdkPlus.class.getSimpleName();
  /**
   * Created lazily by getInstanceInternal, and every static method reaches instance state through
   * it.
   */
  private static TaboolaSdkPlus singleton;
  /**
   * Publisher callbacks collected by init; each gets one success or failure call per feature, and
   * the list is cleared after core failure or once no feature init is still in progress.
   */
  private final List<SdkPlusCallback> externalCallbacks = new ArrayList<>();
  /**
   * Waiters for the core, notified and cleared once core init succeeds or fails.
   */
  private final List<RequestCallback> coreInitCallbacks = new ArrayList<>();
  /**
   * Per-feature waiters, queued by subscribeForFeatureInit while that feature's manager is not yet
   * initialized; getFeatureInitCallbacks maps each of the seven CoreFeature cases to one of these
   * seven lists, and a list is drained and cleared when its feature reports a result or core init
   * fails.
   */
  private final List<FeatureCallback2> pushInitCallbacks = new ArrayList<>();
  private final List<FeatureCallback2> scheduledInitCallbacks = new ArrayList<>();
  private final List<FeatureCallback2> appWidgetInitCallbacks = new ArrayList<>();
  private final List<FeatureCallback2> homeScreenNewsInitCallbacks = new ArrayList<>();
  private final List<FeatureCallback2> hotKeyWordsInitCallbacks = new ArrayList<>();
  private final List<FeatureCallback2> reEngagedNotificationCallbacks = new ArrayList<>();
  private final List<FeatureCallback2> destinationNotificationCallbacks = new ArrayList<>();
  private SdkPlusCore sdkPlusCore;
  private SdkPlusPublisherInfo sdkPlusPublisherInfo;
  /**
   * Supplies each feature manager; every init method below takes its manager from it just before
   * starting that feature.
   */
  private CoreComponents coreProvider;
  /**
   * The manager fields are assigned only by the init methods, and the public getters expose them
   * only after isInitialized returns true.
   */
  private BaseHomeScreenNewsManager homeScreenNewsManager;
  private BaseHotKeywordsManager hotKeywordsManager;
  private CorePushHandler pushNotificationsManager;
  private FeatureCallbackWithExtras scheduledNotificationsManager;
  private FeatureCallback widgetManager;
  private FeatureCallbackBase reEngagedNotificationManager;

  private FeatureCallbackBase destinationNotificationManager;
  /**
   * Assigned in onCoreInitialized from the core's executor holder, so it stays null until core
   * init succeeds; feature results and immediate-ready notifications are all posted through it.
   */
  private Executor mainThreadExecutor;
  /**
   * These flags are set just before a feature's init call and cleared when that feature reports
   * success or failure.
   */
  private boolean isScheduledInitInProgress = false;
  private boolean isPushInitInProgress = false;
  private boolean isWidgetInitInProgress = false;
  private boolean isHomeScreenNewsInitInProgress = false;
  private boolean isHotKeyWordsInitIntProgress = false;

  private boolean isReEngagedNotificationInitProgress = false;

  private boolean isDestinationNotificationInitProgress = false;

  /**
   * Private so that the only instance is the one getInstanceInternal creates.
   */
  private TaboolaSdkPlus() {
  }

  /**
   * Reconciles the widget with the config in three cases: no config disables it silently, config
   * that fails the parser's match disables it and reports it as invalid, and a valid config
   * enables or disables it according to its flag. For example, a flag of true with a stored status
   * of false calls enableWidget and reports an enable event; with a stored status of true,
   * enableWidget still runs but nothing is reported.
   */
  private void enableWidgetIfNeeded(SdkPlusCore sdkPlusCore) {
    WidgetManager widgetManager = new WidgetManager();
    WidgetEventReporter widgetEventReporter = new WidgetEventReporter(sdkPlusCore);

    JsonElement widgetConfigElement = sdkPlusCore.getSdkPlusConfig().getWidgetConfig();
    if (widgetConfigElement != null) {
      WidgetConfigParser widgetConfigParser = new WidgetConfigParser();

      if (widgetConfigParser.matches(widgetConfigElement)) {
        WidgetConfig widgetConfig = widgetConfigParser.parseAs(widgetConfigElement, WidgetConfig.class);
        // parseAs can yield null even after a match, so a default WidgetConfig supplies the flag
        // instead.
        if (widgetConfig == null) {
          widgetConfig = new WidgetConfig();
        }

        boolean appWidgetFeatureEnabled = widgetConfig.isAppWidgetFeatureEnabled();
        Boolean currentWidgetEnabledStatus = sdkPlusCore.getHomeScreenEnabled();
        // Objects.equals tolerates a null stored status; a null status compared with a flag of
        // false counts as a change, so the first run with a disabled widget still reports a
        // disable event.
        boolean sdkPlusConfigWidgetStateChanged = !Objects.equals(currentWidgetEnabledStatus, appWidgetFeatureEnabled);

        // Written after the comparison above, so the comparison sees the value stored before this
        // call.
        sdkPlusCore.setPrivacyOptOut(appWidgetFeatureEnabled);

        if (appWidgetFeatureEnabled) {
          // Widget enabled - enable it if not already, then report if it's changed
          widgetManager.enableWidget(sdkPlusCore.getContext());

          if (sdkPlusConfigWidgetStateChanged) {
            widgetEventReporter.trackWidgetEnabled();
          }
        } else {
          // Widget disabled in config - disable it if not already, then report if it's changed
          widgetManager.disableWidget(sdkPlusCore.getContext());

          if (sdkPlusConfigWidgetStateChanged) {
            widgetEventReporter.trackWidgetDisabled();
          }
        }
      } else {
        // Invalid widget config - disable it and report
        widgetManager.disableWidget(sdkPlusCore.getContext());
        // An invalid config is reported on every call, whereas enable and disable events fire only
        // when the state changes.
        widgetEventReporter.trackInvalidWidgetConf();
      }
    } else {
      // No widget config - disable it if not already
      widgetManager.disableWidget(sdkPlusCore.getContext());
    }
  }


  /**
   * Returns whatever setCoreProvider last stored, or null if it was never called.
   */
  static CoreComponents getCoreProvider() {
    return getInstanceInternal().coreProvider;
  }

  /**
   * Returns the manager only once it reports initialized, so callers get either a ready manager or
   * null and never a half-started one.
   */
  public static SdkFeature getDestinationNotificationManager() {
    FeatureCallbackBase destinationNotificationManager = getInstanceInternal().destinationNotificationManager;
    if (destinationNotificationManager != null && destinationNotificationManager.isInitialized()) {
      return destinationNotificationManager;
    } else {
      return null;
    }
  }

  /**
   * Registers for the feature's result; when it is ready the field is read again, a null field
   * becomes an error Throwable, and a failure forwards the feature's exception unchanged.
   */
  static void getDestinationNotificationManagerAsync(@NonNull final HomeNewsCallback callback) {
    getInstanceInternal().subscribeForFeatureInit(CoreFeature.DESTINATION_NOTIFICATION, new FeatureCallback2(){
      @Override
      public void onFeatureReady(@NonNull CoreFeature foundFeature) {
        FeatureCallbackBase destinationNotificationManager = getInstanceInternal().destinationNotificationManager;
        if (destinationNotificationManager != null) {
          callback.onSuccess(destinationNotificationManager);
        } else {
          callback.onError(new Throwable("Failed to get DestinationNotification manager"));
        }
      }

      @Override
      public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
        callback.onError(exception);
      }
    });
  }

  /**
   * Returns null for a null feature or for any enum constant not listed, and callers skip
   * notification in that case.
   */
  @Nullable
  private List<FeatureCallback2> getFeatureInitCallbacks(CoreFeature feature) {
    // The guard is needed because switching on a null enum throws NullPointerException.
    if (feature != null) {
      switch (feature) {
        case SCHEDULED_NOTIFICATIONS:
          return scheduledInitCallbacks;
        case PUSH_NOTIFICATIONS:
          return pushInitCallbacks;
        case APP_WIDGET:
          return appWidgetInitCallbacks;
        case HOME_SCREEN_NEWS:
          return homeScreenNewsInitCallbacks;
        case HOT_KEYWORDS:
          return hotKeyWordsInitCallbacks;
        case RE_ENGAGED_NOTIFICATION:
          return reEngagedNotificationCallbacks;
        case DESTINATION_NOTIFICATION:
          return destinationNotificationCallbacks;
      }
    }
    return null;
  }

  @Nullable
  public static HomeScreenManagerBase getHomeScreenNewsManager() {
    HomeScreenManagerBase homeScreenNewsManager = getInstanceInternal().homeScreenNewsManager;
    if (homeScreenNewsManager != null && homeScreenNewsManager.isInitialized()) {
      return homeScreenNewsManager;
    }
    return null;
  }

  /**
   * Same subscribe-then-reread pattern as the other async getters, for home screen news.
   */
  static void getHomeScreenNewsManagerAsync(@NonNull final ReEngagementCallback callback) {
    getInstanceInternal().subscribeForFeatureInit(CoreFeature.HOME_SCREEN_NEWS, new FeatureCallback2() {
      @Override
      public void onFeatureReady(@NonNull CoreFeature foundFeature) {
        BaseHomeScreenNewsManager newsManager = getInstanceInternal().homeScreenNewsManager;
        if (newsManager != null) {
          callback.onSuccess(newsManager);
        } else {
          callback.onError(new Throwable("Failed to get HomeScreenNews Manager"));
        }
      }

      @Override
      public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
        callback.onError(exception);
      }
    });
  }

  /**
   * Null until the hot keywords manager exists and reports initialized.
   */
  public static HotKeywordsHandlerBase getHotKeywordsManager() {
    BaseHotKeywordsManager hotKeywordsManager = getInstanceInternal().hotKeywordsManager;
    if (hotKeywordsManager != null && hotKeywordsManager.isInitialized()) {
      return hotKeywordsManager;
    } else {
      return null;
    }
  }

  /**
   * Async counterpart for hot keywords, using the same null-to-error rule on ready.
   */
  static void getHotKeywordsManagerAsync(@NonNull final DestinationCallback callback) {
    getInstanceInternal().subscribeForFeatureInit(CoreFeature.HOT_KEYWORDS, new FeatureCallback2(){
      @Override
      public void onFeatureReady(@NonNull CoreFeature foundFeature) {
        BaseHotKeywordsManager hotKeywordsManager = getInstanceInternal().hotKeywordsManager;
        if (hotKeywordsManager != null) {
          callback.onSuccess(hotKeywordsManager);
        } else {
          callback.onError(new Throwable("Failed to get HotKeywords Manager"));
        }
      }

      @Override
      public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
        callback.onError(exception);
      }
    });
  }

  /**
   * The second null check inside the class lock stops two threads that both saw null from each
   * creating an instance.
   */
  private static TaboolaSdkPlus getInstanceInternal() {
    if (singleton == null) {
      synchronized (TaboolaSdkPlus.class) {
        if (singleton == null) {
          singleton = new TaboolaSdkPlus();
        }
      }
    }
    return singleton;
  }

  @Nullable
  public static CoreMessagingBase getPushNotificationManager() {
    CorePushHandler pushNotificationsManager = getInstanceInternal().pushNotificationsManager;
    if (pushNotificationsManager != null && pushNotificationsManager.isInitialized()) {
      return pushNotificationsManager;
    } else {
      return null;
    }
  }

  /**
   * Async counterpart for push; a ready report with a null field becomes an error.
   */
  static void getPushNotificationManagerAsync(@NonNull final HotKeywordsCallback callback) {
    getInstanceInternal().subscribeForFeatureInit(CoreFeature.PUSH_NOTIFICATIONS, new FeatureCallback2(){
      @Override
      public void onFeatureReady(@NonNull CoreFeature foundFeature) {
        CorePushHandler pushNotificationsManager = getInstanceInternal().pushNotificationsManager;
        if (pushNotificationsManager != null) {
          callback.onSuccess(pushNotificationsManager);
        } else {
          callback.onError(new Throwable("Fail to get Push manager"));
        }
      }

      @Override
      public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
        callback.onError(exception);

      }
    });
  }

  /**
   * Null until the re-engaged notification manager exists and reports initialized.
   */
  public static SdkFeature getReEngagedNotificationManager() {
    FeatureCallbackBase reEngagedNotificationManager = getInstanceInternal().reEngagedNotificationManager;
    if (reEngagedNotificationManager != null && reEngagedNotificationManager.isInitialized()) {
      return reEngagedNotificationManager;
    } else {
      return null;
    }
  }

  /**
   * Async counterpart for re-engaged notifications, with the same null-to-error rule.
   */
  static void getReEngagedNotificationManagerAsync(@NonNull final HomeNewsCallback callback) {
    getInstanceInternal().subscribeForFeatureInit(CoreFeature.RE_ENGAGED_NOTIFICATION, new FeatureCallback2(){
      @Override
      public void onFeatureReady(@NonNull CoreFeature foundFeature) {
        FeatureCallbackBase reEngagedNotificationManager = getInstanceInternal().reEngagedNotificationManager;
        if (reEngagedNotificationManager != null) {
          callback.onSuccess(reEngagedNotificationManager);
        } else {
          callback.onError(new Throwable("Failed to get ReEngagedNotification manager"));
        }
      }

      @Override
      public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
        callback.onError(exception);
      }
    });
  }

  @Nullable
  public static ConfigEditor getScheduledNotificationManager() {
    FeatureCallbackWithExtras scheduledNotificationsManager = getInstanceInternal().scheduledNotificationsManager;
    if (scheduledNotificationsManager != null && scheduledNotificationsManager.isInitialized()) {
      return scheduledNotificationsManager;
    } else {
      return null;
    }
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  static void getScheduledNotificationManagerAsync(@NonNull final PushConfigCallback callback) {
    getInstanceInternal().subscribeForFeatureInit(CoreFeature.SCHEDULED_NOTIFICATIONS, new FeatureCallback2(){
      @Override
      public void onFeatureReady(@NonNull CoreFeature foundFeature) {
        FeatureCallbackWithExtras scheduledNotificationsManager = getInstanceInternal().scheduledNotificationsManager;
        callback.onSuccess(scheduledNotificationsManager);
      }

      @Override
      public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
        callback.onError(exception);
      }
    });
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  static void getSdkPlusCoreAsync(@NonNull RequestCallback callback) {
    getInstanceInternal().subscribeForSdkPlusCoreInit(callback);
  }

  /**
   * Async counterpart for the app widget, with the same null-to-error rule on ready.
   */
  static void getWidgetManagerAsync(@NonNull final ConfigResponseCallback callback) {
    getInstanceInternal().subscribeForFeatureInit(CoreFeature.APP_WIDGET, new FeatureCallback2(){
        @Override
        public void onFeatureReady(@NonNull CoreFeature foundFeature) {
          FeatureCallback widgetManager = getInstanceInternal().widgetManager;
          if (widgetManager != null) {
            callback.onSuccess(widgetManager);
          } else {
            callback.onError(new Throwable("Failed to get Widget Manager"));
          }
        }

        @Override
        public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
          callback.onError(exception);
        }
      });
  }
  
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public static synchronized void init(@NonNull SdkPlusPublisherInfo sdkPlusInfo, @Nullable SdkPlusCallback sdkPlusCallback) {
    getInstanceInternal().initInternal(sdkPlusInfo, sdkPlusCallback);
  }

  /**
   * The flag is raised before the manager's init call, so it is already set when the posted result
   * clears it.
   */
  private void initAppWidget(final FeatureCallback2 callback) {
    widgetManager = coreProvider.getConfigResponse();
    isWidgetInitInProgress = true;
    widgetManager.onFeatureReady(sdkPlusCore, sdkPlusPublisherInfo.getScheduledNotificationExtraProperties(), callback);

    // Extra flags and value are applied only if the manager reports initialized straight after its
    // init call returns.
    if (widgetManager.isInitialized()) {
      widgetManager.onCode(sdkPlusPublisherInfo.getExtraFlags());
      widgetManager.onMessage(sdkPlusPublisherInfo.getExtraValue());
    }
  }

  /**
   * The flag is raised before init, as in the other feature starters.
   */
  private void initDestinationNotificationFeature(FeatureCallback2 callback) {
    destinationNotificationManager = coreProvider.getHomeNewsConfig();
    isDestinationNotificationInitProgress = true;
    destinationNotificationManager.onFeatureReady(sdkPlusCore, callback);
  }

  /**
   * Starts features in the order of getActiveFeatures, giving each its own callback that reports
   * through the main-thread executor.
   */
  private void initFeatures() {
    for (final CoreFeature feature : sdkPlusPublisherInfo.getActiveFeatures()) {
      FeatureCallback2 callback = new FeatureCallback2() {
        @Override
        public void onFeatureReady(@NonNull CoreFeature foundFeature) {
          // Posting keeps onFeatureInitSuccessful on the main thread, matching its annotation, so
          // the callback lists and flags are changed from one thread.
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              onFeatureInitSuccessful(foundFeature);
            }
          });
        }

        @Override
        public void onFeatureFailed(@NonNull CoreFeature failedFeature, @NonNull Exception exception) {
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              Logger.error(TAG, "onFeatureInitFailed " + failedFeature.name() + ",  ", exception);
              onFeatureInitFailed(failedFeature, exception);
            }
          });
        }
      };

      // A constant with no case here starts nothing and raises no flag.
      switch (feature) {
        case SCHEDULED_NOTIFICATIONS:
          initScheduledNotifications(callback);
          break;
        case PUSH_NOTIFICATIONS:
          initPushNotifications(callback);
          break;
        case APP_WIDGET:
          initAppWidget(callback);
          break;
        case HOME_SCREEN_NEWS:
          initHomeScreenNews(callback);
          break;
        case HOT_KEYWORDS:
          initHotKeyWordsFeature(callback);
          break;
        case RE_ENGAGED_NOTIFICATION:
          initReEngagedNotificationFeature(callback);
          break;
        case DESTINATION_NOTIFICATION:
          initDestinationNotificationFeature(callback);
          break;
      }
    }
  }

  /**
   * The manager is assigned before init so the async getters can find it when its result arrives.
   */
  private void initHomeScreenNews(FeatureCallback2 callback) {
    homeScreenNewsManager = coreProvider.getReEngagementConfig();
    isHomeScreenNewsInitInProgress = true;
    homeScreenNewsManager.init(sdkPlusCore, callback);
  }

  /**
   * Same assign, flag and init order as the other feature starters.
   */
  private void initHotKeyWordsFeature(FeatureCallback2 callback) {
    hotKeywordsManager = coreProvider.getDestinationConfig();
    isHotKeyWordsInitIntProgress = true;
    hotKeywordsManager.init(sdkPlusCore, callback);
  }

  /**
   * Stores the info, registers the publisher callback, and then hands control to the core. On
   * failure, every waiter and every publisher callback is told and then cleared. On success, the
   * widget, the core waiters and the features are handled, in that order.
   */
  private void initInternal(@NonNull final SdkPlusPublisherInfo sdkPlusInfo, @Nullable SdkPlusCallback sdkPlusCallback) {
    this.sdkPlusPublisherInfo = sdkPlusInfo;
    if (sdkPlusCallback != null) {
      externalCallbacks.add(sdkPlusCallback);
    }

    sdkPlusCore.initWithPublisherInfo(sdkPlusInfo, coreProvider.getTimingConfig(), new ConfigCallback() {
      @Override
      public void onError(@NonNull final Throwable error) {
        Logger.error(TAG, "onCoreInitFailed: " + error.toString(), error);
        for (RequestCallback callback : coreInitCallbacks) {
          callback.onError(error);
        }
        coreInitCallbacks.clear();

        // onFeatureFailed takes an Exception, so an Exception passes through as is and any other
        // Throwable is wrapped.
        Exception exception = error instanceof Exception ? (Exception) error : new Exception(error);
        for (CoreFeature feature : sdkPlusInfo.getActiveFeatures()) {
          List<FeatureCallback2> featureCallbacks = getFeatureInitCallbacks(feature);
          if (featureCallbacks != null) {
            for (FeatureCallback2 featureCallback : featureCallbacks) {
              featureCallback.onFeatureFailed(feature, exception);
            }
            featureCallbacks.clear();
          }
          // Each publisher callback gets one onFailure per active feature; for example, three
          // active features give three calls per callback.
          for (SdkPlusCallback callback : externalCallbacks) {
            callback.onFailure(feature , error);
          }
        }

        externalCallbacks.clear();
      }

      @Override
      public void onSuccess(@NonNull final SdkPlusCore sdkPlusCore) {
        // onCoreInitialized must run before initFeatures because it sets the executor that the
        // feature callbacks post to.
        enableWidgetIfNeeded(sdkPlusCore);
        onCoreInitialized(sdkPlusCore);
        initFeatures();
      }
    });
  }

  /**
   * With no connection, failure is reported at once and the flag is never raised; the failure is
   * still posted, and clearing the already-false flag has no effect.
   */
  private void initPushNotifications(FeatureCallback2 callback) {
    pushNotificationsManager = coreProvider.getHotKeywordsConfig();

    // Init push only if connected to internet, otherwise notify failure
    if (sdkPlusCore.getNetworkState().isConnected()) {
      isPushInitInProgress = true;
      pushNotificationsManager.onPushTokenRegistered(sdkPlusCore, sdkPlusPublisherInfo.getPublisherName(), callback);
    } else {
      callback.onFeatureFailed(CoreFeature.PUSH_NOTIFICATIONS, new NetworkErrorException("No internet connection"));
    }
  }

  /**
   * The flag is raised before init, so the posted result can clear it.
   */
  private void initReEngagedNotificationFeature(FeatureCallback2 callback) {
    reEngagedNotificationManager = coreProvider.getNotificationSettings();
    isReEngagedNotificationInitProgress = true;
    reEngagedNotificationManager.onFeatureReady(sdkPlusCore, callback);
  }

  /**
   * Passes the same extra properties that initAppWidget passes.
   */
  private void initScheduledNotifications(FeatureCallback2 callback) {
    scheduledNotificationsManager = coreProvider.getPushConfig();
    isScheduledInitInProgress = true;
    scheduledNotificationsManager.onFeatureReady(sdkPlusCore,
        sdkPlusPublisherInfo.getScheduledNotificationExtraProperties(), callback);
  }
  
  /**
   * Returns false before init stores publisher info, or if it reports no active features;
   * otherwise it tests membership with equals.
   */
  static boolean isFeatureActivated(final CoreFeature feature) {
    CoreFeature[] availableFeatures = null;
    SdkPlusPublisherInfo instance = getInstanceInternal().sdkPlusPublisherInfo;
    if (instance != null) {
      availableFeatures = instance.getActiveFeatures();
    }
    if (availableFeatures == null) {
      return false;
    }
    boolean contains = Arrays.asList(availableFeatures).contains(feature);
    String message = "isFeatureActivated: " + feature + " is activated during sdk+ init: " + contains;
    return contains;
  }

  /**
   * The executor is assigned before the waiters are notified, so any later post through it finds
   * it set.
   */
  private void onCoreInitialized(@NonNull SdkPlusCore sdkPlusCore) {
    mainThreadExecutor = sdkPlusCore.getExecutorHolder().getMainThreadExecutor();

    for (RequestCallback callback : coreInitCallbacks) {
      callback.onSuccess(sdkPlusCore);
    }
    coreInitCallbacks.clear();
  }

  @MainThread
  private void onFeatureInitFailed(CoreFeature featureName, Exception ex) {
    List<FeatureCallback2> callbacks = getFeatureInitCallbacks(featureName);
    if (callbacks != null) {
        for (FeatureCallback2 callback : callbacks){
          callback.onFeatureFailed(featureName, ex);
        }

      callbacks.clear();
    }

    for (SdkPlusCallback callback : externalCallbacks) {
      callback.onFailure(featureName, ex);
    }

    clearInitInProgress(featureName);

    // External callbacks are dropped after a failure only when no feature init is still pending.
    if (!isScheduledInitInProgress && !isPushInitInProgress && !isWidgetInitInProgress &&
        !isHomeScreenNewsInitInProgress && !isHotKeyWordsInitIntProgress &&
        !isReEngagedNotificationInitProgress && !isDestinationNotificationInitProgress) {
      externalCallbacks.clear();
    }
  }

  @MainThread
  private void onFeatureInitSuccessful(CoreFeature featureName) {
    List<FeatureCallback2> callbacks = getFeatureInitCallbacks(featureName);
    if (callbacks != null) {
      for (FeatureCallback2 callback : callbacks){
        callback.onFeatureReady(featureName);
      }

      callbacks.clear();
    }

    for (SdkPlusCallback callback : externalCallbacks) {
      callback.onSuccess(this, featureName);
    }

    clearInitInProgress(featureName);

    // True only when every flag is false.
    boolean allFeaturesFinishedInit = !isScheduledInitInProgress &&
        !isPushInitInProgress &&
        !isWidgetInitInProgress &&
        !isHomeScreenNewsInitInProgress && !isHotKeyWordsInitIntProgress &&
        !isReEngagedNotificationInitProgress && !isDestinationNotificationInitProgress;

    // For example, with push and widget both active, push finishing first leaves the widget flag
    // set, so the publisher callbacks are kept; when the widget then finishes, every flag is false
    // and the callbacks are cleared.
    if (allFeaturesFinishedInit) {
      externalCallbacks.clear();
    }
  }

  /**
   * Lowers only the flag for the reported feature; constants without a case change nothing.
   */
  private void clearInitInProgress(CoreFeature featureName) {
    switch (featureName) {
      case SCHEDULED_NOTIFICATIONS:
        isScheduledInitInProgress = false;
        break;
      case PUSH_NOTIFICATIONS:
        isPushInitInProgress = false;
        break;
      case APP_WIDGET:
        isWidgetInitInProgress = false;
        break;
      case HOME_SCREEN_NEWS:
        isHomeScreenNewsInitInProgress = false;
        break;
      case HOT_KEYWORDS:
        isHotKeyWordsInitIntProgress = false;
        break;
      case RE_ENGAGED_NOTIFICATION:
        isReEngagedNotificationInitProgress = false;
        break;
      case DESTINATION_NOTIFICATION:
        isDestinationNotificationInitProgress = false;
        break;
    }
  }

  /**
   * Must be called before init, since the feature starters read this provider without a null
   * check.
   */
  static void setCoreProvider(CoreComponents coreProvider) {
    getInstanceInternal().coreProvider = coreProvider;
  }

  /**
   * Must be called before init, since initInternal calls into this core without a null check.
   */
  static void setSdkPlusCore(SdkPlusCore sdkPlusCore) {
    getInstanceInternal().sdkPlusCore = sdkPlusCore;
  }

  /**
   * A feature whose manager already reports initialized is answered by a post to the main thread
   * rather than a direct call, so the callback is never run inside this call. Otherwise the
   * callback is queued until that feature reports a result or core init fails, and this class
   * notifies a queued callback only for a feature it starts or lists as active.
   */
  private void subscribeForFeatureInit(@NonNull final CoreFeature featureName, @NonNull final FeatureCallback2 callback) {
    switch (featureName) {
      case SCHEDULED_NOTIFICATIONS: {
        if (scheduledNotificationsManager != null && scheduledNotificationsManager.isInitialized()) {
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              callback.onFeatureReady(CoreFeature.SCHEDULED_NOTIFICATIONS);
            }
          });
        }
        else {
          scheduledInitCallbacks.add(callback);
        }
        break;
      }
      case PUSH_NOTIFICATIONS: {
        if (pushNotificationsManager != null && pushNotificationsManager.isInitialized()) {
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              callback.onFeatureReady(CoreFeature.PUSH_NOTIFICATIONS);
            }
          });
        }
        else {
          pushInitCallbacks.add(callback);
        }
        break;
      }
      case APP_WIDGET: {
        if (widgetManager != null && widgetManager.isInitialized()) {
          mainThreadExecutor.execute(new Runnable(){
            @Override
            public void run() {
              callback.onFeatureReady(CoreFeature.APP_WIDGET);
            }
          });
        }
        else {
          appWidgetInitCallbacks.add(callback);
        }
        break;
      }
      case HOME_SCREEN_NEWS: {
        if (homeScreenNewsManager != null && homeScreenNewsManager.isInitialized()) {
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              callback.onFeatureReady(CoreFeature.HOME_SCREEN_NEWS);
            }
          });
        }
        else {
          homeScreenNewsInitCallbacks.add(callback);
        }
        break;
      }
      case HOT_KEYWORDS: {
        if (hotKeywordsManager != null && hotKeywordsManager.isInitialized()) {
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              callback.onFeatureReady(CoreFeature.HOT_KEYWORDS);
            }
          });
        }
        else {
          hotKeyWordsInitCallbacks.add(callback);
        }
        break;
      }
      case RE_ENGAGED_NOTIFICATION: {
        if (reEngagedNotificationManager != null && reEngagedNotificationManager.isInitialized()) {
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              callback.onFeatureReady(CoreFeature.RE_ENGAGED_NOTIFICATION);
            }
          });
        }
        else {
          reEngagedNotificationCallbacks.add(callback);
        }
        break;
      }
      case DESTINATION_NOTIFICATION: {
        if (destinationNotificationManager != null && destinationNotificationManager.isInitialized()) {
          mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
              callback.onFeatureReady(CoreFeature.DESTINATION_NOTIFICATION);
            }
          });
        }
        else {
          destinationNotificationCallbacks.add(callback);
        }
        break;
      }

    }
  }

  /**
   * Waiters that arrive after core success are answered through the executor; earlier ones wait
   * for initInternal's core callback.
   */
  private void subscribeForSdkPlusCoreInit(@NonNull final RequestCallback callback) {
    if (sdkPlusCore != null && sdkPlusCore.isInitialized()) {
      mainThreadExecutor.execute(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess(sdkPlusCore);
        }
      });
    }
    else {
      coreInitCallbacks.add(callback);
    }
  }
}
