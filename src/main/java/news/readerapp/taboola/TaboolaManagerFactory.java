package news.readerapp.taboola;

import android.content.Context;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.data.config.model.ConfigProvider;

/**
 * Provider that builds the publisher API through TaboolaManager on each get(), which reinitialises
 * the static config every call.
 */
public final class TaboolaManagerFactory implements f.a.a<TBPublisherApi> {
    private final TaboolaManager taboolaManager;

    private final f.a.a<Context> contextProvider;

    private final f.a.a<ConfigProvider> configProvider;

    public TaboolaManagerFactory(TaboolaManager taboolaManager, f.a.a<Context> contextProvider,
            f.a.a<ConfigProvider> configProvider) {
        this.taboolaManager = taboolaManager;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    public static TaboolaManagerFactory create(TaboolaManager taboolaManager,
            f.a.a<Context> contextProvider, f.a.a<ConfigProvider> configProvider) {
        return new TaboolaManagerFactory(taboolaManager, contextProvider, configProvider);
    }

    public static TBPublisherApi provideTaboolaApi(TaboolaManager taboolaManager, Context context,
            ConfigProvider configProvider) {
        TBPublisherApi api = taboolaManager.createTaboolaApi(context, configProvider);
        // The result of createTaboolaApi is passed to e.a.b.e before it is returned.
        e.a.b.e(api);
        return api;
    }

    @Override
    public TBPublisherApi get() {
        return provideTaboolaApi(taboolaManager, contextProvider.get(), configProvider.get());
    }
}
