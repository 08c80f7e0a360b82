package news.readerapp.settings;

import java.util.List;

import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.data.config.model.FeedConfig;

/**
 * A {@link FeedSectionStore} implementation for saving and getting the user changes.
 */
public class FeedSectionRepository implements FeedSectionStore {

  private static final String SECTION = "section";
  private static final String NEWS_FEED = "news_feed";

  private UserSettingsStore userSettings;
  private FeedConfig feedConfig;

  public FeedSectionRepository(UserSettingsStore userSettings, ConfigProvider configProvider) {
    this.userSettings = userSettings;
    this.feedConfig = configProvider.getFeedConfig();
  }

  /** Retrieve the news feed config templates object. */
  private List<FeedCardConfig> getConfigItems(String categoryName) {
    // Config items for a category, with the mixed-items template used when the config has none.
    List<FeedCardConfig> feedItems = feedConfig.getCategoryItemsOrderTemplate(categoryName);

    // Return the default items template if the config has no items for the category.
    if (feedItems.isEmpty()) {
      return FeedConfig.createMixedItemsTemplate();
    }

    return feedItems;
  }

  @Override
  public List<FeedCardConfig> getSectionItems() {
    // Only entries whose view type is "section" are returned. Other saved cards are left out.
    return SectionUtils.filterBySection(getUserItems(), SECTION);
  }

  @Override
  public void setDeveloperMode(boolean isEnabled) {
    userSettings.setDeveloperMode(isEnabled);
  }

  @Override
  public void saveItems(List<FeedCardConfig> items) {
    // apply the sections order according to order from servers
    List<FeedCardConfig> sortedItems =
        SectionUtils.applySectionOrder(items, feedConfig.getCategoryItemsOrderTemplate(NEWS_FEED));
    userSettings.saveUserItems(sortedItems);
  }

  @Override
  public boolean isDeveloperModeEnabled() {
    return userSettings.isDeveloperMode();
  }

  @Override
  public List<FeedCardConfig> getUserItems() {
    return userSettings.getUserItems();
  }

  /**
   * Merge the user current sections order with the sections from the server current configuration.
   */
  @Override
  public void refreshFeedOrder() {
    // Server sections the user already has keep the user's order and dismissed state. New sections
    // are appended after them, marked dismissed.
    List<FeedCardConfig> userCurrentOrderItems = getUserItems();
    List<FeedCardConfig> configSuppliedItems = getConfigItems(NEWS_FEED);

    // merge between the server current sections list and the user current sections list.
    List<FeedCardConfig> mergedItems =
        SectionUtils.mergeSections(configSuppliedItems, userCurrentOrderItems);
    saveItems(mergedItems);
  }
}
