package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.preferences.AppPreferences;

/**
 * Supplies AppPreferences, despite the class name. A new instance is made from the context on
 * every get().
 */
public final class NetworkClientProvider implements f.a.a<AppPreferences> {
  private final ServiceModule module;

  private final f.a.a<Context> contextProvider;

  public NetworkClientProvider(ServiceModule module, f.a.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static NetworkClientProvider create(ServiceModule module, f.a.a<Context> contextProvider) {
    return new NetworkClientProvider(module, contextProvider);
  }

  public static AppPreferences proxyProvidePreferences(ServiceModule instance, Context context) {
    AppPreferences appPreferences = instance.providePreferences(context);
    e.a.b.e(appPreferences);
    return appPreferences;
  }

  @Override
  public AppPreferences get() {
    return proxyProvidePreferences(module, contextProvider.get());
  }
}
