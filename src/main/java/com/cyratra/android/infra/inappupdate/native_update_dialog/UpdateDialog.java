/*
 * Shows an update prompt on a ComponentActivity once it is resumed and, when OK is pressed, sends
 * the user to the app's Play Store page. show pushes work onto the executor, which registers a
 * lifecycle observer that builds the dialog at most once and dismisses it on destroy. Clicks,
 * redirects, dismissals and failures reach IAUEventsCallback through executor.submit, and each OK
 * press bumps a persisted click counter.
 */
package com.cyratra.android.infra.inappupdate.native_update_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import androidx.activity.ComponentActivity;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.PlayStoreChecker;
import com.cyratra.android.infra.inappupdate.UpdateType;
import com.cyratra.android.infra.utilities.Executor2;
import com.cyratra.android.infra.utilities.ValueSupplier;
import com.cyratra.android.resources.DialogStrings;
import com.cyratra.android.resources.StringResources;
import com.cyratra.android.storage.Preference;

public class UpdateDialog {
    private final IAUEventsCallback callback;
    private final Executor2 executor;
    private final DialogListener listener = new DialogListener();
    private final Preference<Integer> clickCounter;
    private final ValueSupplier<String, IAUException> urlSupplier;

    public UpdateDialog(IAUEventsCallback callback, ValueSupplier<String, IAUException> supplier, Executor2 executor,
                        Preference<Integer> clickCounter) {
        this.callback = callback;
        this.executor = executor;
        this.clickCounter = clickCounter;
        this.urlSupplier = supplier;
    }

    /**
     * Updates then re-reads the preference, so a stored 2 becomes 3 and 3 is returned; it runs
     * when the click event is delivered, not at the press itself.
     */
    private int incrementClickCount() {
        clickCounter.update(x -> x + 1);
        return clickCounter.get();
    }

    private void notifyCallback(Consumer<IAUEventsCallback> consumer) {
        consumer.accept(callback);
    }

    private void reportDialogClick(IAUEventsCallback callback) {
        callback.onNativeUpdateDialogClicked(incrementClickCount());
    }

    /**
     * Does nothing once the activity is destroyed; otherwise the dialog is built from the
     * observer's onResume.
     */
    private void showWhenResumed(ComponentActivity activity, UpdateType updateType) {
        Lifecycle lifecycle = activity.getLifecycle();

        // A destroyed lifecycle sends no further events, so an observer added now would never show
        // or clean up the dialog.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        // Adding an observer to a lifecycle that is already resumed replays onResume right away,
        // so the dialog appears without waiting for the next resume.
        lifecycle.addObserver(new DefaultLifecycleObserver() {

            private AlertDialog dialog;

            private void onPositiveClick(ComponentActivity activity, DialogInterface dialog, int id) {
                redirectToPlayStore(activity);
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                // The guard keeps later resumes of the same activity from stacking a second
                // dialog; onDestroy clears it.
                if (dialog != null) {
                    return;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, StringResources.resId));
                builder.setMessage(DialogStrings.updateDialogMessage);
                builder.setTitle(DialogStrings.updateDialogTitle);
                int type = updateType.getUpdateType();
                builder.setPositiveButton(android.R.string.ok, (dialog, id) -> onPositiveClick(activity, dialog, id));
                // only the flexible update (type 0) may be cancelled
                final boolean cancellable = (type == 0);
                if (cancellable) {
                    builder.setNegativeButton(DialogStrings.updateDialogCancel, (dialog, id) -> dialog.cancel());
                }
                dialog = builder.create();
                dialog.setOnDismissListener(listener);
                dialog.setOnShowListener(listener);
                // For any other type the dialog has no Cancel button and ignores back presses and
                // outside touches, leaving OK as the only way out.
                dialog.setCanceledOnTouchOutside(cancellable);
                dialog.setCancelable(cancellable);
                dialog.show();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                // Dismissing before the activity goes away avoids leaking its window; removing the
                // observer ends the registration made in showWhenResumed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                lifecycle.removeObserver(this);
                dialog = null;
            }
        });
    }

    private class DialogListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            dispatchCallback(IAUEventsCallback::onNativeUpdateDialogDismissed);
        }

        @Override
        public void onShow(DialogInterface dialog)
        {

        }
    }

    private void dispatchCallback(Consumer<IAUEventsCallback> cb) {
        executor.submit(() -> notifyCallback(cb));
    }

    private void redirectToPlayStore(Context context) {
        // The click is reported before the URL is resolved, so it is counted even when the
        // redirect later fails.
        dispatchCallback(callback -> reportDialogClick(callback));

        boolean redirectPlayStore = PlayStoreChecker.isPlayStoreAvailable(context);
        try {
            // The supplied value becomes the id query parameter; a throwing supplier lands in the
            // catch below as a dialog failure.
            String code = urlSupplier.get();
            String url  = redirectPlayStore ? "market://details?id=" + code : "https://play.google.com/store/apps/details?id=" + code;
            dispatchCallback(callback -> callback.onRedirectToGooglePlayForUpdate(redirectPlayStore));

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            dispatchCallback(callback -> callback.onNativeUpdateDialogFailure(e));
        }
    }

    /**
     * Safe from any thread: the lifecycle check and observer registration run through the executor.
     */
    @AnyThread
    public void show(ComponentActivity activity, UpdateType updateType) {
        executor.submit(() -> showWhenResumed(activity, updateType));
    }
}
