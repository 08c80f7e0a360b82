/*
 * Holds the base URL and retry count passed to presenters, and pass-through methods that return
 * each presenter implementation typed as the interface its screen expects. These methods are
 * package-private and are called by the static factory classes here, which reject a null result.
 */
package news.readerapp.di;

import androidx.annotation.NonNull;

import news.readerapp.flatStories.FlatStoriesPresenter;
import news.readerapp.flatStories.StoriesCallback;
import news.readerapp.mvp.base.MainPresenter;
import news.readerapp.mvp.main.MainPresenterImpl;
import news.readerapp.mvp.twitter.OAuthPresenter;
import news.readerapp.mvp.twitter.impl.OAuthPresenterImpl;
import news.readerapp.mvp.settings.SettingsPresenter;
import news.readerapp.mvp.country.CountryPresenter;
import news.readerapp.mvp.country.impl.CountryPresenterImpl;
import news.readerapp.mvp.settings.impl.SettingsPresenterImpl;
import news.readerapp.mvp.splash.SplashPresenter;
import news.readerapp.mvp.splash.impl.SplashPresenterImpl;
import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed.StoryView;
import news.readerapp.view.main.view.feed2.StoryPresenter;
import news.readerapp.view.main.view.feed2.TabPresenter;

public class AppModule {
  /**
   * Null unless the two-argument constructor was used; BaseUrlProvider then throws when a
   * presenter asks for it.
   */
  private String baseUrl;
  private int retryCount = 0;

  String provideBaseUrl() {
    return baseUrl;
  }

  int provideRetryCount() {
    return retryCount;
  }

  public AppModule(@NonNull String baseUrl, int retryCount) {
    this.baseUrl = baseUrl;
    this.retryCount = retryCount;
  }

  /**
   * Leaves baseUrl null and retryCount 0; Builder.build uses this form when no AppModule was
   * supplied.
   */
  public AppModule() {
  }

  /**
   * Each provide method returns its argument unchanged; only the static type changes, from the
   * implementation to its interface.
   */
  CountryPresenter provideSourcePresenter(@NonNull CountryPresenterImpl presenter) {
    return presenter;
  }

  StoriesCallback provideFlatStoriesContract(@NonNull FlatStoriesPresenter presenter) {
    return presenter;
  }

  MainPresenter provideFeedPresenter(@NonNull MainPresenterImpl presenter) {
    return presenter;
  }

  SettingsPresenter provideSettingsPresenter(@NonNull SettingsPresenterImpl presenter) {
    return presenter;
  }

  SplashPresenter provideSearchPresenter(@NonNull SplashPresenterImpl presenter) {
    return presenter;
  }

  StoryView provideStoriesPresenter(@NonNull StoryPresenter presenter) {
    return presenter;
  }

  FeedView provideCategoryPresenter(@NonNull TabPresenter presenter) {
    return presenter;
  }

  OAuthPresenter provideTwitterPresenter(@NonNull OAuthPresenterImpl presenter) {
    return presenter;
  }
}
