/*
 * Wraps AppModule.getApplication as a javax.inject.Provider, returning the same ReaderApplication
 * held by the module on every get() and failing if it is null.
 */
package news.readerapp.taboola;

import news.readerapp.ReaderApplication;

public final class ApplicationProvider implements javax.inject.Provider<ReaderApplication> {
  private final AppModule module;

  public ApplicationProvider(AppModule module) {
    this.module = module;
  }

  public static ApplicationProvider create(AppModule module) {
    return new ApplicationProvider(module);
  }

  public static ReaderApplication proxyGetApplication(AppModule instance) {
    ReaderApplication application = instance.getApplication();
    // Throws NullPointerException if the module was built with a null application.
    dagger.internal.Preconditions.checkNotNullFromProvides(application);
    return application;
  }

  @Override
  public ReaderApplication get() {
    return proxyGetApplication(module);
  }
}
