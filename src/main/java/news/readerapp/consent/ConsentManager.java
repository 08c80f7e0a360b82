/*
 * Runs a consent flow on the User Messaging Platform SDK and keeps a local flag, set once a
 * consent form has been dismissed, that makes later flows end at once. requestConsent and
 * requestConsentWithCallbacks enter startConsentFlow, which returns early when a flow is running,
 * the flag is set or no Activity is given. Otherwise it stores a weak Activity reference and calls
 * updateConsentInfo to show the form. updateConsentInfo refreshes the consent information and,
 * when a form is available, hands over to loadConsentForm, which reports grant or denial to the
 * registered callbacks and shows the form. flowInProgress is cleared on failures and on the paths
 * that end without showing a form.
 */
package news.readerapp.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.analytics.AnalyticsTracker;
import com.cyratra.android.infra.utilities.BackgroundExecutor;

public class ConsentManager {

  private static final String SHARED_PREFERENCES_KEY =
      "com.cyratra.android.reader.SHARED_PREFERENCES_KEY";
  private static final String USER_CONSENT_SP_KEY = "user_consent_sp";

  /**
   * Created by the first updateConsentInfo call and null before that, so canRequestAds and
   * clearConsent rely on the constructor having run it.
   */
  private ConsentInformation consentInfo;
  private Context context;
  /**
   * Weak so that a pending SDK callback does not hold the Activity; it is cleared by reset, and
   * each use checks it for null.
   */
  private WeakReference<Activity> activityRef;
  private final SharedPreferences prefs;
  /**
   * Stops startConsentFlow from starting a second flow while SDK callbacks from the first are
   * still pending.
   */
  private boolean flowInProgress;
  private final AnalyticsCallbacks analytics;
  /**
   * Receives the grant or the denial; reset clears it after a grant, so a grant is reported once
   * per registration.
   */
  private ConsentCallbacks callbacks;
  /**
   * This class only ever sets it to false, when the loaded form is not shown; callers set it
   * through setBlocked.
   */
  private boolean blocked;
  @Nullable private DismissListener dismissListener = null;

  public ConsentManager(@NonNull Context context) {
    this.context = context;
    // Runs before prefs and analytics are assigned; this works because consentInfo and activityRef
    // are both null here, so the call only creates the consent info and registers no listener.
    updateConsentInfo(false);
    prefs = this.context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    analytics = new AnalyticsTracker(this.context, new BackgroundExecutor());
  }

  private void startConsentFlow(Activity activity) {
    if (!isFlowInProgress()) {
      setFlowInProgress(true);
      if (hasUserConsent()) {
        setFlowInProgress(false);
        return;
      }
      if (activity == null) {
        setFlowInProgress(false);
        return;
      }
      // Switches to the context from the core component, which loadConsentForm later passes to the
      // SDK.
      this.context = ReaderApplication.getCoreComponent().getContext();
      this.activityRef = new WeakReference<>(activity);
      updateConsentInfo(true);
    }
  }

  private void notifyConsentResult(boolean isConsentGranted) {
    if (callbacks == null) return;
    if (isConsentGranted) {
      callbacks.onConsentGranted();
      // A grant clears the Activity reference, the callbacks and the dismiss listener; a denial
      // leaves them registered.
      reset();
    } else {
      callbacks.onConsentDenied();
    }
  }

  private void invokeDismissListener() {
    if (dismissListener == null) return;
    dismissListener.onDismiss();
  }

  private boolean isFlowInProgress() {
    return flowInProgress;
  }

