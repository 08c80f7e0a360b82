/*
 * Creates a new BackgroundExecutor on every get. The factory itself holds no state and is reached
 * through getInstance, so callers share the factory but never an executor it returns.
 */
package news.readerapp.executor;

import com.cyratra.android.infra.utilities.BackgroundExecutor;

/**
 * Creates a new BackgroundExecutor; takes no module, so one shared instance of the factory serves every
 * component.
 */
public final class BackgroundExecutorProvider implements javax.inject.Provider<BackgroundExecutor> {
  private static final BackgroundExecutorProvider INSTANCE = new BackgroundExecutorProvider();

  public static BackgroundExecutorProvider getInstance() {
    return INSTANCE;
  }

  @Override
  public BackgroundExecutor get() {
    return new BackgroundExecutor();
  }
}
