/*
 * Static setters that each write one dependency (presenter, publisher API, consent manager or
 * vignette manager) straight into the matching field of a given FlatStoriesFragment. Nothing here
 * runs on its own, so each field stays unset until a caller invokes its setter.
 */
package news.readerapp.flatStories;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.consent.ConsentManager;
import news.readerapp.vignette.VignetteManager;

// Assigns injected dependencies to the fragment's fields.
public final class FlatStoriesFieldInjector {
  public static void setPresenter(FlatStoriesFragment _instance,
      StoriesCallback _presenter) {
      _instance.presenter = _presenter;
  }

  public static void setPublisherApi(FlatStoriesFragment _instance,
      TBPublisherApi _publisherApi) {
      _instance.publisherApi = _publisherApi;
  }

  public static void setConsentManager(FlatStoriesFragment _instance,
      ConsentManager _consentManager) {
      _instance.consentManager = _consentManager;
  }

  public static void setVignetteManager(FlatStoriesFragment _instance, VignetteManager _vignetteManager) {
      _instance.vignetteManager = _vignetteManager;
  }
}
