/*
 * Supplies a ConsentManager: get() takes a Context from contextProvider and passes it to
 * ServiceModule.provideConsentManager, which returns a new ConsentManager on each call.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.consent.ConsentManager;

public final class ConfigStoreProvider implements javax.inject.Provider<ConsentManager> {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public ConfigStoreProvider(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConfigStoreProvider create(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    return new ConfigStoreProvider(module, contextProvider);
  }

  public static ConsentManager proxyProvideConsentManager(ServiceModule instance, Context context) {
    ConsentManager consentManager = instance.provideConsentManager(context);
    // A null from the module becomes a NullPointerException here instead of a null injection.
    dagger.internal.Preconditions.checkNotNullFromProvides(consentManager);
    return consentManager;
  }

  @Override
  public ConsentManager get() {
    // Nothing is cached, so a caller wanting one shared ConsentManager must keep the result
    // itself.
    return proxyProvideConsentManager(module, contextProvider.get());
  }
}
