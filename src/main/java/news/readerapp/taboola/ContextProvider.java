/*
 * Exposes AppModule.getContext as a Provider<Context>; since that returns the module's
 * ReaderApplication, every get() yields the same application-wide Context.
 */
package news.readerapp.taboola;

import android.content.Context;

public final class ContextProvider implements javax.inject.Provider<Context> {
  private final AppModule module;

  public ContextProvider(AppModule module) {
    this.module = module;
  }

  public static ContextProvider create(AppModule module) {
    return new ContextProvider(module);
  }

  public static Context proxyGetContext(AppModule instance) {
    Context context = instance.getContext();
    // Fails with NullPointerException if the module holds no application.
    dagger.internal.Preconditions.checkNotNullFromProvides(context);
    return context;
  }

  @Override
  public Context get() {
    return proxyGetContext(module);
  }
}
