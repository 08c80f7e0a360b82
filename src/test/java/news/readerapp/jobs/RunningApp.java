/*
 * Helpers that the job tests share: one builds a server from a copied, edited data folder, and
 * others start the app the way the system does and wait for it on the paused main looper. waitFor
 * is the single polling loop that everything else uses: open and selectTab call settle, and settle
 * calls waitFor. Tests call serverWithEdited once, before any startMain. text and find walk a view
 * tree depth first, so tests can locate cards and titles by what the user would read.
 */
package news.readerapp.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.newsplace.app.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import news.readerapp.view.main.view.MainActivity;
import standin.StandInServer;

/** Starts the app as Android would (providers, launcher splash, then the activity it starts) and waits on it. */
public final class RunningApp {
    private RunningApp() {
    }

    /** A stand-in server, pointed at, serving a copy of the stand-in data whose app config the edit changed. */
    static StandInServer serverWithAppConfig(Consumer<JsonObject> edit) throws IOException {
        // This is a one-edit shortcut for the app config file at this path under the copied data
        // folder.
        return serverWithEdited("mobile-config/newsplace-demo/newsplace/v2/newsplace-android/config.json", edit);
    }

    /** A stand-in server, pointed at, serving a copy of the stand-in data whose JSON file at path (in the data folder) the edit changed. */
    public static StandInServer serverWithEdited(String path, Consumer<JsonObject> edit) throws IOException {
        // Collections.singletonMap keeps the single path and edit, and the map-taking overload
        // does the work.
        return serverWithEdited(Collections.singletonMap(path, edit));
    }

    /** The same, with the JSON files at each path (in the data folder) changed by the edit given for it. */
    static StandInServer serverWithEdited(Map<String, Consumer<JsonObject>> edits) throws IOException {
        // The path is relative, so it resolves against the working directory of the test run.
        Path from = Paths.get("stubs/standin/data");
        // The data folder is created inside a new temporary directory, so no two servers share one
        // copy.
        Path to = Files.createTempDirectory("standin-data").resolve("data");
        // Files.walk lists the root first and each directory before what it contains. The root's
        // relative path is empty, so copying it creates to itself, and every later copy finds its
        // parent directory already there.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.copy without options throws if the target already exists. That cannot
                // happen here, because every target is new.
                Files.copy(file, to.resolve(from.relativize(file).toString()));
            }
        }
        for (Map.Entry<String, Consumer<JsonObject>> edit : edits.entrySet()) {
            Path config = to.resolve(edit.getKey());
            // Each edited file must hold a JSON object, or getAsJsonObject throws. The file is
            // read as UTF-8.
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(config), StandardCharsets.UTF_8)).getAsJsonObject();
            edit.getValue().accept(json);
            // The edited tree is written back in Gson's compact form, with no pretty-printing,
            // replacing the copied file.
            Files.write(config, json.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The property tells StandInServer which data folder to serve. It is set only while the
        // server starts, and the finally block clears it even if the start throws.
        System.setProperty(StandInServer.DATA_PROPERTY, to.toString());
        try {
            return StandInServer.startAndPoint();
        } finally {
            System.clearProperty(StandInServer.DATA_PROPERTY);
        }
    }

    /** From the launcher activity to the main activity it starts, with the tabs of the stand-in config. */
    static ActivityController<MainActivity> startMain() throws Exception {
        // Order matters here: providers, then the launcher activity, then the activity it starts.
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Each content provider that the app's manifest declares is created under its own
        // authority before any activity, as the system does when the process starts.
        for (ProviderInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the launcher activity through create, start and resume, using the
        // package's launch intent.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent[] next = new Intent[1];
        // The first activity the launcher starts is taken to be the main one. Whatever its
        // component, open builds a MainActivity from it.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    /** The main activity started by an intent, as Android delivers it. */
    static ActivityController<MainActivity> open(Intent intent) throws Exception {
        // Whichever component the intent names, this always builds MainActivity, passing the
        // intent as its starting intent, and runs setup().
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return main;
    }

    /**
     * Selecting the item runs the same listener a tap would, and settle then lets the new tab's
     * screen come up.
     */
    static void selectTab(Activity activity, int menuId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomView)).setSelectedItemId(menuId);
        settle();
    }

    /** Runs the main looper until the condition holds (background work included), at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        // 200 rounds with a 50 ms sleep each give the limit of about 10 s. The looper runs its due
        // tasks before every check, so work posted from background threads gets its turn.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /**
     * The condition depends only on the clock, so settle always runs the full second, idling the
     * looper every 50 ms. It would end in waitFor's error only if that clock stood still for 10 s.
     */
    static void settle() {
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The visible text of a view tree, one line per text view. */
    static String text(View view) {
        // An invisible view adds nothing, and neither do its children, whatever their own
        // visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Children are added in order, depth first, after the view's own text, so the lines follow
        // the layout order.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The first text view under the view whose text ends with the text, or null. */
    static View find(View view, String text) {
        // Only the end of the text is compared, so a card whose title has a prefix still matches.
        // Which text view wins follows child order, depth first.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
