/*
 * Contract that lets callers refresh a presenter without knowing its concrete type.
 */
package news.readerapp.base;

/**
 * A presenter that can be refreshed; refresh also drops the view it holds.
 */
public interface Refreshable {
    void refresh();
}
