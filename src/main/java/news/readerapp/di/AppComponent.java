/*
 * Builds presenters and hands them, along with shared app services, to the screens listed in
 * FragmentInjector. Each inject overload forwards to a private injectX method, which calls static
 * setter helpers on the screen. Presenters are built anew on every call from three inputs held for
 * the component's lifetime. LayoutModule supplies the view (its one data source cast to the needed
 * view type) and the screen-size values. AppModule supplies the base URL and retry count, and
 * exposes each implementation as its interface. ReaderComponent supplies services such as
 * analytics, preferences and config. Instances come only from newBuilder().
 */
package news.readerapp.di;

import news.readerapp.config.ReaderComponent;
import news.readerapp.flatStories.FlatStoriesFieldInjector;
import news.readerapp.flatStories.FlatStoriesFragment;
import news.readerapp.flatStories.FlatStoriesPresenter;
import news.readerapp.flatStories.StoriesCallback;
import news.readerapp.mvp.base.MainPresenter;
import news.readerapp.mvp.main.MainPresenterImpl;
import news.readerapp.mvp.twitter.OAuthPresenter;
import news.readerapp.mvp.twitter.impl.OAuthPresenterImpl;
import news.readerapp.mvp.settings.SettingsPresenter;
import news.readerapp.mvp.country.CountryPresenter;
import news.readerapp.mvp.country.impl.CountryPresenterFactory;
import news.readerapp.mvp.country.impl.CountryPresenterImpl;
import news.readerapp.mvp.settings.impl.SettingsPresenterImpl;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.MainActivityFieldSetters;
import news.readerapp.view.main.view.category.view.CategoryFragment;
import news.readerapp.view.main.view.category.view.CategoryFragmentSetters;
import news.readerapp.view.main.view.category.view.NativeFeedFragment;
import news.readerapp.view.main.view.category.view.stories.StoriesFragment;
import news.readerapp.view.main.view.category.view.stories.StoriesFragmentInjector;
import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed.StoryView;
import news.readerapp.view.main.view.feed2.StoryPresenter;
import news.readerapp.view.main.view.feed2.StoryPresenterFactory;
import news.readerapp.view.main.view.feed2.TabPresenter;
import news.readerapp.view.main.view.feed.presenter.TabPresenterFactory;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsFragment;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsFragmentInjector;
import news.readerapp.view.setting.view.SettingsFragment;
import news.readerapp.view.setting.view.SettingsFragmentInjector;
import news.readerapp.view.twitter.view.TwitterFragment;
import news.readerapp.view.twitter.view.TwitterFragmentInjector;

/**
 * No presenter is cached: every inject call, even a repeated one for the same screen, gives that
 * screen its own newly built presenter, while services are whatever ReaderComponent returns on
 * each call.
 */
public final class AppComponent implements FragmentInjector {
  /**
   * Supplies each presenter's view by casting one shared data source, so that object must
   * implement every view type requested here, or the cast throws ClassCastException during
   * injection.
   */
  private final LayoutModule layoutModule;

  /**
   * May be the default instance chosen by Builder.build. Its base URL is then null, and
   * BaseUrlProvider throws for the twitter, stories, category and flat-stories presenters.
   */
  private final AppModule appModule;

  /**
   * Every getter result is wrapped in checkNotNullFromComponent, so a null service fails at
   * injection time with an exception rather than later inside the screen.
   */
  private final ReaderComponent appDependencies;

  private AppComponent(AppModule appModuleParam, LayoutModule layoutModuleParam,
      ReaderComponent appDependenciesParam) {
    this.appModule = appModuleParam;
    this.layoutModule = layoutModuleParam;
    this.appDependencies = appDependenciesParam;
  }

