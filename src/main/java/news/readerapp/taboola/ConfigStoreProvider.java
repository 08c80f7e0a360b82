package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.consent.ConsentManager;

/**
 * Supplies a ConsentManager, despite the class name. A new one is built from the context on every
 * get().
 */
public final class ConfigStoreProvider implements f.a.a<ConsentManager> {
  private final ServiceModule module;

  private final f.a.a<Context> contextProvider;

  public ConfigStoreProvider(ServiceModule module, f.a.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConfigStoreProvider create(ServiceModule module, f.a.a<Context> contextProvider) {
    return new ConfigStoreProvider(module, contextProvider);
  }

  public static ConsentManager proxyProvideConsentManager(ServiceModule instance, Context context) {
    ConsentManager consentManager = instance.provideConsentManager(context);
    e.a.b.e(consentManager);
    return consentManager;
  }

  @Override
  public ConsentManager get() {
    return proxyProvideConsentManager(module, contextProvider.get());
  }
}
