package news.readerapp.taboola;

import com.cyratra.android.plus.core.HotKeywordsHandlerBase;

/**
 * Always returns the HotKeywordsHandlerBase held by the module, so every get() gives the same object.
 */
public final class TaboolaConfigProvider implements javax.inject.Provider<HotKeywordsHandlerBase> {
  private final TaboolaModule module;

  public TaboolaConfigProvider(TaboolaModule module) {
    this.module = module;
  }

  @Override
  public HotKeywordsHandlerBase get() {
    return proxyProvideTaboolaConfig(module);
  }

  public static HotKeywordsHandlerBase proxyProvideTaboolaConfig(TaboolaModule instance) {
    HotKeywordsHandlerBase config = instance.getTaboolaConfig();
    dagger.internal.Preconditions.checkNotNullFromProvides(config);
    return config;
  }
}
