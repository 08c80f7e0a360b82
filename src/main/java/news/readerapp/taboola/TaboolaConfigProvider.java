package news.readerapp.taboola;

import com.cyratra.android.plus.core.h0;

/**
 * Always returns the h0 held by the module, so every get() gives the same object.
 */
public final class TaboolaConfigProvider implements javax.inject.Provider<h0> {
  private final TaboolaModule module;

  public TaboolaConfigProvider(TaboolaModule module) {
    this.module = module;
  }

  @Override
  public h0 get() {
    return proxyProvideTaboolaConfig(module);
  }

  public static h0 proxyProvideTaboolaConfig(TaboolaModule instance) {
    h0 config = instance.getTaboolaConfig();
    dagger.internal.Preconditions.checkNotNullFromProvides(config);
    return config;
  }
}