  /**
   * Builds the CountryPresenterImpl given to the developer-options screen, from the country view,
   * the app config model and the preferences.
   */
  private CountryPresenterImpl createSettingsSource() {
    return CountryPresenterFactory.create(
        SourceModuleProvider.provideSourceModule(layoutModule), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppConfigModel()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppPreferences()));
  }

  /**
   * Builds the OAuth presenter behind TwitterFragment. Its last argument is the base URL, so this
   * step needs an AppModule made with the two-argument constructor.
   */
  private OAuthPresenterImpl createTwitterData() {
    return new OAuthPresenterImpl(
        ModuleBindingFactory.provideBinding(layoutModule), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getNetworkSpeedDetector()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsTracker()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConfigProvider()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAttributionPrefs()),
    BaseUrlProvider.provideBaseUrl(appModule));
  }

  /**
   * The settings presenter takes no base URL, so it can be built even when the default AppModule
   * is in use.
   */
  private SettingsPresenterImpl createSettingsPresenter() {
    return new SettingsPresenterImpl(SettingsModuleProvider.provideSettingsModule(layoutModule), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getFeedSectionStore()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsTracker()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppPreferences()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConfigProvider()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAttributionPrefs()));
  }

  /**
   * StoryPresenter for StoriesFragment, whose view is the data source seen as FeedListView.
   */
  private StoryPresenter createStoriesPresenter() {
    return StoryPresenterFactory.newInstance(CategoryModuleProvider.provideCategoryModule(layoutModule), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getNetworkSpeedDetector()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsTracker()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppPreferences()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPlacementLoader()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPlacementRepository()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConfigProvider()), BaseUrlProvider.provideBaseUrl(appModule));
  }

  /**
   * TabPresenter for both CategoryFragment and NativeFeedFragment. It is the only presenter given
   * the retry count, which is 0 unless AppModule was built with the two-argument constructor.
   */
  private TabPresenter createCategoryPresenter() {
    return TabPresenterFactory.newInstance(CategoryViewModuleProvider.provideCategoryViewModule(layoutModule), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getNetworkSpeedDetector()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPlacementLoader()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsTracker()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppPreferences()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPlacementRepository()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConfigProvider()), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getFeedSectionStore()), BaseUrlProvider.provideBaseUrl(appModule), appModule.provideRetryCount());
  }

  /**
   * MainPresenterImpl for MainActivity needs only the main view and the config provider.
   */
  private MainPresenterImpl createStoriesSource() {
    return new MainPresenterImpl(FeedModuleProvider.provideFeedModule(layoutModule), dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConfigProvider()));
  }

  /**
   * FlatStoriesPresenter needs the base URL as well as placement and analytics services.
   */
  private FlatStoriesPresenter createFlatStoriesData() {
      return new FlatStoriesPresenter(
        FlatStoriesModuleProvider.provideFlatStoriesModule(layoutModule),
        dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getNetworkSpeedDetector()),
        dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsTracker()),
        dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConfigProvider()),
        dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppPreferences()),
        dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPlacementLoader()),
        dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPlacementRepository()),
          BaseUrlProvider.provideBaseUrl(appModule)
      );
  }

  /**
   * Each wrapper below builds a fresh implementation, passes it through AppModule to get the
   * interface type its screen's setter expects, and has its factory reject a null result.
   */
  private OAuthPresenter twitterPresenter() {
    return TwitterPresenterFactory.provideTwitterPresenter(appModule,createTwitterData());
  }

  private SettingsPresenter settingsPresenter() {
    return SettingsPresenterFactory.provideSettingsPresenter(appModule, createSettingsPresenter());
  }

  /**
   * StoryPresenter is handed out as StoryView, the type StoriesFragmentInjector receives.
   */
  private StoryView storiesPresenter() {
    return StoriesPresenterFactory.provideStoriesPresenter(appModule,createStoriesPresenter());
  }

  /**
   * TabPresenter is handed out as FeedView for the category setters.
   */
  private FeedView categoryPresenter() {
    return CategoryPresenterFactory.provideCategoryPresenter(appModule,createCategoryPresenter());
  }

  private MainPresenter feedPresenter() {
    return FeedPresenterFactory.provideFeedPresenter(appModule,createStoriesSource());
  }

  private StoriesCallback flatStoriesPresenter() {
    return FlatStoriesContractFactory.provideFlatStoriesContract(appModule,createFlatStoriesData());
  }

  private CountryPresenter sourcePresenter() {
    return SourcePresenterFactory.provideSourcePresenter(appModule,createSettingsSource());
  }

  /**
   * The only way to get an instance, since the constructor is private.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Each inject overload just delegates. The injectX helpers return the instance they filled, but
   * that value is dropped here.
   */
  @Override
  public void inject(StoriesFragment fragment) {
    injectStories(fragment);
  }

  /**
   * NativeFeedFragment gets the same five values as CategoryFragment through the same
   * CategoryFragmentSetters calls, in two separate helpers, so editing one leaves the other
   * unchanged.
   */
  @Override
  public void inject(NativeFeedFragment fragment) {
    injectCategoryView(fragment);
  }

  @Override
  public void inject(FlatStoriesFragment fragment) {
    injectFlatStories(fragment);
  }

  @Override
  public void inject(TwitterFragment fragment) {
    injectTwitter(fragment);
  }

  @Override
  public void inject(DevelopersOptionsFragment fragment) {
    injectDevOptions(fragment);
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(CategoryFragment fragment) {
    injectCategoryFragment(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettings(fragment);
  }

  /**
   * Gives the developer-options screen the country presenter and the app preferences.
   */
  private DevelopersOptionsFragment injectDevOptions(DevelopersOptionsFragment instance) {
    DevelopersOptionsFragmentInjector.injectPresenter(instance, sourcePresenter());
    DevelopersOptionsFragmentInjector.injectSettings(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppPreferences()));
    return instance;
  }

  /**
   * isSmallScreen was fixed when LayoutModule was built: a display whose diagonal, worked out from
   * pixels and density, is at most 4.9 inches counts as small.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivityFieldSetters.setPresenter(instance, feedPresenter());
    MainActivityFieldSetters.setAnalytics(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsTracker()));
    MainActivityFieldSetters.setPreferences(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppPreferences()));
    MainActivityFieldSetters.setConsentManager(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConsentManager()));
    MainActivityFieldSetters.setSmallScreen(instance, layoutModule.isSmallScreen());
    return instance;
  }

  /**
   * The flat-stories screen gets its presenter plus the vignette manager, publisher API and
   * consent manager.
   */
  private FlatStoriesFragment injectFlatStories(FlatStoriesFragment instance) {
    FlatStoriesFieldInjector.setPresenter(instance, flatStoriesPresenter());
    FlatStoriesFieldInjector.setVignetteManager(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getVignetteManager()));
    FlatStoriesFieldInjector.setPublisherApi(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPublisherApi()));
    FlatStoriesFieldInjector.setConsentManager(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConsentManager()));
    return instance;
  }

  /**
   * The twitter screen gets the OAuth presenter and attribution prefs.
   */
  private TwitterFragment injectTwitter(TwitterFragment instance) {
    TwitterFragmentInjector.setPresenter(instance, twitterPresenter());
    TwitterFragmentInjector.setAttributionPrefs(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAttributionPrefs()));
    return instance;
  }

  private NativeFeedFragment injectCategoryView(NativeFeedFragment instance) {
    CategoryFragmentSetters.setPresenter(instance, categoryPresenter());
    CategoryFragmentSetters.setPublisherApi(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPublisherApi()));
    // Both the column count and the alternate-layout flag come from the same small-screen result,
    // so they always agree. A 4.59-inch phone is small and gets 3 columns; a 7-inch tablet gets 8.
    CategoryFragmentSetters.setColumnCount(instance, layoutModule.getColumnCount());
    CategoryFragmentSetters.setAlternateLayout(instance, layoutModule.isSmallScreen());
    CategoryFragmentSetters.setDeepLinkHandler(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getDeepLinkHandler()));
    return instance;
  }

  /**
   * The settings screen gets its presenter, the app config model and the consent manager.
   */
  private SettingsFragment injectSettings(SettingsFragment instance) {
    SettingsFragmentInjector.setPresenter(instance, settingsPresenter());
    SettingsFragmentInjector.setAppConfig(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAppConfigModel()));
    SettingsFragmentInjector.setConsentManager(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConsentManager()));
    return instance;
  }

  /**
   * Same setter sequence as injectCategoryView, but a separate copy; each call builds its own
   * TabPresenter.
   */
  private CategoryFragment injectCategoryFragment(CategoryFragment instance) {
    CategoryFragmentSetters.setPresenter(instance, categoryPresenter());
    CategoryFragmentSetters.setPublisherApi(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPublisherApi()));
    CategoryFragmentSetters.setColumnCount(instance, layoutModule.getColumnCount());
    CategoryFragmentSetters.setAlternateLayout(instance, layoutModule.isSmallScreen());
    CategoryFragmentSetters.setDeepLinkHandler(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getDeepLinkHandler()));
    return instance;
  }

  /**
   * StoriesFragment gets six values, the most of any screen here.
   */
  private StoriesFragment injectStories(StoriesFragment instance) {
    StoriesFragmentInjector.setPresenter(instance, storiesPresenter());
    StoriesFragmentInjector.setConsentManager(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getConsentManager()));
    StoriesFragmentInjector.setAnalytics(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsTracker()));
    StoriesFragmentInjector.setAttributionPrefs(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getAttributionPrefs()));
    StoriesFragmentInjector.setVignetteManager(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getVignetteManager()));
    StoriesFragmentInjector.setPublisherApi(instance, dagger.internal.Preconditions.checkNotNullFromComponent(appDependencies.getPublisherApi()));
    return instance;
  }

  /**
   * layoutModule and appDependencies must be set before build(); appModule is optional.
   */
  public static final class Builder {
    private LayoutModule layoutModule;

    private AppModule appModule;

    private ReaderComponent appDependencies;

    private Builder() {
    }

    /**
     * A missing appModule is filled with the no-argument AppModule (null base URL, retry count 0).
     * A missing layoutModule or appDependencies throws IllegalStateException. The default is
     * stored in the builder, so a later build() reuses that same AppModule.
     */
    public FragmentInjector build() {
      if (appModule == null) {
        appModule = new AppModule();
      }
      dagger.internal.Preconditions.checkBuilderRequirement(layoutModule, LayoutModule.class);
      dagger.internal.Preconditions.checkBuilderRequirement(appDependencies, ReaderComponent.class);
      return new AppComponent(appModule, layoutModule, appDependencies);
    }

    /**
     * Each setter rejects null at once, so null cannot be used to clear a value already set.
     */
    public Builder layoutModule(LayoutModule layoutModule) {
      this.layoutModule = dagger.internal.Preconditions.checkNotNull(layoutModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder appDependencies(ReaderComponent appDependencies) {
      this.appDependencies = dagger.internal.Preconditions.checkNotNull(appDependencies);
      return this;
    }
  }
}
