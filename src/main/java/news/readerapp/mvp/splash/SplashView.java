package news.readerapp.mvp.splash;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import news.readerapp.remote.Trigger;
import news.readerapp.base.MainThreadOnly;

/**
 * All methods in this interface should be called from main(UI) thread.
 */
@UiThread
public interface SplashView extends MainThreadOnly {

  /**
   * The retry trigger is kept by the view and run when the user taps the positive button.
   */
  void showErrorDialog(String title, String message, String positiveButtonText, @NonNull Trigger retryCallback);

  /**
   * Ends the splash after first-launch handling; navigateToNext is the path taken when the network
   * is up.
   */
  void finishSplash();
  void navigateToNext();
}
