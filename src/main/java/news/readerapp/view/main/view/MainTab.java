/*
 * Tabs tracked for recoloring: TOP_STORIES versus the other three.
 */
package news.readerapp.view.main.view;

public enum MainTab {
    FEED,
    TOP_STORIES,
    SETTINGS,
    TWITTER
}
