package news.readerapp.config;

import android.content.Context;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.taboola.TaboolaManager;
import news.readerapp.taboola.TaboolaManagerFactory;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.consent.ConsentManager;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.content.api.RecommendationApi;
import news.readerapp.content.api.RemoteContentSource;
import news.readerapp.content.storage.ContentLocalStorage;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.di.providers.AppConfigFactory;
import news.readerapp.di.providers.ConfigHolder;
import news.readerapp.di.providers.ConfigModelFactory;
import news.readerapp.di.providers.DataSourceFactory;
import news.readerapp.di.providers.FeedRepositoryFactory;
import news.readerapp.di.providers.ProviderModule;
import news.readerapp.di.providers.ReaderSourceFactory;
import news.readerapp.di.providers.SourceApiFactory;
import news.readerapp.di.providers.SourceListenerFactory;
import news.readerapp.di.providers.SyncControllerFactory;
import news.readerapp.di.providers.WidgetControllerFactory;
import news.readerapp.settings.FeedSectionStore;
import news.readerapp.settings.UserSettingsStore;
import news.readerapp.vignette.VignetteManager;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.executor.BackgroundExecutor;
import news.readerapp.executor.MainThreadExecutor;
import news.readerapp.network.NetworkSpeedDetector;

/**
 * Reader-level graph. Items owned by AppComponent are fetched from it on demand; reader items get
 * their own providers.
 */
public final class ReaderComponentImpl implements ReaderComponent {
    private f.a.a<MainThreadExecutor> mainThreadExecutorProvider;

    private f.a.a<BackgroundExecutor> backgroundExecutorProvider;

    private f.a.a<Context> contextProvider;

    private f.a.a<ContentLocalStorage> contentStorageProvider;

    private f.a.a<ConfigProvider> configProvider;

    private f.a.a<TBPublisherApi> publisherApiProvider;

    private f.a.a<RemoteContentSource> remoteSourceProvider;

    private f.a.a<PlacementRepository> placementRepositoryProvider;

    private f.a.a<RecommendationApi> recommendationApiProvider;

    private f.a.a<PlacementLoader> placementLoaderProvider;

    private f.a.a<UserSettingsStore> userSettingsProvider;

    private f.a.a<FeedSectionStore> feedSectionStoreProvider;

    private f.a.a<AppConfig> appConfigProvider;

    private f.a.a<VignetteManager> vignetteProvider;

    private final AppComponent appComponent;

    public static ReaderComponentBuilder builder() {
        return new ReaderComponentBuilder();
    }

    /**
     * Assignment order matters: each factory reads provider fields set on earlier lines, and a
     * reordered line would receive null.
     */
    private void initialize(final ConfigHolder configHolderParam,
            final TaboolaManager taboolaManagerParam, final ProviderModule providerModuleParam,
            final AppComponent appComponentParam) {
        // These three adapters call into AppComponent on each get, so they see whatever
        // AppComponent returns at that moment.
        this.mainThreadExecutorProvider = new MainThreadExecutorProvider(appComponentParam);
        // The background executor comes through getMainThreadExecutor2, which returns
        // BackgroundExecutor.
        this.backgroundExecutorProvider = new ReaderCacheProvider(appComponentParam);
        this.contextProvider = new ContextProvider(appComponentParam);
        this.contentStorageProvider = e.a.a.a(ReaderSourceFactory.create(providerModuleParam, contextProvider, backgroundExecutorProvider));
        // The config provider is shared by the publisher API, both placement factories and the
        // vignette factory below.
        f.a.a<ConfigProvider> configProviderArgument = this.configProvider = e.a.a.a(ConfigModelFactory.create(configHolderParam));
        // The publisher API needs the context and config providers, so it must come after both.
        this.publisherApiProvider = e.a.a.a(TaboolaManagerFactory.create(taboolaManagerParam, contextProvider, configProviderArgument));
        f.a.a<TBPublisherApi> publisherApiProviderArgument = this.publisherApiProvider;
        this.remoteSourceProvider = e.a.a.a(SourceApiFactory.create(providerModuleParam, publisherApiProviderArgument));
        // The repository depends on both executors, local storage, the remote source and config.
        // All of them must be assigned first.
        this.placementRepositoryProvider = e.a.a.a(FeedRepositoryFactory.create(providerModuleParam, mainThreadExecutorProvider, backgroundExecutorProvider, contentStorageProvider, remoteSourceProvider, configProvider));
        this.recommendationApiProvider = e.a.a.a(SourceListenerFactory.create(providerModuleParam, publisherApiProvider));
        // The loader uses the recommendation API built on the line above.
        this.placementLoaderProvider = e.a.a.a(SyncControllerFactory.create(providerModuleParam, mainThreadExecutorProvider, contentStorageProvider, recommendationApiProvider, configProvider));
        // Settings come from AppComponent.getFeedRepository, which returns UserSettingsStore.
        this.userSettingsProvider = new ReaderSessionProvider(appComponentParam);
        this.feedSectionStoreProvider = e.a.a.a(DataSourceFactory.create(configHolderParam, userSettingsProvider));
        this.appConfigProvider = e.a.a.a(AppConfigFactory.create(configHolderParam));
        this.vignetteProvider = e.a.a.a(WidgetControllerFactory.create(providerModuleParam, contextProvider, publisherApiProvider, configProvider));
    }

    /**
     * Delegates to AppComponent on every call; there is no local provider for this type.
     */
    @Override
    public AttributionPrefs getRepository() {
        AttributionPrefs attributionPrefs = this.appComponent.getCacheRepository();
        e.a.b.d(attributionPrefs);
        return attributionPrefs;
    }

