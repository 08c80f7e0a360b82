/*
 * Lists the screens that can receive their presenter and services: one inject overload per screen
 * class, chosen at compile time by the argument's static type. AppComponent implements every
 * overload, and Builder.build returns this interface type, so callers see only these methods.
 */
package news.readerapp.di;

import news.readerapp.flatStories.FlatStoriesFragment;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.CategoryFragment;
import news.readerapp.view.main.view.category.view.NativeFeedFragment;
import news.readerapp.view.main.view.category.view.stories.StoriesFragment;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsFragment;
import news.readerapp.view.setting.view.SettingsFragment;
import news.readerapp.view.twitter.view.TwitterFragment;

public interface FragmentInjector {
  void inject(StoriesFragment fragment);

  void inject(NativeFeedFragment fragment);

  void inject(FlatStoriesFragment fragment);

  void inject(TwitterFragment fragment);

  void inject(DevelopersOptionsFragment fragment);

  void inject(MainActivity activity);

  void inject(CategoryFragment fragment);

  void inject(SettingsFragment fragment);
}
