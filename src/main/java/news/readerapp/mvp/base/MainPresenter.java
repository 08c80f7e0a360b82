/*
 * Main screen presenter contract: create and resume hooks, plus refresh from Refreshable.
 */
package news.readerapp.mvp.base;

import news.readerapp.base.Refreshable;

public interface MainPresenter extends Refreshable {

    void onResume();

    void onCreate();
}
