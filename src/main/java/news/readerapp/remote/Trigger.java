/*
 * Action with no arguments or result, run by calling invoke.
 */
package news.readerapp.remote;

public interface Trigger {

    void invoke();
}
