/*
 * Builds the reader-level graph from a ConfigHolder, a TaboolaManager, a ProviderModule and a
 * parent AppComponent. Services owned by the parent are reached in two ways: getters such as
 * getConsentManager call the parent directly, and small adapter providers feed the parent's
 * context, executors and user settings into the factories wired in initialize. Reader-owned
 * objects are wrapped in DoubleCheck, so each is created on first request and then reused. One
 * request can build a whole chain: the placement repository needs the publisher API, which needs
 * the TaboolaManager, the context and the config.
 */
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
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.network.NetworkSpeedDetector;

public final class ReaderComponentImpl implements ReaderComponent {
    /**
     * Adapter provider, not cached here: each get asks the parent AppComponent.
     */
    private javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider;

    private javax.inject.Provider<BackgroundExecutor> backgroundExecutorProvider;

    private javax.inject.Provider<Context> contextProvider;

    private javax.inject.Provider<ContentLocalStorage> contentStorageProvider;

    /**
     * Built from the ConfigHolder and shared by the publisher API, the repository, the loader and
     * the vignette manager, so all of them see one instance.
     */
    private javax.inject.Provider<ConfigProvider> configProvider;

    private javax.inject.Provider<TBPublisherApi> publisherApiProvider;

    private javax.inject.Provider<RemoteContentSource> remoteSourceProvider;

    private javax.inject.Provider<PlacementRepository> placementRepositoryProvider;

    private javax.inject.Provider<RecommendationApi> recommendationApiProvider;

    private javax.inject.Provider<PlacementLoader> placementLoaderProvider;

    private javax.inject.Provider<UserSettingsStore> userSettingsProvider;

    private javax.inject.Provider<FeedSectionStore> feedSectionStoreProvider;

    /**
     * Made from the ConfigHolder alone, separately from the ConfigProvider; nothing else in this
     * graph depends on it.
     */
    private javax.inject.Provider<AppConfig> appConfigProvider;

    private javax.inject.Provider<VignetteManager> vignetteProvider;

    /**
     * Used by the forwarding getters; initialize reads the parameter instead, so the field only
     * needs to be set before any getter runs.
     */
    private final AppComponent appComponent;

    public static ReaderComponentBuilder builder() {
        return new ReaderComponentBuilder();
    }

    /**
     * Wires providers in dependency order. Each create captures the provider fields passed to it
     * at that moment, so moving a line above the assignment of something it passes would hand the
     * factory null.
     */
    private void initialize(final ConfigHolder configHolderParam,
            final TaboolaManager taboolaManagerParam, final ProviderModule providerModuleParam,
            final AppComponent appComponentParam) {
        this.mainThreadExecutorProvider = new MainThreadExecutorProvider(appComponentParam);
        // Created before contentStorageProvider because ReaderSourceFactory receives it.
        this.backgroundExecutorProvider = new BackgroundExecutorProvider(appComponentParam);
        this.contextProvider = new ContextProvider(appComponentParam);
        // Local content storage uses the parent's context and background executor; the repository
        // and loader below both take this same provider, so they share one storage.
        this.contentStorageProvider = dagger.internal.DoubleCheck.provider(ReaderSourceFactory.create(providerModuleParam, contextProvider, backgroundExecutorProvider));
        javax.inject.Provider<ConfigProvider> configProviderArgument = this.configProvider = dagger.internal.DoubleCheck.provider(ConfigModelFactory.create(configHolderParam));
        // The publisher API is built from the TaboolaManager with the context and the config; the
        // remote source, recommendation API and vignette manager all reuse it.
        this.publisherApiProvider = dagger.internal.DoubleCheck.provider(TaboolaManagerFactory.create(taboolaManagerParam, contextProvider, configProviderArgument));
        javax.inject.Provider<TBPublisherApi> publisherApiProviderArgument = this.publisherApiProvider;
        this.remoteSourceProvider = dagger.internal.DoubleCheck.provider(SourceApiFactory.create(providerModuleParam, publisherApiProviderArgument));
        // Example: a first getPlacementRepository call builds the content storage, config,
        // publisher API and remote source before the repository itself; a later getPublisherApi
        // then returns the API that was already built.
        this.placementRepositoryProvider = dagger.internal.DoubleCheck.provider(FeedRepositoryFactory.create(providerModuleParam, mainThreadExecutorProvider, backgroundExecutorProvider, contentStorageProvider, remoteSourceProvider, configProvider));
        this.recommendationApiProvider = dagger.internal.DoubleCheck.provider(SourceListenerFactory.create(providerModuleParam, publisherApiProvider));
        // The loader needs the main-thread executor, content storage, recommendation API and
        // config; unlike the repository, it takes no background executor and no remote source.
        this.placementLoaderProvider = dagger.internal.DoubleCheck.provider(SyncControllerFactory.create(providerModuleParam, mainThreadExecutorProvider, contentStorageProvider, recommendationApiProvider, configProvider));
        this.userSettingsProvider = new UserSettingsStoreProvider(appComponentParam);
        // Combines the ConfigHolder with the parent's user settings store.
        this.feedSectionStoreProvider = dagger.internal.DoubleCheck.provider(DataSourceFactory.create(configHolderParam, userSettingsProvider));
        this.appConfigProvider = dagger.internal.DoubleCheck.provider(AppConfigFactory.create(configHolderParam));
        // Takes the context, publisher API and config, so building the vignette manager first also
        // builds the publisher API that the repository later reuses.
        this.vignetteProvider = dagger.internal.DoubleCheck.provider(WidgetControllerFactory.create(providerModuleParam, contextProvider, publisherApiProvider, configProvider));
    }

