package news.readerapp.config;

import android.content.Context;

import com.google.android.exoplayer2.s1;
import com.google.android.exoplayer2.upstream.cache.s;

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
import news.readerapp.config.taboola.ContextProvider;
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
import news.readerapp.executor.BackgroundExecutor;
import news.readerapp.executor.BackgroundExecutorProvider;
import news.readerapp.executor.MainThreadExecutor;
import news.readerapp.executor.MainThreadExecutorProvider;
import news.readerapp.init.InitWorkScheduler;
import news.readerapp.network.NetworkSpeedDetector;

/**
 * Builds every application-level provider once, in the constructor, and hands out instances
 * through the AppComponent getters.
 */
public final class AppComponentImpl implements AppComponent {
    private f.a.a<Context> contextProvider;

    private f.a.a<ReaderApplication> applicationProvider;

    private f.a.a<NetworkSpeedDetector> networkDetectorProvider;

    private f.a.a<AppPreferences> preferencesProvider;

    private f.a.a<AttributionPrefs> attributionPrefsProvider;

    private f.a.a<AppConfigSource> configSourceProvider;

    private f.a.a<LocalizationSource> localizationProvider;

    private f.a.a<BackgroundExecutor> backgroundExecutorProvider;

    private f.a.a<AnalyticsCallbacks> analyticsProvider;

    private f.a.a<UserSettingsStore> settingsStoreProvider;

    private f.a.a<MainThreadExecutor> mainThreadExecutorProvider;

    private f.a.a<InitWorkScheduler> initProvider;

    private f.a.a<DeepLinkHandler> deepLinkProvider;

    private f.a.a<AppSettings> appSettingsProvider;

    private f.a.a<ConsentManager> consentProvider;

    private f.a.a<com.google.android.exoplayer2.database.b> databaseProvider;

    private f.a.a<s> sourceFactoryProvider;

    private f.a.a<com.google.android.exoplayer2.upstream.cache.c.c_2> cacheProvider;

    private f.a.a<s1> playerProvider;

    /**
     * AppModule must be set before build; ServiceModule is created by the builder.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Order matters: each provider is built from fields assigned above it. Moving a line before
     * the provider it reads would pass a null field into the factory.
     */
    private void initialize(final AppModule appModuleParam, final ServiceModule serviceModuleParam) {
        this.contextProvider = e.a.a.a(ContextProvider.create(appModuleParam));
        this.applicationProvider = e.a.a.a(ApplicationProvider.create(appModuleParam));
        // The network detector comes from StorageProvider and preferences from
        // NetworkClientProvider; the factory names don't follow the types they produce.
        this.networkDetectorProvider = e.a.a.a(StorageProvider.create(serviceModuleParam, contextProvider));
        this.preferencesProvider = e.a.a.a(NetworkClientProvider.create(serviceModuleParam, contextProvider));
        // Kept in a local so the next line can pass the same provider object that is stored in the
        // field.
        f.a.a<AttributionPrefs> attributionPrefsArgument = this.attributionPrefsProvider = e.a.a.a(LocalStoreProvider.create(serviceModuleParam, contextProvider));
        // Depends on context, preferences and attribution prefs, so it must stay after all three.
        this.configSourceProvider = e.a.a.a(FeedRepositoryProvider.create(serviceModuleParam, contextProvider, preferencesProvider, attributionPrefsArgument));
        this.localizationProvider = e.a.a.a(ArticleMapperProvider.create(serviceModuleParam, attributionPrefsProvider));
        // Takes no module argument, so its dependants can use it without ServiceModule.
        f.a.a<BackgroundExecutor> backgroundExecutorArgument = this.backgroundExecutorProvider = e.a.a.a(BackgroundExecutorProvider.getInstance());
        this.analyticsProvider = e.a.a.a(AnalyticsProvider.create(serviceModuleParam, contextProvider, backgroundExecutorArgument));
        this.settingsStoreProvider = e.a.a.a(ArticleStoreProvider.create(appModuleParam, contextProvider));
        this.mainThreadExecutorProvider = e.a.a.a(MainThreadExecutorProvider.getInstance());
        this.initProvider = e.a.a.a(InitializerProvider.create(serviceModuleParam, contextProvider));
        this.deepLinkProvider = e.a.a.a(SectionRepositoryProvider.create(serviceModuleParam, attributionPrefsProvider));
        this.appSettingsProvider = e.a.a.a(SettingsProvider.create(appModuleParam));
        this.consentProvider = e.a.a.a(ConfigStoreProvider.create(serviceModuleParam, contextProvider));
        // The database provider must exist before the cache source factory below, which is built
        // from it.
        f.a.a<com.google.android.exoplayer2.database.b> databaseProviderArgument = this.databaseProvider = e.a.a.a(DatabaseProviderProvider.create(appModuleParam, contextProvider));
        this.sourceFactoryProvider = e.a.a.a(SimpleCacheProvider.create(appModuleParam, contextProvider, databaseProviderArgument));
        // Chain: database, then source factory, then cache, then player. Each step is built from
        // the one before.
        f.a.a<com.google.android.exoplayer2.upstream.cache.c.c_2> cacheProviderArgument = this.cacheProvider = e.a.a.a(CacheDataSourceFactoryProvider.create(appModuleParam, sourceFactoryProvider));
        this.playerProvider = e.a.a.a(ExoPlayerProvider.create(appModuleParam, contextProvider, cacheProviderArgument));
    }

