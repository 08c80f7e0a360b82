package news.readerapp.di;

/**
 * The base URL is read each time a presenter is built, so it never comes from a cached value.
 */
public final class BaseUrlProvider implements f.a.a {
  public static String provideBaseUrl(AppModule instance) {
    return e.a.b.e(instance.provideBaseUrl());
  }
}
