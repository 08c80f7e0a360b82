/*
 * Builds a new ContentLocalStorage on each get. It reads the context and a background executor
 * from their providers and has the module do the construction.
 */
package news.readerapp.di.providers;

import android.content.Context;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import news.readerapp.content.storage.ContentLocalStorage;

/**
 * Provides the content storage, writing on the background executor; a new instance on every get.
 */
public final class ReaderSourceFactory implements javax.inject.Provider<ContentLocalStorage> {
  private final ProviderModule module;
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<BackgroundExecutor> executorProvider;

  public ReaderSourceFactory(ProviderModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<BackgroundExecutor> executorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  public static ReaderSourceFactory create(ProviderModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<BackgroundExecutor> executorProvider) {
    return new ReaderSourceFactory(module, contextProvider, executorProvider);
  }

  @Override
  public ContentLocalStorage get() {
    // Each call creates a separate storage object. If the executor provider creates a new executor
    // on each get, as BackgroundExecutorProvider does, each storage also gets an executor of its
    // own.
    return module.provideContentLocalStorage(contextProvider.get(), executorProvider.get());
  }
}
