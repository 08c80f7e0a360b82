/*
 * A Dagger-style provider that builds a TBPublisherApi from a TaboolaManager, a Context and a
 * ConfigProvider. Each get() pulls fresh values from both providers and calls createTaboolaApi
 * again, so every call reinitializes the api and rewrites TaboolaManager's shared static config.
 */
package news.readerapp.taboola;

import android.content.Context;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.data.config.model.ConfigProvider;

public final class TaboolaManagerFactory implements javax.inject.Provider<TBPublisherApi> {
    private final TaboolaManager taboolaManager;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<ConfigProvider> configProvider;

    public TaboolaManagerFactory(TaboolaManager taboolaManager, javax.inject.Provider<Context> contextProvider,
            javax.inject.Provider<ConfigProvider> configProvider) {
        this.taboolaManager = taboolaManager;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static TaboolaManagerFactory create(TaboolaManager taboolaManager,
            javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ConfigProvider> configProvider) {
        return new TaboolaManagerFactory(taboolaManager, contextProvider, configProvider);
    }

    public static TBPublisherApi provideTaboolaApi(TaboolaManager taboolaManager, Context context,
            ConfigProvider configProvider) {
        TBPublisherApi api = taboolaManager.createTaboolaApi(context, configProvider);
        // Throws if createTaboolaApi returned null, so callers never receive a null api.
        dagger.internal.Preconditions.checkNotNullFromProvides(api);
        return api;
    }

    @Override
    public TBPublisherApi get() {
        return provideTaboolaApi(taboolaManager, contextProvider.get(), configProvider.get());
    }
}
