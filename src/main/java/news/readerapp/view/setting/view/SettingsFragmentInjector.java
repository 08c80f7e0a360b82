/*
 * Static setters that assign the three package-private injected fields of a SettingsFragment. Each
 * one overwrites the current value without any check.
 */
package news.readerapp.view.setting.view;

import news.readerapp.data.config.model.AppConfig;
import news.readerapp.consent.ConsentManager;
import news.readerapp.mvp.settings.SettingsPresenter;

public final class SettingsFragmentInjector {

  public static void setConsentManager(SettingsFragment instance, ConsentManager consentManager) {
    instance.consentManager = consentManager;
  }

  public static void setPresenter(SettingsFragment instance, SettingsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setAppConfig(SettingsFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
