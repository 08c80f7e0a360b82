/*
 * Passes a StoryPresenter through AppModule to get it typed as StoryView, throwing an exception if
 * the result is null.
 */
package news.readerapp.di;

import news.readerapp.view.main.view.feed.StoryView;
import news.readerapp.view.main.view.feed2.StoryPresenter;

public final class StoriesPresenterFactory {
  public static StoryView provideStoriesPresenter(AppModule instance, StoryPresenter presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideStoriesPresenter(presenter));
  }
}
