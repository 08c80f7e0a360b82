/*
 * Replaces the app's Application under Robolectric. It loads Retrofit's platform class under a
 * faked VM name, sets up the test WorkManager, then runs the app's own startup.
 */
package news.readerapp;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * Robolectric creates this in place of the manifest's ReaderApplication (its Test&lt;name&gt; rule).
 * On Android the manifest's WorkManager initializer provider runs before Application.onCreate;
 * Robolectric creates no providers, so this does that one step (WorkManager's test setup, work run
 * synchronously) and then runs the real onCreate. Retrofit answers on the main thread only on
 * Android's VM, which it tells by the VM name: its platform is chosen under that name, as on a phone.
 */
public class TestReaderApplication extends ReaderApplication {
    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        // Class.forName initializes the class, so its static platform choice reads this value. The
        // finally restores the real name even if loading fails.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Done before super.onCreate, so the app's startup finds the test WorkManager already set
        // up.
        WorkManagerTestInitHelper.initializeTestWorkManager(this,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        super.onCreate();
    }
}