    @Override
    public AttributionPrefs getCacheRepository() {
        return attributionPrefsProvider.get();
    }

    @Override
    public AnalyticsCallbacks getAnalyticsTracker() {
        return analyticsProvider.get();
    }

    @Override
    public ConsentManager getPreferencesStore() {
        return consentProvider.get();
    }

    @Override
    public DeepLinkHandler getAuthRepository() {
        return deepLinkProvider.get();
    }

    @Override
    public AppPreferences getArticleRepository() {
        return preferencesProvider.get();
    }

    @Override
    public LocalizationSource getBookmarkRepository() {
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
    public NetworkSpeedDetector getNetworkManager() {
        return networkDetectorProvider.get();
    }

    @Override
    public AppConfigSource getSyncRepository() {
        return configSourceProvider.get();
    }

    @Override
    public InitWorkScheduler getInitializer() {
        return initProvider.get();
    }

    @Override
    public UserSettingsStore getFeedRepository() {
        return settingsStoreProvider.get();
    }

    @Override
    public s1 getExoPlayerCache() {
        return playerProvider.get();
    }

    @Override
    public ReaderApplication getApplication() {
        return applicationProvider.get();
    }

    @Override
    public com.google.android.exoplayer2.upstream.cache.c.c_2 getDownloadCache() {
        return cacheProvider.get();
    }

    @Override
    public BackgroundExecutor getMainThreadExecutor2() {
        return backgroundExecutorProvider.get();
    }

    @Override
    public AppSettings getEventBus() {
        return appSettingsProvider.get();
    }

    /**
     * Private; instances come only from AppComponentBuilder.build.
     */
    private AppComponentImpl(final AppModule appModuleParam,
            final ServiceModule serviceModuleParam) {

        initialize(appModuleParam, serviceModuleParam);

    }

    public static final class AppComponentBuilder {
        private AppModule appModule;

        /**
         * No setter exists for this field, so build always creates a fresh ServiceModule.
         */
        private ServiceModule serviceModule;

        public AppComponentBuilder appModule(final AppModule appModule) {
            e.a.b.b(appModule);
            this.appModule = appModule;
            return this;
        }

        public AppComponent build() {
            // Checks appModule before construction, because initialize passes it to nearly every
            // provider.
            e.a.b.a(appModule, AppModule.class);
            // Always true, since nothing assigns serviceModule before this point.
            if (serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            return new AppComponentImpl(appModule, serviceModule);
        }

        private AppComponentBuilder() {
        }
    }
}
