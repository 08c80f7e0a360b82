/*
 * Builds the application-wide object graph from an AppModule and a ServiceModule and hands out its
 * objects through the AppComponent getters. The builder checks its input and calls the private
 * constructor, which runs initialize once to wire one provider per getter. Every factory is
 * wrapped in DoubleCheck, so nothing is created until a getter first asks for it, and each getter
 * then keeps returning that first instance. Providers are chained: later factories receive earlier
 * provider fields, so one getter call can build several objects, as with the media player, which
 * pulls in the database, cache and data source factory.
 */
package news.readerapp.config;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import news.readerapp.AppSettings;
import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.taboola.AnalyticsProvider;
import news.readerapp.taboola.AppModule;
import news.readerapp.taboola.ApplicationProvider;
import news.readerapp.taboola.ArticleMapperProvider;
import news.readerapp.taboola.ArticleStoreProvider;
import news.readerapp.taboola.CacheDataSourceFactoryProvider;
import news.readerapp.taboola.ConfigStoreProvider;
import news.readerapp.taboola.ContextProvider;
import news.readerapp.taboola.DatabaseProviderProvider;
import news.readerapp.taboola.ExoPlayerProvider;
import news.readerapp.taboola.FeedRepositoryProvider;
import news.readerapp.taboola.InitializerProvider;
import news.readerapp.taboola.LocalStoreProvider;
import news.readerapp.taboola.NetworkClientProvider;
import news.readerapp.taboola.SectionRepositoryProvider;
import news.readerapp.taboola.ServiceModule;
import news.readerapp.taboola.SettingsProvider;
import news.readerapp.taboola.SimpleCacheProvider;
import news.readerapp.taboola.StorageProvider;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.consent.ConsentManager;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.remote.config.AppConfigSource;
import news.readerapp.remote.config.localization.LocalizationSource;
import news.readerapp.settings.UserSettingsStore;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import news.readerapp.executor.BackgroundExecutorProvider;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.executor.MainThreadExecutorProvider;
import news.readerapp.init.InitWorkScheduler;
import news.readerapp.network.NetworkSpeedDetector;

public final class AppComponentImpl implements AppComponent {
    /**
     * Built from the AppModule and passed to most factories below as their context source.
     */
    private javax.inject.Provider<Context> contextProvider;

    private javax.inject.Provider<ReaderApplication> applicationProvider;

    private javax.inject.Provider<NetworkSpeedDetector> networkDetectorProvider;

    private javax.inject.Provider<AppPreferences> preferencesProvider;

    private javax.inject.Provider<AttributionPrefs> attributionPrefsProvider;

    private javax.inject.Provider<AppConfigSource> configSourceProvider;

    private javax.inject.Provider<LocalizationSource> localizationProvider;

    private javax.inject.Provider<BackgroundExecutor> backgroundExecutorProvider;

    private javax.inject.Provider<AnalyticsCallbacks> analyticsProvider;

    private javax.inject.Provider<UserSettingsStore> settingsStoreProvider;

    private javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider;

    private javax.inject.Provider<InitWorkScheduler> initProvider;

    private javax.inject.Provider<DeepLinkHandler> deepLinkProvider;

    private javax.inject.Provider<AppSettings> appSettingsProvider;

    private javax.inject.Provider<ConsentManager> consentProvider;

    private javax.inject.Provider<com.google.android.exoplayer2.database.ExoDatabaseProvider> databaseProvider;

    /**
     * Holds the SimpleCache that SimpleCacheProvider builds from the context and the
     * ExoDatabaseProvider; the cache data source factory reads from it.
     */
    private javax.inject.Provider<SimpleCache> sourceFactoryProvider;

    private javax.inject.Provider<com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory> cacheProvider;

    private javax.inject.Provider<SimpleExoPlayer> playerProvider;

