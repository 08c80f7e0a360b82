/*
 * Start and stop hooks for a lifecycle-bound component.
 */
package news.readerapp.mvp.base;

public interface ViewLifecycle {

    void onStart();

    void onStop();

}
