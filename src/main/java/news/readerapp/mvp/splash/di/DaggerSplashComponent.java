/*
 * Builds the splash screen's dependencies with Dagger and fills a SplashActivity's fields from
 * them. The builder needs an AppComponent and a LayoutModule and creates its own AppModule. Each
 * inject call builds a new SplashPresenterImpl from the view that viewModule provides and from
 * network, preference and executor objects taken from AppComponent. It passes the presenter
 * through SearchPresenterFactory, then hands it and five AppComponent objects to the activity
 * through SplashActivityInjector. Nothing is cached, so every injection gets a new presenter.
 */
package news.readerapp.mvp.splash.di;

import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.consent.ConsentManager;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.config.AppComponent;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.init.InitWorkScheduler;
import news.readerapp.di.AppModule;
import news.readerapp.di.GalleryModuleProvider;
import news.readerapp.di.LayoutModule;
import news.readerapp.di.SearchPresenterFactory;
import news.readerapp.mvp.splash.SplashPresenter;
import news.readerapp.mvp.splash.SplashView;
import news.readerapp.mvp.splash.impl.SplashPresenterFactory;
import news.readerapp.mvp.splash.impl.SplashPresenterImpl;
import news.readerapp.network.NetworkSpeedDetector;
import news.readerapp.view.splash.view.SplashActivity;
import news.readerapp.view.splash.view.SplashActivityInjector;

public final class DaggerSplashComponent implements SplashComponent {

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;
    private LayoutModule viewModule;
    private AppComponent appComponent;

    public SplashComponent build() {
      // The builder has no setter for appModule, so this default is the one the component always
      // uses.
      if (appModule == null) {
        appModule = new AppModule();
      }
      // These checks throw if viewModule or appComponent was never set; the setters already reject
      // null, so they only catch a skipped call.
      dagger.internal.Preconditions.checkBuilderRequirement(viewModule, LayoutModule.class);
      dagger.internal.Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerSplashComponent(appModule, viewModule, appComponent);
    }

    public Builder appComponent(final AppComponent appComponent) {
      // Null is rejected here, when the value is set, rather than later in build.
      dagger.internal.Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }

    public Builder viewModule(final LayoutModule viewModule) {
      dagger.internal.Preconditions.checkNotNull(viewModule);
      this.viewModule = viewModule;
      return this;
    }

    private Builder() {
    }
  }

  private final AppModule appModule;
  private final LayoutModule viewModule;
  private final AppComponent appComponent;

  /**
   * Injects the presenter first, then five objects from AppComponent. Each object is null-checked
   * before injection, so a provider that returns null fails with an exception instead of leaving a
   * null field in the activity.
   */
  private SplashActivity injectActivity(SplashActivity instance) {
    SplashActivityInjector.injectPresenter(instance, providePresenter());
    AppPreferences preferences = this.appComponent.getAppPreferences();
    dagger.internal.Preconditions.checkNotNullFromComponent(preferences);
    SplashActivityInjector.injectSettings(instance, preferences);
    AttributionPrefs attributionPrefs = this.appComponent.getAttributionPrefs();
    dagger.internal.Preconditions.checkNotNullFromComponent(attributionPrefs);
    SplashActivityInjector.injectAttribution(instance, attributionPrefs);
    InitWorkScheduler workScheduler = this.appComponent.getInitWorkScheduler();
    dagger.internal.Preconditions.checkNotNullFromComponent(workScheduler);
    SplashActivityInjector.injectWorkScheduler(instance, workScheduler);
    DeepLinkHandler deepLinkHandler = this.appComponent.getDeepLinkHandler();
    dagger.internal.Preconditions.checkNotNullFromComponent(deepLinkHandler);
    SplashActivityInjector.injectDeepLinkHandler(instance, deepLinkHandler);
    ConsentManager consentManager = this.appComponent.getConsentManager();
    dagger.internal.Preconditions.checkNotNullFromComponent(consentManager);
    SplashActivityInjector.injectConsentManager(instance, consentManager);
    return instance;
  }

  /**
   * The concrete SplashPresenterImpl goes through SearchPresenterFactory together with appModule,
   * and the activity receives whatever SplashPresenter that returns.
   */
  private SplashPresenter providePresenter() {
    return SearchPresenterFactory.provideSearchPresenter(appModule, createViewDependencies());
  }

  /**
   * Collects the four constructor arguments: the view comes from viewModule and the rest from
   * appComponent, each null-checked.
   */
  private SplashPresenterImpl createViewDependencies() {
    SplashView view = GalleryModuleProvider.provideGalleryModule(viewModule);
    NetworkSpeedDetector networkManager = appComponent.getNetworkSpeedDetector();
    dagger.internal.Preconditions.checkNotNullFromComponent(networkManager);
    AppPreferences preferences = appComponent.getAppPreferences();
    dagger.internal.Preconditions.checkNotNullFromComponent(preferences);
    MainThreadExecutor executor = appComponent.getMainThreadExecutor();
    dagger.internal.Preconditions.checkNotNullFromComponent(executor);
    return SplashPresenterFactory.create(view, networkManager, preferences, executor);
  }

  private DaggerSplashComponent(AppModule appModule, LayoutModule viewModule,
      AppComponent appComponent) {
    this.appModule = appModule;
    this.viewModule = viewModule;
    this.appComponent = appComponent;
  }

  @Override
  public void inject(SplashActivity activity) {
    injectActivity(activity);
  }
}
