/*
 * Exercises the in-app update check and flow, with Play Core's FakeAppUpdateManager in place of
 * the Play Store. setUp turns on the fake store, resets InAppUpdateManager's singleton and puts
 * the Play Store's launcher activity on the device. Every IAUEventsCallback call is recorded by
 * method name through a proxy, with error codes kept in a separate list. The check runs on its own
 * thread, so await idles the main looper and polls for an event. tearDown closes the activities so
 * that the process lifecycle, kept across tests, starts the next test in the background.
 */
package com.cyratra.android.infra.inappupdate.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.IAUException.ErrorCode;
import com.cyratra.android.infra.inappupdate.InAppUpdate;
import com.cyratra.android.infra.inappupdate.ValidationException;
import com.cyratra.android.infra.inappupdate.triggerhelper.IAUTriggerHelperOnApplicationInForeground;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The in-app update check and flow, with Play Core's fake store in place of the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists, because the callback is called off the test thread while the test reads
     * them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<ErrorCode> errors = new CopyOnWriteArrayList<>();
    private final List<ActivityController<ComponentActivity>> controllers = new ArrayList<>();
    private final IAUEventsCallback callback = (IAUEventsCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{IAUEventsCallback.class}, (proxy, method, args) -> {
                events.add(method.getName());
                // Only calls whose first argument is an IAUException add an error, so the error
                // list keeps the order of the failures.
                if (args != null && args[0] instanceof IAUException) {
                    errors.add(((IAUException) args[0]).getErrorCode());
                }
                return null;
            });

    @Before
    public void setUp() throws Exception {
        // Set before anything reads it, so the code uses UpdateComponents.fakeStore instead of the
        // real store.
        System.setProperty("readerapp.playcore.fake", "true");
        // The provider that starts ProcessLifecycleOwner (Robolectric creates providers only on demand).
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        UpdateComponents.fakeStore = new FakeAppUpdateManager(context);
        // The singleton survives between tests; nulling it makes initialize build a new one with
        // this test's fake store and callback.
        Field instance = InAppUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A device with the Play Store app.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        // Without a launcher activity for com.android.vending, the device would look as if it had
        // no Play Store.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(store, launcher);
    }

    @Test
    public void updateFlowStartsWhenAnUpdateIsAvailable() throws Exception {
        // The store offers version code 2, which matches the target, the first argument of
        // IAUConfiguration.
        UpdateComponents.fakeStore.setUpdateAvailable(2);
        ComponentActivity activity = resumedActivity();
        InAppUpdate.initialize(context, new IAUConfiguration(2, 3, 60, 0, 0, 0), callback);
        InAppUpdateManager.getInstance().startUpdateFlow(activity);

        await("onUserAcceptedUpdate");
        assertTrue(UpdateComponents.fakeStore.isConfirmationDialogVisible());
        assertTrue(events.contains("onUpdateDialogShown"));
    }

    @Test
    public void notStartedAgainPastTheFrequencyCap() throws Exception {
        UpdateComponents.fakeStore.setUpdateAvailable(2);
        // The second argument is 1 here and 3 in the other tests, and the cap error below follows
        // from this lower value.
        InAppUpdate.initialize(context, new IAUConfiguration(2, 1, 60, 0, 0, 0), callback);
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        controllers.add(controller);
        // The helper is attached before setup, so it sees the app come to the foreground.
        new IAUTriggerHelperOnApplicationInForeground(controller.get());

        controller.setup();
        await("onUserAcceptedUpdate");
        // Going to the background and back triggers the check again, and this time it is refused
        // by the cap.
        controller.pause().resume();

        await("onAppearancesCapExceededFirst");
        await("onPreconditionsCheckFailed");
        assertTrue(errors.contains(ErrorCode.PRECONDITION_APPEARANCES_CAP_EXCEEDED));
        // The dialog was shown once, not again on the second trigger.
        assertEquals(1, Collections.frequency(events, "onUpdateDialogShown"));
    }

    @Test
    public void noUpdateAvailableShowsTheNativeDialog() throws Exception {
        ComponentActivity activity = resumedActivity();
        InAppUpdate.initialize(context, new IAUConfiguration(2, 3, 60, 0, 0, 0), callback);

        // With no update in the fake store, the trigger falls back to the app's own dialog instead
        // of the store's flow.
        InAppUpdate.onTriggerOccurred(activity);

        await("onNativeUpdateDialogShown");
        // No update available is the only failure recorded.
        assertEquals(Collections.singletonList(ErrorCode.PRECONDITION_NO_UPDATE_AVAILABLE), errors);
        assertFalse(UpdateComponents.fakeStore.isConfirmationDialogVisible());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void invalidOrMissingConfigurationIsRefused() throws Exception {
        // A negative target, a last argument of 5 and a JSON configuration holding only
        // targetVersion are all refused.
        assertThrows(ValidationException.class, () -> new IAUConfiguration(-1, 3, 60, 0, 0, 0));
        assertThrows(ValidationException.class, () -> new IAUConfiguration(2, 3, 60, 0, 0, 5));
        assertThrows(ValidationException.class, () -> InAppUpdate.setConfiguration("{\"targetVersion\": 2}"));
        UpdateComponents.fakeStore.setUpdateAvailable(2);
        ComponentActivity activity = resumedActivity();
        // With a null configuration, a trigger fails its preconditions instead of throwing.
        InAppUpdate.initialize(context, null, callback);

        InAppUpdate.onTriggerOccurred(activity);
        await("onPreconditionsCheckFailed");
        // The installed version (0 here) is already the target.
        InAppUpdate.setConfiguration(new IAUConfiguration(0, 3, 60, 0, 0, 0));
        InAppUpdate.onTriggerOccurred(activity);

        // Waits for the second failure, so both error codes are present in order.
        await("onPreconditionsCheckFailed", 2);
        assertEquals(ErrorCode.PRECONDITION_CONFIGURATION_NOT_SET, errors.get(0));
        assertEquals(ErrorCode.PRECONDITION_TARGET_VERSION, errors.get(1));
        // Neither failure may open the store's confirmation dialog.
        assertFalse(UpdateComponents.fakeStore.isConfirmationDialogVisible());
    }

    private ComponentActivity resumedActivity() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        controllers.add(controller);
        // setup takes the activity through create, start and resume, which brings the process to
        // the foreground.
        return controller.setup().get();
    }

    /** Closes the activities, so that the process lifecycle (kept across tests) is in the background again. */
    @After
    public void tearDown() {
        for (ActivityController<ComponentActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // The process lifecycle sends its stop event only after a delay, so the looper is run a
        // second ahead for it to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the callback has received the event (the check runs on its own thread). */
    private void await(String event) throws InterruptedException {
        await(event, 1);
    }

    private void await(String event, int times) throws InterruptedException {
        // At most 500 rounds of idling and 10 ms sleeps, about 5 s, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Collections.frequency(events, event) >= times) {
                return;
            }
            Thread.sleep(10);
        }
        // The failure message lists every event and error received, to show what happened instead.
        fail(event + " not received; got " + events + " " + errors);
    }
}
