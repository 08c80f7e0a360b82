package news.readerapp.base;

/**
 * Marks a view contract whose methods are called on the main thread only.
 */
public interface MainThreadOnly {
}
