/*
 * Plain constructor calls for the content layer, used by the factories in this package. Storage
 * and the two remote wrappers are built from the context, the executors and the publisher API. The
 * placement repository and the loader are then assembled from those pieces plus the config. No
 * method caches what it builds, so any sharing of instances is decided by the caller or the
 * binding.
 */
package news.readerapp.di.providers;

import android.content.Context;

import com.cyratra.android.api.TBPublisherApi;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.cyratra.android.infra.utilities.MainThreadExecutor;

import news.readerapp.content.api.RecommendationApi;
import news.readerapp.content.api.RemoteContentSource;
import news.readerapp.content.storage.ContentLocalStorage;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.vignette.VignetteManager;

/**
 * Module of the reader graph: the content storage, sources, loaders and the vignette manager.
 */
public class ProviderModule {

    /**
     * The storage takes the background executor passed in here; ReaderSourceFactory is the caller
     * that supplies it.
     */
    ContentLocalStorage provideContentLocalStorage(Context context, BackgroundExecutor executor) {
        return new ContentLocalStorage(context, executor);
    }

    RemoteContentSource provideRemoteContentSource(TBPublisherApi publisherApi) {
        return new RemoteContentSource(publisherApi);
    }

    /**
     * The repository receives both executors, while the loader below gets only the main-thread
     * one.
     */
    PlacementRepository providePlacementRepository(MainThreadExecutor mainThreadExecutor, BackgroundExecutor backgroundExecutor,
                                                   ContentLocalStorage storage, RemoteContentSource remoteSource, ConfigProvider configProvider) {
        return new PlacementRepository(mainThreadExecutor, backgroundExecutor, storage, remoteSource, configProvider);
    }

    RecommendationApi provideRecommendationApi(TBPublisherApi publisherApi) {
        return new RecommendationApi(publisherApi);
    }

    /**
     * The loader reads through RecommendationApi, whereas the repository reads through
     * RemoteContentSource; both are wrappers over the same kind of publisher API.
     */
    PlacementLoader providePlacementLoader(MainThreadExecutor mainThreadExecutor, ContentLocalStorage storage,
                                           RecommendationApi recommendationApi, ConfigProvider configProvider) {
        return new PlacementLoader(mainThreadExecutor, storage, recommendationApi, configProvider);
    }

    /**
     * WidgetControllerFactory supplies these three arguments, in this order.
     */
    VignetteManager provideVignetteManager(Context context, TBPublisherApi publisherApi, ConfigProvider configProvider) {
        return new VignetteManager(context, publisherApi, configProvider);
    }
}
