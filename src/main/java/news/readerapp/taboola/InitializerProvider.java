/*
 * Wraps ServiceModule.provideInitWorkScheduler: get() passes a Context from contextProvider to the
 * module, which returns a new InitWorkScheduler, and rejects a null result.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.init.InitWorkScheduler;

public final class InitializerProvider implements javax.inject.Provider<InitWorkScheduler> {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public InitializerProvider(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static InitializerProvider create(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    return new InitializerProvider(module, contextProvider);
  }

  /**
   * Static entry for callers that already hold a Context; a new scheduler comes back on every
   * call.
   */
  public static InitWorkScheduler proxyProvideInitWorkScheduler(ServiceModule instance,
      Context context) {
    InitWorkScheduler scheduler = instance.provideInitWorkScheduler(context);
    dagger.internal.Preconditions.checkNotNullFromProvides(scheduler);
    return scheduler;
  }

  @Override
  public InitWorkScheduler get() {
    // Nothing is kept between calls, so repeated get() calls give distinct schedulers.
    return proxyProvideInitWorkScheduler(module, contextProvider.get());
  }
}
