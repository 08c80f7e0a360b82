/*
 * Supplies app-wide objects from one ReaderApplication: the application itself, also as a Context,
 * plain settings and stores, and an ExoPlayer chain. In that chain provideDatabaseProvider feeds
 * provideSimpleCache, that cache feeds provideCacheDataSourceFactory, and that factory feeds
 * provideExoPlayer. Every provide method builds a new object per call; only the application is
 * handed out as the same instance each time.
 */
package news.readerapp.taboola;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import news.readerapp.AppSettings;
import news.readerapp.ReaderApplication;
import news.readerapp.settings.UserSettingsStore;

public class AppModule {

    private final ReaderApplication application;

    public AppModule(ReaderApplication application) {
        this.application = application;
    }

    ReaderApplication getApplication() {
        return application;
    }

    Context getContext() {
        return application; // the application is itself a Context
    }

    AppSettings provideSettings() {
        return new AppSettings();
    }


    SimpleExoPlayer provideExoPlayer(@NonNull Context context, CacheDataSource.Factory cacheDataSourceFactory) {
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        // The player resolves media through the cache-backed factory, so media already in the
        // cache is read from it where possible, with the network as fallback.
        builder.setMediaSourceFactory( new DefaultMediaSourceFactory(cacheDataSourceFactory));
        return builder.build();
    }

    SimpleCache provideSimpleCache(@NonNull Context context, ExoDatabaseProvider databaseProvider) {

        // The folder sits under the app's cache directory, which Android may clear when device
        // storage runs low, so cached media can vanish between runs.
        File cache = new File(context.getCacheDir(), "exoPlayerCache");
        // 90 MB cache limit
        LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(94371840L);
        // The evictor limit 94371840 bytes is 90 × 1024 × 1024; once that is exceeded, the least
        // recently used cached spans are removed first. ExoPlayer lets only one live SimpleCache
        // use a folder, so callers must keep to one instance at a time.
        return new SimpleCache(cache, cacheEvictor, databaseProvider);
    }

    ExoDatabaseProvider provideDatabaseProvider(@NonNull Context context) {
        return new ExoDatabaseProvider(context);
    }

    UserSettingsStore provideArticleStore(@NonNull Context context) {
        return new UserSettingsStore(context);
    }

    CacheDataSource.Factory provideCacheDataSourceFactory(SimpleCache cache) {

        CacheDataSource.Factory cacheDataSourceFactory =
                new CacheDataSource.Factory();
        // The cache must be set before the factory creates data sources; every source it creates
        // reads and writes this one cache.
        cacheDataSourceFactory.setCache(cache);

        DefaultHttpDataSource.Factory defaultHttpDataSourceFactory =
                new DefaultHttpDataSource.Factory();
        // Lets HTTP redirects switch between http and https, which DefaultHttpDataSource refuses
        // by default.
        defaultHttpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        cacheDataSourceFactory.setUpstreamDataSourceFactory(defaultHttpDataSourceFactory);
        // setFlags replaces any earlier flags; with this one, after a cache error later reads
        // bypass the cache and go straight to the network instead of failing playback.
        cacheDataSourceFactory.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        return cacheDataSourceFactory;
    }


}
