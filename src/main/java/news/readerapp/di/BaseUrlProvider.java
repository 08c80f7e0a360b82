/*
 * Returns the AppModule base URL and throws if it is null.
 */
package news.readerapp.di;

public final class BaseUrlProvider {
  public static String provideBaseUrl(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBaseUrl());
  }
}
