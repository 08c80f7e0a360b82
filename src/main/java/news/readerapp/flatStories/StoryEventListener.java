/*
 * Single-method callback that hands a MenuConfigDataItem to its implementer.
 */
package news.readerapp.flatStories;

import news.readerapp.view.main.view.category.view.menu.MenuConfigDataItem;

public interface StoryEventListener {
    void onStoryEvent(MenuConfigDataItem item);
}
