/*
 * Contract for reading and saving the user's ordered feed cards and their sections, a
 * developer-mode flag, and merging with the server order.
 */
package news.readerapp.settings;

import java.util.List;

import news.readerapp.data.config.model.FeedCardConfig;

public interface FeedSectionStore {

  List<FeedCardConfig> getSectionItems();

  void setDeveloperMode(boolean enabled);

  void saveItems(List<FeedCardConfig> items);

  boolean isDeveloperModeEnabled();

  List<FeedCardConfig> getUserItems();

  void refreshFeedOrder();
}