    @Override
    public AnalyticsCallbacks getAnalyticsTracker() {
        AnalyticsCallbacks analyticsCallbacks = this.appComponent.getAnalyticsTracker();
        e.a.b.d(analyticsCallbacks);
        return analyticsCallbacks;
    }

    /**
     * Served by this component's own config provider, unlike the delegating getters.
     */
    @Override
    public ConfigProvider getAppConfig() {
        return configProvider.get();
    }

    @Override
    public ConsentManager getPreferencesStore() {
        ConsentManager consentManager = this.appComponent.getPreferencesStore();
        e.a.b.d(consentManager);
        return consentManager;
    }

    @Override
    public DeepLinkHandler getAuthRepository() {
        DeepLinkHandler deepLinkHandler = this.appComponent.getAuthRepository();
        e.a.b.d(deepLinkHandler);
        return deepLinkHandler;
    }

    @Override
    public AppPreferences getArticleRepository() {
        AppPreferences appPreferences = this.appComponent.getArticleRepository();
        e.a.b.d(appPreferences);
        return appPreferences;
    }

    @Override
    public PlacementRepository getTaboolaSource() {
        return placementRepositoryProvider.get();
    }

    @Override
    public NetworkSpeedDetector getNetworkManager() {
        NetworkSpeedDetector networkSpeedDetector = this.appComponent.getNetworkManager();
        e.a.b.d(networkSpeedDetector);
        return networkSpeedDetector;
    }

    @Override
    public TBPublisherApi getPublisherApi() {
        return publisherApiProvider.get();
    }

    /**
     * Returns the VignetteManager despite the name.
     */
    @Override
    public VignetteManager getErrorReporter() {
        return vignetteProvider.get();
    }

    @Override
    public PlacementLoader getSyncRepository() {
        return placementLoaderProvider.get();
    }

    @Override
    public FeedSectionStore getBookmarkRepository() {
        return feedSectionStoreProvider.get();
    }

    @Override
    public AppConfig getAppConfigModel() {
        return appConfigProvider.get();
    }

    /**
     * Stores appComponent before initialize so the delegating getters have it. The adapters get
     * their own reference.
     */
    private ReaderComponentImpl(final ConfigHolder configHolderParam,
            final TaboolaManager taboolaManagerParam, final ProviderModule providerModuleParam,
            final AppComponent appComponentParam) {
        this.appComponent = appComponentParam;

        initialize(configHolderParam, taboolaManagerParam, providerModuleParam, appComponentParam);

    }

    /**
     * Adapter that fetches UserSettingsStore from AppComponent on each get.
     */
    private static final class ReaderSessionProvider implements f.a.a<UserSettingsStore> {
        private final AppComponent appComponent;

        ReaderSessionProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public UserSettingsStore get() {
            UserSettingsStore userSettingsStore = this.appComponent.getFeedRepository();
            e.a.b.d(userSettingsStore);
            return userSettingsStore;
        }
    }

    private static final class ContextProvider implements f.a.a<Context> {
        private final AppComponent appComponent;

        ContextProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            Context context = this.appComponent.getContext();
            e.a.b.d(context);
            return context;
        }
    }

    /**
     * Adapter for the background executor, which AppComponent exposes as getMainThreadExecutor2.
     */
    private static final class ReaderCacheProvider implements f.a.a<BackgroundExecutor> {
        private final AppComponent appComponent;

        ReaderCacheProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public BackgroundExecutor get() {
            BackgroundExecutor backgroundExecutor = this.appComponent.getMainThreadExecutor2();
            e.a.b.d(backgroundExecutor);
            return backgroundExecutor;
        }
    }

    private static final class MainThreadExecutorProvider implements f.a.a<MainThreadExecutor> {
        private final AppComponent appComponent;

        MainThreadExecutorProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * Provides the main-thread executor from the {@link AppComponent}.
         */
        @Override
        public MainThreadExecutor get() {
            MainThreadExecutor mainThreadExecutor = this.appComponent.getMainThreadExecutor();
            e.a.b.d(mainThreadExecutor);
            return mainThreadExecutor;
        }
    }

    public static final class ReaderComponentBuilder {
        private ConfigHolder configHolder;

        private TaboolaManager taboolaManager;

        /**
         * No setter exists for this field, so build always creates a new ProviderModule.
         */
        private ProviderModule providerModule;

        private AppComponent appComponent;

        public ReaderComponentBuilder configHolder(final ConfigHolder configHolder) {
            e.a.b.b(configHolder);
            this.configHolder = configHolder;
            return this;
        }

        public ReaderComponentBuilder taboolaManager(final TaboolaManager taboolaManager) {
            e.a.b.b(taboolaManager);
            this.taboolaManager = taboolaManager;
            return this;
        }

        public ReaderComponentBuilder appComponent(final AppComponent appComponent) {
            e.a.b.b(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * configHolder, taboolaManager and appComponent are required; providerModule is the only
         * input the builder creates itself.
         */
        public ReaderComponent build() {
            e.a.b.a(configHolder,ConfigHolder.class);
            e.a.b.a(taboolaManager,TaboolaManager.class);
            if (providerModule == null) {
                this.providerModule = new ProviderModule();
            }
            e.a.b.a(appComponent,AppComponent.class);
            return new ReaderComponentImpl(configHolder, taboolaManager, providerModule, appComponent);
        }

        private ReaderComponentBuilder() {
        }
    }
}
