package news.readerapp;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * Robolectric creates this in place of the manifest's ReaderApplication (its Test&lt;name&gt; rule).
 * On Android the manifest's WorkManager initializer provider runs before Application.onCreate;
 * Robolectric creates no providers, so this does that one step (WorkManager's test setup, work run
 * synchronously) and then runs the real onCreate.
 */
public class TestReaderApplication extends ReaderApplication {
    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        super.onCreate();
    }
}
