/*
 * Supplies a NetworkSpeedDetector: get() takes a Context from contextProvider,
 * ServiceModule.provideNetworkSpeedDetector builds a new detector from it, and a null result is
 * rejected.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.network.NetworkSpeedDetector;

public final class StorageProvider implements javax.inject.Provider<NetworkSpeedDetector> {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public StorageProvider(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static StorageProvider create(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    return new StorageProvider(module, contextProvider);
  }

  /**
   * Static path for callers with a Context in hand; it creates a separate detector on each call.
   */
  public static NetworkSpeedDetector proxyProvideNetworkSpeedDetector(ServiceModule instance,
      Context context) {
    NetworkSpeedDetector detector = instance.provideNetworkSpeedDetector(context);
    dagger.internal.Preconditions.checkNotNullFromProvides(detector);
    return detector;
  }

  @Override
  public NetworkSpeedDetector get() {
    // The Context is re-fetched on every call and nothing is cached.
    return proxyProvideNetworkSpeedDetector(module, contextProvider.get());
  }
}
