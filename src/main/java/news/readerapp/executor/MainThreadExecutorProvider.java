/*
 * Creates a new MainThreadExecutor on every get. The factory itself holds no state and is reached
 * through getInstance, so callers share the factory but never an executor it returns.
 */
package news.readerapp.executor;

import com.cyratra.android.infra.utilities.MainThreadExecutor;

/**
 * Creates a new MainThreadExecutor; takes no module, so one shared instance of the factory serves every
 * component.
 */
public final class MainThreadExecutorProvider implements javax.inject.Provider<MainThreadExecutor> {
  private static final MainThreadExecutorProvider INSTANCE = new MainThreadExecutorProvider();

  public static MainThreadExecutorProvider getInstance() {
    return INSTANCE;
  }

  @Override
  public MainThreadExecutor get() {
    return new MainThreadExecutor();
  }
}
