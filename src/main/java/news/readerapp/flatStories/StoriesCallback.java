/*
 * Declares what the flat stories screen may ask of its presenter: load stories, note which story
 * is on screen, report analytics events with their category and ad unit, and read a story card's
 * title.
 */
package news.readerapp.flatStories;

import news.readerapp.analytics.AnalyticsEvent;

/**
 * The flat stories presenter as the screen sees it.
 */
public interface StoriesCallback {

    /** Loads the stories; the answer reaches the StoryListView. */
    void loadStories();

    /** The story at position became the one on screen. */
    void onStoryShown(int position);

    void reportEvent(AnalyticsEvent event, String categoryId, String adUnit);

    /** The title of the story card that the story page came from. */
    String getStoryTitle(Object story);
}
