/*
 * Declares what a story page calls on the screen that hosts the stories. StoriesHostFragment
 * implements them: onStoriesPaused, onArticleAction and onStoriesResumed set or clear one paused
 * flag, onAttached moves to the next story only while that flag is clear, and onStoriesEnded moves
 * on regardless. StoryAdFragment, for example, calls onAttached when its one progress segment
 * completes.
 */
package news.readerapp.view.main.view.category.view.stories;

import news.readerapp.view.main.view.category.model.SmallArticle;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.category.model.StoryNotificationObject;

/**
 * What a story page tells the screen that holds the stories (StoriesFragment or
 * FlatStoriesFragment): taps, pauses, the end of a page and of all pages.
 */
public interface StoriesCallbacks {

    /** A story (or the notification it came from, which may be null) was opened. */
    void onNotificationOpened(StoryArticleSingleItem item, int type, int position, int index,
                              StoryNotificationObject notificationObject);

    void onStoriesPaused();

    void onStoriesEnded();

    /** A long press on the story began (ended true) or ended. */
    void onArticleAction(boolean ended, StoryArticleSingleItem item, int position, int type);

    void onStoriesResumed();

    /** The current page's progress reached its end. */
    void onAttached();

    /** The progress moved on to the next segment. */
    void isStoryPaused();

    void onSmallArticleClicked(SmallArticle article, String header);

    /** Opens the article at url, as a click on the stories. */
    void openArticle(String url);

    void onRetry();
}
