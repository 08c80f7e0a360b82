/*
 * Returns the layout module's data source cast to SettingsView, throwing if that source is null.
 */
package news.readerapp.di;

import news.readerapp.mvp.settings.SettingsView;

public final class SettingsModuleProvider {
  public static SettingsView provideSettingsModule(LayoutModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getSettingsModule());
  }
}
