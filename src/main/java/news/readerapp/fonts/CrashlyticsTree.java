/*
 * Routes Timber log calls into Crashlytics for release builds. Timber asks isLoggable first, so
 * only info, warn, error and assert lines reach log.
 */
package news.readerapp.fonts;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Timber tree for release logging: info and above go to the Crashlytics log, throwables at error
 * level are recorded as non-fatal.
 */
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(@Nullable String tag, int priority) {
        // Verbose and debug calls are dropped here, so they never reach Crashlytics.
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(message);
            // Every line goes to the breadcrumb log. Only error and assert lines that carry a
            // throwable become non-fatal reports, so a warning's throwable is not recorded.
            if (t != null && priority >= Log.ERROR) {
                crashlytics.recordException(t);
            }
        } catch (IllegalStateException | NullPointerException e) {
            // Crashlytics is not set up (no Firebase app, or no Crashlytics component): the line
            // is dropped.
        }
    }
}
