/*
 * Starts the app under Robolectric the way the platform would. launch sets up every content
 * provider the package declares, then builds the launcher activity from its launch intent.
 * launchToMain goes on to wait for the activity the launcher starts, requires it to be
 * MainActivity, and builds it. waitFor and idle drive the paused main looper, sleeping in between
 * so that work on other threads can finish. tracked and dialogMessages read back what the tracking
 * endpoint received and which dialogs were shown.
 */
package news.readerapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import news.readerapp.view.main.view.MainActivity;
import standin.StandInServer;

/** Runs the app the way Android starts it, for the job tests: providers, then the launcher activity. */
public final class AppRun {
    private AppRun() {
    }

    /** Creates the manifest's content providers (Android does before the first activity) and starts the launcher. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A package with no providers gives a null array, which is handled as empty.
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent itself is passed, so the activity sees the intent the launcher would
        // send.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
    }

    /** Launches the app and opens the main activity the splash starts once the config is in. */
    public static MainActivity launchToMain() throws Exception {
        launch();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent it found; the one-element array
        // lets the lambda write it.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Any other activity fails the test, with the intent that was started in the message.
        if (!MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("the splash started " + next[0]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // One idle so that work posted during setup runs before the caller uses the activity.
        idle();
        return main;
    }

    /** Runs the main looper until the condition holds, for at most 15 s of background work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time. The condition is tested before each
        // idle, so one that already holds returns at once.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(50);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last data the tracking endpoint received that has the key, or null. */
    public static JSONObject tracked(StandInServer server, String key) {
        JSONObject found = null;
        // Each request is parsed in order, and each later one that has the key replaces the
        // earlier, so the last one wins. Data that isn't JSON fails the test.
        for (StandInServer.Recorded request : server.requests("/libtrc/tr5")) {
            try {
                JSONObject data = new JSONObject(request.getQueryParameter("data"));
                found = data.has(key) ? data : found;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    /** The messages of the dialogs shown so far. */
    public static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // A dialog without the standard message view adds null, so positions still match the
            // shown dialogs.
            messages.add(message == null ? null : message.getText().toString());
        }
        return messages;
    }
}
