/*
 * Returns the layout module's data source cast to StoryListView, throwing if that source is null.
 */
package news.readerapp.di;

import news.readerapp.flatStories.StoryListView;

public final class FlatStoriesModuleProvider {
  public static StoryListView provideFlatStoriesModule(LayoutModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getFlatStoriesModule());
  }
}
