/*
 * Passes a SettingsPresenterImpl through AppModule to get it typed as SettingsPresenter, throwing
 * an exception if the result is null.
 */
package news.readerapp.di;

import news.readerapp.mvp.settings.SettingsPresenter;
import news.readerapp.mvp.settings.impl.SettingsPresenterImpl;

public final class SettingsPresenterFactory {
  public static SettingsPresenter provideSettingsPresenter(AppModule instance,
      SettingsPresenterImpl presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSettingsPresenter(presenter));
  }
}
