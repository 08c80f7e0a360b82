/*
 * Declares how the presenter drives the flat stories screen: it shows a first list of items,
 * appends later batches after it, or switches to an empty state or an error message.
 */
package news.readerapp.flatStories;

import java.util.List;

import news.readerapp.base.MainThreadOnly;

/**
 * The flat stories screen as its presenter sees it. All methods are called on the main thread.
 */
public interface StoryListView extends MainThreadOnly {

    /** The stories (and the small articles between them), in the order they are shown. */
    void showStories(List<Object> items);

    /** The next batch, shown after the stories already there. */
    void addStories(List<Object> items);

    /** There are no stories to show. */
    void showEmptyState();

    void showError(String message);
}
