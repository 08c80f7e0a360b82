/*
 * Adapts ServiceModule.provideAnalytics to javax.inject.Provider: each get() pulls a Context and a
 * BackgroundExecutor from their providers, hands them to the module and returns the result only if
 * it is non-null.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.analytics.AnalyticsCallbacks;
import com.cyratra.android.infra.utilities.BackgroundExecutor;

public final class AnalyticsProvider implements javax.inject.Provider<AnalyticsCallbacks> {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<BackgroundExecutor> executorProvider;

  public AnalyticsProvider(ServiceModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<BackgroundExecutor> executorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  public static AnalyticsProvider create(ServiceModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<BackgroundExecutor> executorProvider) {
    return new AnalyticsProvider(module, contextProvider, executorProvider);
  }

  /**
   * Lets callers that already hold the Context and executor skip the providers;
   * ServiceModule.provideAnalytics builds a new AnalyticsTracker on each call.
   */
  public static AnalyticsCallbacks proxyProvideAnalytics(ServiceModule instance, Context context,
      BackgroundExecutor executor) {
    AnalyticsCallbacks analytics = instance.provideAnalytics(context, executor);
    // Dagger throws NullPointerException here if the module returns null, so callers of this path
    // never receive a null tracker.
    dagger.internal.Preconditions.checkNotNullFromProvides(analytics);
    return analytics;
  }

  @Override
  public AnalyticsCallbacks get() {
    // Dependencies are resolved on every call and not stored, so two get() calls give two separate
    // trackers.
    return proxyProvideAnalytics(module, contextProvider.get(), executorProvider.get());
  }
}
