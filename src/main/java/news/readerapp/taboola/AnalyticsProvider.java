package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.executor.BackgroundExecutor;

/**
 * Supplies AnalyticsCallbacks built from a context and a BackgroundExecutor. Both are fetched on
 * each get(), so each call makes a new tracker.
 */
public final class AnalyticsProvider implements f.a.a<AnalyticsCallbacks> {
  private final ServiceModule module;

  private final f.a.a<Context> contextProvider;

  private final f.a.a<BackgroundExecutor> executorProvider;

  public AnalyticsProvider(ServiceModule module, f.a.a<Context> contextProvider,
      f.a.a<BackgroundExecutor> executorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  public static AnalyticsProvider create(ServiceModule module, f.a.a<Context> contextProvider,
      f.a.a<BackgroundExecutor> executorProvider) {
    return new AnalyticsProvider(module, contextProvider, executorProvider);
  }

  public static AnalyticsCallbacks proxyProvideAnalytics(ServiceModule instance, Context context,
      BackgroundExecutor executor) {
    AnalyticsCallbacks analytics = instance.provideAnalytics(context, executor);
    e.a.b.e(analytics);
    return analytics;
  }

  @Override
  public AnalyticsCallbacks get() {
    return proxyProvideAnalytics(module, contextProvider.get(), executorProvider.get());
  }
}
