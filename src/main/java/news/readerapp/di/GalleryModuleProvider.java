/*
 * Returns the layout module's data source cast to SplashView, rejecting a null source.
 */
package news.readerapp.di;

import news.readerapp.mvp.splash.SplashView;

public final class GalleryModuleProvider {
  public static SplashView provideGalleryModule(LayoutModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getGalleryModule());
  }
}
