/*
 * Helpers for the tests of this package that start the app the way Android would and wait for its
 * asynchronous work. startApp creates the manifest's content providers, runs SplashActivity and
 * polls until the splash asks for MainActivity; startMain then builds MainActivity from that
 * intent. waitUntil is the one wait loop: each round idles the paused main looper and then sleeps
 * so background threads make progress. texts and find walk a view tree, and servedTitles reads the
 * titles from stubs/standin/data/articles.json.
 */
package news.readerapp.view.main.view.category.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.splash.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app started as Android would, from the launcher through the splash to the main activity. */
final class FeedHost {
    /**
     * Only static helpers; never instantiated.
     */
    private FeedHost() {
    }

    static MainActivity startMain() throws Exception {
        // A null splash intent means the launcher's intent, and the no-op leaves nothing to change
        // before MainActivity.
        return startMain(null, () -> { });
    }

    /**
     * The splash gets the given intent (the launcher's when null); beforeMain runs once the splash
     * has asked for the main activity, before it is created.
     */
    static MainActivity startMain(Intent splash, Runnable beforeMain) throws Exception {
        Intent main = startApp(splash);
        // Runs after the splash has finished its work but before MainActivity exists, so a change
        // made here (FeedJobsTest sets Endpoints.PROPERTY) is seen by MainActivity but not by the
        // splash.
        beforeMain.run();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Runs the splash until the app's config is ready and it asks for the main activity; returns that intent. */
    static Intent startApp(Intent splash) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PackageInfo.providers is null when the manifest declares no provider, hence the
        // empty-array fallback below.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            // Each declared provider is created and registered under its authority, as Android
            // does at process start; a class name missing from the test classpath makes
            // Class.forName throw out of startApp.
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
        Intent launch = splash != null ? splash : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash controller is not kept; the splash's work goes on through the looper that
        // waitUntil idles.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        // Each poll pops one recorded start, so intents without a component or for another
        // activity are discarded until MainActivity's comes up.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Runs the main looper and lets background work go on until the condition holds or 30 s pass. */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 30000 ms; with 50 ms sleeps that allows roughly 600 rounds.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // With the looper paused, posted tasks run only when the test idles it; this runs
            // every task that is due now.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after the idle, so even a condition that is already true costs one idle.
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads such as network calls time to finish and post
            // their results.
            Thread.sleep(50);
        }
        // False on timeout; callers decide whether to assert it.
        return false;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // getVisibility checks only the view's own flag, so a VISIBLE text view inside a GONE
        // parent is still listed, unlike find, which uses isShown.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first in child order, so texts come back in layout tree order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first shown text view of the tree whose text is the given one, or null. */
    static View find(View view, String text) {
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles of the stand-in server's articles. */
    static List<String> servedTitles() throws Exception {
        // Resolved against the working directory, so tests must run from the module root; read as
        // UTF-8.
        String json = new String(Files.readAllBytes(new File("stubs/standin/data/articles.json").toPath()),
                StandardCharsets.UTF_8);
        List<String> titles = new ArrayList<>();
        // Expects a top-level JSON array whose objects each have a title string.
        for (JsonElement article : JsonParser.parseString(json).getAsJsonArray()) {
            titles.add(article.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }
}
