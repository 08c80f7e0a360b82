package news.readerapp.di;

import news.readerapp.mvp.splash.SplashView;

/**
 * Hands out the layout object as a SplashView. AppComponent never calls it.
 */
public final class GalleryModuleProvider implements f.a.a {
  public static SplashView provideGalleryModule(LayoutModule instance) {
    return e.a.b.e(instance.getGalleryModule());
  }
}
