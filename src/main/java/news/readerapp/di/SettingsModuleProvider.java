package news.readerapp.di;

import news.readerapp.mvp.settings.SettingsView;

/**
 * Hands out the layout object as a SettingsView. The cast happens inside LayoutModule.
 */
public final class SettingsModuleProvider implements f.a.a {
  public static SettingsView provideSettingsModule(LayoutModule instance) {
    return e.a.b.e(instance.getSettingsModule());
  }
}
