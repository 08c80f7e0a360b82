/*
 * Delivers one asynchronous Twitter result, as either a value or an error message.
 */
package news.readerapp.tweets;

/**
 * Result of one Twitter request: exactly one of onSuccess or onError is called, on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(String error);
}
