package news.readerapp.flatStories;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.consent.ConsentManager;
import news.readerapp.vignette.VignetteManager;

// Assigns injected dependencies to the fragment's fields.
public final class FlatStoriesFieldInjector {
  public static void setStoriesAdapter(FlatStoriesFragment _instance,
      StoriesCallback _presenter) {
      _instance.presenter = _presenter;
  }

  public static void setPublisherApi(FlatStoriesFragment _instance,
      TBPublisherApi _publisherApi) {
      _instance.publisherApi = _publisherApi;
  }

  public static void setTrackingHelper(FlatStoriesFragment _instance,
      ConsentManager _feedbackManager) {
      _instance.feedbackManager = _feedbackManager;
  }

  public static void setDataSource(FlatStoriesFragment _instance, VignetteManager _adManager) {
      _instance.adManager = _adManager;
  }
}