  private void loadConsentForm() {
    try {
      UserMessagingPlatform.loadConsentForm(
          context,
          new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
              int consentStatus = consentInfo.getConsentStatus();
              // The form is shown only for status 2, any other status ends the flow.
              if (consentStatus != 2) {
                setFlowInProgress(false);
                setBlocked(false);
                onConsentGranted();
              } else {
                // Denial is reported to the callbacks before the form is shown, and analytics then
                // records the tick.
                onConsentDenied();
                analytics.logTick();
                // The flow ends here when the Activity is no longer referenced.
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity == null) {
                  setFlowInProgress(false);
                  return;
                }
                consentForm.show(
                    activity,
                    new ConsentForm.OnConsentFormDismissedListener() {
                      @Override
                      public void onConsentFormDismissed(@Nullable FormError formError) {
                        // Any dismissal, with or without an error, stores the consent flag and
                        // loads the form again so the status is rechecked; while it stays 2, the
                        // form is shown again.
                        analytics.logPlacementResult(formError);
                        saveUserConsent(true);
                        loadConsentForm();
                      }
                    });
              }
            }
          },
          new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(@NonNull FormError formError) {
              analytics.logResult(formError);
              setFlowInProgress(false);
            }
          });
    } catch (Exception e) {
      timber.log.Timber.e(e);
    }
  }

  private void saveUserConsent(boolean isClicked) {
    prefs.edit().putBoolean(USER_CONSENT_SP_KEY, isClicked).apply();
  }

  private void onFlowDismissed() {
    invokeDismissListener();
  }

  private void onConsentGranted() {
    notifyConsentResult(true);
  }

  private void onConsentDenied() {
    notifyConsentResult(false);
  }

  private void setFlowInProgress(boolean flowInProgress) {
    this.flowInProgress = flowInProgress;
  }

  public void requestConsent(Activity activity) {
    startConsentFlow(activity);
  }

  public void requestConsentWithCallbacks(Activity activity, @Nullable ConsentCallbacks callbacks) {
    // A null argument keeps any callbacks registered earlier.
    if(callbacks != null)
      this.callbacks = callbacks;
    startConsentFlow(activity);
  }

  public void reset() {
    if (activityRef != null) {
      activityRef.clear();
      activityRef = null;
    }
    callbacks = null;
    dismissListener = null;
  }

  /**
   * Whether a consent form is available. Throws if consentInfo is null. The constructor normally
   * sets it.
   */
  public boolean canRequestAds() {
    return consentInfo.isConsentFormAvailable();
  }

  public boolean isBlocked() {
    return blocked;
  }

  /**
   * False until a form has been dismissed once, and again after clearConsent.
   */
  public boolean hasUserConsent() {
    return prefs.getBoolean(USER_CONSENT_SP_KEY, false);
  }

  public void updateConsentInfo(boolean isShowForm) {
    ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
    paramsBuilder.setTagForUnderAgeOfConsent(false);

    ConsentRequestParameters params = paramsBuilder.build();
    // On the first call the info object is only created. From then on, once a form is available,
    // each call goes straight to loadConsentForm, even when isShowForm is false.
    if (consentInfo == null) {
      consentInfo = UserMessagingPlatform.getConsentInformation(context);
    } else {
      // Consent info is already loaded and a form is available: go straight to the form step.
      if (consentInfo.isConsentFormAvailable()) {
        loadConsentForm();
        return;
      }
    }
    // No update is requested without a live Activity, as in the constructor's call.
    if (activityRef != null) {
      Activity activity = activityRef.get();
      if (activity != null) {
        consentInfo.requestConsentInfoUpdate(
            activity,
            params,
            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
              @Override
              public void onConsentInfoUpdateSuccess() {
                analytics.logUserConsentUpdateSuccess();
                if (consentInfo.isConsentFormAvailable()) {
                  analytics.logUserConsentFormAvailable(true);
                  // The dismiss listener fires as soon as a form is known to be available, before
                  // any form is loaded.
                  onFlowDismissed();
                  // With isShowForm false, the update only logs availability and leaves the flow
                  // flag set.
                  if (isShowForm) loadConsentForm();
                } else {
                  analytics.logUserConsentFormAvailable(false);
                  setFlowInProgress(false);
                }
              }
            },
            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
              @Override
              public void onConsentInfoUpdateFailure(FormError consentError) {
                analytics.logPlacementSummary(consentError);
                setFlowInProgress(false);
              }
            });
      }
    }
  }

  public void clearConsent() {
    saveUserConsent(false);
    reset();
    // Also resets the SDK consent state; consentInfo must already exist, which the constructor
    // ensures.
    consentInfo.reset();
  }

  public void setBlocked(boolean blocked) {
    this.blocked = blocked;
  }

  public void setDismissListener(@Nullable DismissListener listener) {
    // Null is ignored, so only reset removes a listener.
    if (listener != null) dismissListener = listener;
  }

  public interface ConsentCallbacks {
    void onConsentGranted();

    void onConsentDenied();
  }

  public interface DismissListener {
    void onDismiss();
  }
}
