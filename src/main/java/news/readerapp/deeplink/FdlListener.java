package news.readerapp.deeplink;

/**
 * FdlListener serves as an interface between firebase dynamic links and the business logic.
 */

public interface FdlListener {
    /**
     * This is called after an incoming link was read. Getters on the handler then reflect its
     * ad_data.
     */
    void onSuccess();

    void onError();
}
