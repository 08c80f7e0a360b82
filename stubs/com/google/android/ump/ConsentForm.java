// Stand-in for UMP's ConsentForm (not served by any registry): showing it records the consent as obtained and reports the dismissal.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