    @Override
    public AttributionPrefs getAttributionPrefs() {
        // Forwarding getters do no caching here; checkNotNullFromComponent throws
        // NullPointerException if the parent returns null, so null is never passed on.
        AttributionPrefs attributionPrefs = this.appComponent.getAttributionPrefs();
        dagger.internal.Preconditions.checkNotNullFromComponent(attributionPrefs);
        return attributionPrefs;
    }

    @Override
    public AnalyticsCallbacks getAnalyticsTracker() {
        AnalyticsCallbacks analyticsCallbacks = this.appComponent.getAnalyticsTracker();
        dagger.internal.Preconditions.checkNotNullFromComponent(analyticsCallbacks);
        return analyticsCallbacks;
    }

    @Override
    public ConfigProvider getConfigProvider() {
        // Reader-owned: returns the DoubleCheck-held instance, which is created on the first call.
        return configProvider.get();
    }

    @Override
    public ConsentManager getConsentManager() {
        ConsentManager consentManager = this.appComponent.getConsentManager();
        dagger.internal.Preconditions.checkNotNullFromComponent(consentManager);
        return consentManager;
    }

    @Override
    public DeepLinkHandler getDeepLinkHandler() {
        DeepLinkHandler deepLinkHandler = this.appComponent.getDeepLinkHandler();
        dagger.internal.Preconditions.checkNotNullFromComponent(deepLinkHandler);
        return deepLinkHandler;
    }

    @Override
    public AppPreferences getAppPreferences() {
        AppPreferences appPreferences = this.appComponent.getAppPreferences();
        dagger.internal.Preconditions.checkNotNullFromComponent(appPreferences);
        return appPreferences;
    }

    @Override
    public PlacementRepository getPlacementRepository() {
        // Returns the one repository held by DoubleCheck; see the build chain in initialize.
        return placementRepositoryProvider.get();
    }

    @Override
    public NetworkSpeedDetector getNetworkSpeedDetector() {
        NetworkSpeedDetector networkSpeedDetector = this.appComponent.getNetworkSpeedDetector();
        dagger.internal.Preconditions.checkNotNullFromComponent(networkSpeedDetector);
        return networkSpeedDetector;
    }

    @Override
    public TBPublisherApi getPublisherApi() {
        // The same instance the remote source, recommendation API and vignette manager were given,
        // once any of them has been built.
        return publisherApiProvider.get();
    }

