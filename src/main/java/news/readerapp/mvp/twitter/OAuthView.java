package news.readerapp.mvp.twitter;

import java.util.List;

import news.readerapp.base.MainThreadOnly;

/**
 * All methods in this interface should be called from main(UI) thread.
 */
public interface OAuthView extends MainThreadOnly {

  /**
   * Every callback may arrive after the presenter has dropped the view, in which case it is not
   * called.
   */
  void hideLoading();

  void onAuthSuccess();

  void openAuthUrl(String uri);

  void showError(String message);

  void setLoadMoreEnabled(boolean enabled);

  /**
   * Items come from either the category presenter or the home timeline fallback.
   */
  void showItems(List<Object> items);

  void showEmptyState();

  void showLoadError();

}
