package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.init.InitWorkScheduler;

/**
 * Supplies an InitWorkScheduler built from the current context. Each get() makes a new scheduler.
 */
public final class InitializerProvider implements f.a.a<InitWorkScheduler> {
  private final ServiceModule module;

  private final f.a.a<Context> contextProvider;

  public InitializerProvider(ServiceModule module, f.a.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static InitializerProvider create(ServiceModule module, f.a.a<Context> contextProvider) {
    return new InitializerProvider(module, contextProvider);
  }

  public static InitWorkScheduler proxyProvideInitWorkScheduler(ServiceModule instance,
      Context context) {
    InitWorkScheduler scheduler = instance.provideInitWorkScheduler(context);
    e.a.b.e(scheduler);
    return scheduler;
  }

  @Override
  public InitWorkScheduler get() {
    return proxyProvideInitWorkScheduler(module, contextProvider.get());
  }
}