    @Override
    public VignetteManager getVignetteManager() {
        return vignetteProvider.get();
    }

    @Override
    public PlacementLoader getPlacementLoader() {
        return placementLoaderProvider.get();
    }

    @Override
    public FeedSectionStore getFeedSectionStore() {
        return feedSectionStoreProvider.get();
    }

    @Override
    public AppConfig getAppConfigModel() {
        return appConfigProvider.get();
    }

    /**
     * Private; only ReaderComponentBuilder.build calls it, after its checks.
     */
    private ReaderComponentImpl(final ConfigHolder configHolderParam,
            final TaboolaManager taboolaManagerParam, final ProviderModule providerModuleParam,
            final AppComponent appComponentParam) {
        this.appComponent = appComponentParam;

        initialize(configHolderParam, taboolaManagerParam, providerModuleParam, appComponentParam);

    }

    /**
     * The adapters below share one shape: they hold the parent, fetch from it on every get, and
     * reject a null result with NullPointerException.
     */
    private static final class UserSettingsStoreProvider implements javax.inject.Provider<UserSettingsStore> {
        private final AppComponent appComponent;

        UserSettingsStoreProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public UserSettingsStore get() {
            UserSettingsStore userSettingsStore = this.appComponent.getUserSettingsStore();
            dagger.internal.Preconditions.checkNotNullFromComponent(userSettingsStore);
            return userSettingsStore;
        }
    }

    private static final class ContextProvider implements javax.inject.Provider<Context> {
        private final AppComponent appComponent;

        ContextProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            Context context = this.appComponent.getContext();
            dagger.internal.Preconditions.checkNotNullFromComponent(context);
            return context;
        }
    }

    private static final class BackgroundExecutorProvider implements javax.inject.Provider<BackgroundExecutor> {
        private final AppComponent appComponent;

        BackgroundExecutorProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public BackgroundExecutor get() {
            BackgroundExecutor backgroundExecutor = this.appComponent.getBackgroundExecutor();
            dagger.internal.Preconditions.checkNotNullFromComponent(backgroundExecutor);
            return backgroundExecutor;
        }
    }

    private static final class MainThreadExecutorProvider implements javax.inject.Provider<MainThreadExecutor> {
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
            dagger.internal.Preconditions.checkNotNullFromComponent(mainThreadExecutor);
            return mainThreadExecutor;
        }
    }

    /**
     * Collects the inputs for build; ProviderModule has no setter, so the first build on a builder
     * creates a default one.
     */
    public static final class ReaderComponentBuilder {
        private ConfigHolder configHolder;

        private TaboolaManager taboolaManager;

        private ProviderModule providerModule;

        private AppComponent appComponent;

        /**
         * Setters reject null with NullPointerException immediately and return this for chaining.
         */
        public ReaderComponentBuilder configHolder(final ConfigHolder configHolder) {
            dagger.internal.Preconditions.checkNotNull(configHolder);
            this.configHolder = configHolder;
            return this;
        }

        public ReaderComponentBuilder taboolaManager(final TaboolaManager taboolaManager) {
            dagger.internal.Preconditions.checkNotNull(taboolaManager);
            this.taboolaManager = taboolaManager;
            return this;
        }

        public ReaderComponentBuilder appComponent(final AppComponent appComponent) {
            dagger.internal.Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        public ReaderComponent build() {
            // Checks run in this order: configHolder, taboolaManager, then appComponent after the
            // default module is created. The first missing one throws IllegalStateException naming
            // its class, and nothing is wired.
            dagger.internal.Preconditions.checkBuilderRequirement(configHolder,ConfigHolder.class);
            dagger.internal.Preconditions.checkBuilderRequirement(taboolaManager,TaboolaManager.class);
            if (providerModule == null) {
                this.providerModule = new ProviderModule();
            }
            dagger.internal.Preconditions.checkBuilderRequirement(appComponent,AppComponent.class);
            return new ReaderComponentImpl(configHolder, taboolaManager, providerModule, appComponent);
        }

        private ReaderComponentBuilder() {
        }
    }
}
