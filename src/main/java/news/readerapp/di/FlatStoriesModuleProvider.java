package news.readerapp.di;

import news.readerapp.flatStories.StoryListView;

/**
 * Hands out the layout object as a StoryListView. The cast happens inside LayoutModule.
 */
public final class FlatStoriesModuleProvider implements f.a.a {
  public static StoryListView provideFlatStoriesModule(LayoutModule instance) {
    return e.a.b.e(instance.getFlatStoriesModule());
  }
}
