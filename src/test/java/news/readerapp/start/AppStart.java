/*
 * Walks up to five screens of the app in a single test. It sets up the manifest's content
 * providers and builds the launcher activity. For each screen it lets the activity settle, prints
 * its visible text and saves a 720 by 1280 PNG, then follows the next activity the app started. An
 * intent without a component is resolved to the first matching activity. The walk stops when
 * nothing more was started, when an activity class isn't on the class path, or after screen five.
 * The native graphics mode is what lets drawing into a Bitmap produce real pixels.
 */
package news.readerapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/**
 * The start: runs the app under Robolectric as Android would, from the manifest's launcher activity,
 * through the real Application, with the stand-in server of stubs/standin serving on loopback. It
 * follows each activity the app starts, prints the text on screen and saves a screenshot of each screen
 * to target/screens/. Run it with the README's start command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startAndPoint();
        // Set before any activity is built, so that code reading this property during start sees
        // true.
        System.setProperty("readerapp.playcore.fake", "true");
        try {
            Application app = RuntimeEnvironment.getApplication();
            installProviders(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File out = new File("target/screens");
            out.mkdirs();
            // With no launcher, next starts as null and the loop shows no screen; the request
            // count is still printed.
            if (launch == null) {
                System.out.println("the manifest has no launcher activity");
            }
            Intent next = launch;
            // screen starts at 1 and also names the file: screen 2 of type MainActivity is saved
            // as 2-MainActivity.png.
            for (int screen = 1; next != null && screen <= 5; screen++) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("== not built yet: " + next.getComponent().getClassName());
                    break;
                }
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                settle();
                View root = activity.getWindow().getDecorView();
                System.out.println("== screen " + screen + ": " + type.getSimpleName());
                printText(root);
                save(root, new File(out, screen + "-" + type.getSimpleName() + ".png"));
                // Only the earliest started activity not yet taken is followed; any further starts
                // stay queued.
                next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
                    // An implicit intent gets the first matching activity's class; setClassName
                    // changes the intent in place and returns it.
                    next = found.isEmpty() ? null : next.setClassName(app, found.get(0).activityInfo.name);
                }
            }
            System.out.println("requests to the stand-in server: " + server.requests().size());
        } finally {
            // Stopped in finally so that a screen that throws still stops the server.
            server.stop();
        }
    }

    /** Android creates the manifest's content providers before the first activity; Robolectric doesn't. */
    private static void installProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            try {
                Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class),
                        info.authority);
            } catch (ClassNotFoundException e) {
                System.out.println("provider not on the class path: " + info.name);
            }
        }
    }

    /** Lets the main looper and the app's background work run for a few seconds. */
    private static void settle() throws InterruptedException {
        // 30 rounds of one idle and a 100 ms sleep, about 3 s of real time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // Measured and laid out at exactly 720 by 1280, so that the view tree fills the bitmap it
        // is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  screenshot: " + file);
    }
}
