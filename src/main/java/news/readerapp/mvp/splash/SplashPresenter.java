/*
 * Presenter contract for the splash screen; refresh() comes from Refreshable.
 */
package news.readerapp.mvp.splash;

import news.readerapp.base.Refreshable;

public interface SplashPresenter extends Refreshable {

  void onStart();

  void handleFirstLaunch(boolean showInNewspaperComponent);
}
