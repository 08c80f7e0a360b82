// Stand-in for UMP's UserMessagingPlatform (not served by any registry): one consent state per process; an update finds consent not required unless a test's own call to setConsentRequired says this device's region asks for it, a form is available when the status calls for one, and a shown form records it as obtained. Listeners run on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final State STATE = new State();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean consentRequired;

    private UserMessagingPlatform() {
    }

    /** For tests only: whether this device's region asks for consent. No app code calls it. */
    public static void setConsentRequired(boolean required) {
        consentRequired = required;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return STATE;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        MAIN.post(() -> {
            if (STATE.status == ConsentInformation.ConsentStatus.UNKNOWN) {
                onFailure.onConsentFormLoadFailure(new FormError(2, "consent information not requested"));
            } else {
                onSuccess.onConsentFormLoadSuccess(STATE);
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final class State implements ConsentInformation, ConsentForm {
        volatile int status = ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            MAIN.post(() -> {
                if (status == ConsentStatus.UNKNOWN) {
                    // Decided from the static flag, not a server answer; the parameters, including
                    // the under-age tag, are ignored, and the failure listener is never called.
                    status = consentRequired ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                }
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public void reset() {
            status = ConsentStatus.UNKNOWN;
        }

        @Override
        public void show(Activity activity, OnConsentFormDismissedListener listener) {
            MAIN.post(() -> {
                // Every shown form counts as consent obtained, with no user choice, where the real
                // form records what the user picked.
                status = ConsentStatus.OBTAINED;
                listener.onConsentFormDismissed(null);
            });
        }
    }
}