    /**
     * Only entry point: the constructor is private, so callers set an AppModule on the returned
     * builder and then call build.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Assigns the providers in dependency order: each create call captures the provider fields
     * passed to it at that moment, so a field must be assigned before any line that passes it, or
     * the factory would hold null. DoubleCheck.provider memoizes the first get result behind a
     * lock, making each object a single instance per component.
     */
    private void initialize(final AppModule appModuleParam, final ServiceModule serviceModuleParam) {
        this.contextProvider = dagger.internal.DoubleCheck.provider(ContextProvider.create(appModuleParam));
        this.applicationProvider = dagger.internal.DoubleCheck.provider(ApplicationProvider.create(appModuleParam));
        // Filled by StorageProvider from the service module and the context.
        this.networkDetectorProvider = dagger.internal.DoubleCheck.provider(StorageProvider.create(serviceModuleParam, contextProvider));
        this.preferencesProvider = dagger.internal.DoubleCheck.provider(NetworkClientProvider.create(serviceModuleParam, contextProvider));
        // The attribution prefs provider is kept in a local as well as the field so the config
        // source line can pass it; the config source, localization and deep-link handler all share
        // this one instance.
        javax.inject.Provider<AttributionPrefs> attributionPrefsArgument = this.attributionPrefsProvider = dagger.internal.DoubleCheck.provider(LocalStoreProvider.create(serviceModuleParam, contextProvider));
        this.configSourceProvider = dagger.internal.DoubleCheck.provider(FeedRepositoryProvider.create(serviceModuleParam, contextProvider, preferencesProvider, attributionPrefsArgument));
        this.localizationProvider = dagger.internal.DoubleCheck.provider(ArticleMapperProvider.create(serviceModuleParam, attributionPrefsProvider));
        // Comes from a module-free singleton factory; analytics on the next line receives it
        // together with the context.
        javax.inject.Provider<BackgroundExecutor> backgroundExecutorArgument = this.backgroundExecutorProvider = dagger.internal.DoubleCheck.provider(BackgroundExecutorProvider.getInstance());
        this.analyticsProvider = dagger.internal.DoubleCheck.provider(AnalyticsProvider.create(serviceModuleParam, contextProvider, backgroundExecutorArgument));
        this.settingsStoreProvider = dagger.internal.DoubleCheck.provider(ArticleStoreProvider.create(appModuleParam, contextProvider));
        this.mainThreadExecutorProvider = dagger.internal.DoubleCheck.provider(MainThreadExecutorProvider.getInstance());
        this.initProvider = dagger.internal.DoubleCheck.provider(InitializerProvider.create(serviceModuleParam, contextProvider));
        this.deepLinkProvider = dagger.internal.DoubleCheck.provider(SectionRepositoryProvider.create(serviceModuleParam, attributionPrefsProvider));
        this.appSettingsProvider = dagger.internal.DoubleCheck.provider(SettingsProvider.create(appModuleParam));
        this.consentProvider = dagger.internal.DoubleCheck.provider(ConfigStoreProvider.create(serviceModuleParam, contextProvider));
        // Media chain: the database provider feeds SimpleCacheProvider, the cache feeds
        // CacheDataSourceFactoryProvider, and that factory feeds ExoPlayerProvider. The first
        // getExoPlayer call therefore creates all four objects, and a later
        // getCacheDataSourceFactory returns the same factory the player was built with.
        javax.inject.Provider<com.google.android.exoplayer2.database.ExoDatabaseProvider> databaseProviderArgument = this.databaseProvider = dagger.internal.DoubleCheck.provider(DatabaseProviderProvider.create(appModuleParam, contextProvider));
        this.sourceFactoryProvider = dagger.internal.DoubleCheck.provider(SimpleCacheProvider.create(appModuleParam, contextProvider, databaseProviderArgument));
        javax.inject.Provider<com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory> cacheProviderArgument = this.cacheProvider = dagger.internal.DoubleCheck.provider(CacheDataSourceFactoryProvider.create(appModuleParam, sourceFactoryProvider));
        this.playerProvider = dagger.internal.DoubleCheck.provider(ExoPlayerProvider.create(appModuleParam, contextProvider, cacheProviderArgument));
    }

    @Override
    public AttributionPrefs getAttributionPrefs() {
        return attributionPrefsProvider.get();
    }

    @Override
    public AnalyticsCallbacks getAnalyticsTracker() {
        return analyticsProvider.get();
    }

    @Override
    public ConsentManager getConsentManager() {
        return consentProvider.get();
    }

    @Override
    public DeepLinkHandler getDeepLinkHandler() {
        return deepLinkProvider.get();
    }

    @Override
    public AppPreferences getAppPreferences() {
        return preferencesProvider.get();
    }

    @Override
    public LocalizationSource getLocalizationSource() {
        return localizationProvider.get();
    }

    @Override
    public Context getContext() {
        return contextProvider.get();
    }

    @Override
    public MainThreadExecutor getMainThreadExecutor() {
        return mainThreadExecutorProvider.get();
    }

    @Override
    public NetworkSpeedDetector getNetworkSpeedDetector() {
        return networkDetectorProvider.get();
    }

    @Override
    public AppConfigSource getAppConfigSource() {
        return configSourceProvider.get();
    }

    @Override
    public InitWorkScheduler getInitWorkScheduler() {
        return initProvider.get();
    }

    @Override
    public UserSettingsStore getUserSettingsStore() {
        return settingsStoreProvider.get();
    }

    @Override
    public SimpleExoPlayer getExoPlayer() {
        // Builds the player lazily on the first call through the cache chain set up in initialize;
        // later calls return that same player.
        return playerProvider.get();
    }

    @Override
    public ReaderApplication getApplication() {
        return applicationProvider.get();
    }

    @Override
    public com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory getCacheDataSourceFactory() {
        return cacheProvider.get();
    }

    @Override
    public BackgroundExecutor getBackgroundExecutor() {
        return backgroundExecutorProvider.get();
    }

    @Override
    public AppSettings getEventBus() {
        return appSettingsProvider.get();
    }

    /**
     * Private so that only AppComponentBuilder.build creates instances, and only after its module
     * checks.
     */
    private AppComponentImpl(final AppModule appModuleParam,
            final ServiceModule serviceModuleParam) {

        initialize(appModuleParam, serviceModuleParam);

    }

    /**
     * Collects modules for build; only the AppModule has a setter, so the ServiceModule is always
     * the default one created in build.
     */
    public static final class AppComponentBuilder {
        private AppModule appModule;

        private ServiceModule serviceModule;

        public AppComponentBuilder appModule(final AppModule appModule) {
            // Throws NullPointerException for a null module, so the failure shows at the call site
            // rather than at build.
            dagger.internal.Preconditions.checkNotNull(appModule);
            this.appModule = appModule;
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when appModule was never set, before any provider is
            // wired.
            dagger.internal.Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // On a builder's first build this field is always null, so a fresh ServiceModule is
            // created; a second build on the same builder reuses it.
            if (serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            return new AppComponentImpl(appModule, serviceModule);
        }

        private AppComponentBuilder() {
        }
    }
}
