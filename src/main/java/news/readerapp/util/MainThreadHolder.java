/*
 * Lazily creates one MainThreadHandler on the first getInstance call and returns that same
 * instance on every later call.
 */
package news.readerapp.util;

import news.readerapp.util.mainthread.MainThreadHandler;

public class MainThreadHolder {
    private static MainThreadHandler instance;

    public static MainThreadHandler getInstance() {
        if (instance == null) {
            instance = new MainThreadHandler();
        }
        return instance;
    }
}
