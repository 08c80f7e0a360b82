package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.network.NetworkSpeedDetector;

/**
 * Supplies a NetworkSpeedDetector, despite the class name. A new detector is built from the
 * context on every get().
 */
public final class StorageProvider implements f.a.a<NetworkSpeedDetector> {
  private final ServiceModule module;

  private final f.a.a<Context> contextProvider;

  public StorageProvider(ServiceModule module, f.a.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static StorageProvider create(ServiceModule module, f.a.a<Context> contextProvider) {
    return new StorageProvider(module, contextProvider);
  }

  public static NetworkSpeedDetector proxyProvideNetworkSpeedDetector(ServiceModule instance,
      Context context) {
    NetworkSpeedDetector detector = instance.provideNetworkSpeedDetector(context);
    e.a.b.e(detector);
    return detector;
  }

  @Override
  public NetworkSpeedDetector get() {
    return proxyProvideNetworkSpeedDetector(module, contextProvider.get());
  }
}
