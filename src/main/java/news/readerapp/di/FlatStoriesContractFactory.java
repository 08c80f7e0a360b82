/*
 * Passes a FlatStoriesPresenter through AppModule to get it typed as StoriesCallback, throwing an
 * exception if the result is null.
 */
package news.readerapp.di;

import news.readerapp.flatStories.FlatStoriesPresenter;
import news.readerapp.flatStories.StoriesCallback;

public final class FlatStoriesContractFactory {
  public static StoriesCallback provideFlatStoriesContract(AppModule instance,
      FlatStoriesPresenter presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideFlatStoriesContract(presenter));
  }
}
