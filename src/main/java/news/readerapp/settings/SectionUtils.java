package news.readerapp.settings;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.LinkedList;
import java.util.List;

import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.fonts.LegacyPair;

/**
 * A utils class for sections management:
 *
 * <ol>
 *   <li>Filter sections from all feed items by a given view type.
 *   <li>Match sections between new server configuration sections to the sections the user already
 *       saw and has in his current sections configuration - placementName and contentLabel are
 *       the fields which the lists matching condition is based on.
 *   <li>Merge the user current sections state with the server current section list.
 *   <li>Apply the user current sorted sections list with the server current sections order list.
 * </ol>
 */
public class SectionUtils {

  /**
   * Must match the view-type string the server config uses for section cards.
   */
  private static final String SECTION = "section";

  /**
   * Filter the given sections list by a given filter.
   *
   * @param items the original items list.
   * @param filter the type of view type which the result list is based on.
   * @return new list with all the section items.
   */
  @NonNull
  static List<FeedCardConfig> filterBySection(@Size(min = 0L) List<FeedCardConfig> items,
                                              @NonNull String filter) {
    List<FeedCardConfig> feedCardConfigItems = new LinkedList<>();
    for (FeedCardConfig config : items) {
      if (config.getViewType() != null && config.getViewType().equals(filter)) {
        feedCardConfigItems.add(config);
      }
    }
    return feedCardConfigItems;
  }

  /**
   * Iterates on the items list, finds the first match with the user current sections list, sets a
   * flag regarding dismissal of the item according to whether it was previously shown to the user
   * or not
   *
   * @param userCurrentItems the user current items.
   * @param serverCurrentItem the server current item.
   * @return a pair of the matched index in the user items (-1 if none) and the item
   */
  @NonNull
  static LegacyPair<Integer, FeedCardConfig> findMatchingItem(@NonNull List<FeedCardConfig> userCurrentItems,
                                                  @NonNull FeedCardConfig serverCurrentItem) {
    // Matching is case-insensitive. A user item with no content label is matched by its placement
    // name.
    final String placementName = serverCurrentItem.getPlacementName();
    // The first match wins, so with duplicate labels the later user items are never matched.
    for (int i = 0; i < userCurrentItems.size(); i++) {
      FeedCardConfig config = userCurrentItems.get(i);
      String contentLabel =
          TextUtils.isEmpty(config.getContentLabel())
              ? config.getPlacementName()
              : config.getContentLabel();
      if (placementName != null && placementName.equalsIgnoreCase(contentLabel)) {
        // keep the user's dismissed state for this section.
        serverCurrentItem.setDismissed(config.isDismissed());
        // This overwrites the server item's content label with its placement name, so labels stay
        // keyed by placement name when saved.
        serverCurrentItem.setContentLabel(placementName);
        return new LegacyPair<>(i, serverCurrentItem);
      }
    }
    // A section the user has not seen yet starts as dismissed.
    serverCurrentItem.setDismissed(true);
    serverCurrentItem.setContentLabel(placementName);
    return new LegacyPair<>(-1, serverCurrentItem);
  }

  /**
   * Return a new items list basic on the server current items list items configurations and order,
   * with some customisation for the user current sections list.
   *
   * <p>
   *
   * <ul>
   *   <li>Filter all the sections with 'section' view type.
   *   <li>Iterate on all the sections from the server current data.
   *   <li>Perform lookup between the server section to the user current one by called {@link
   *       #findMatchingItem(List, FeedCardConfig)},
   *   <li>Add the matched sections in the order of the user current sections.
   *   <li>Add the new sections left over which does not exists in the user's current sections
   *       after the matched ones.
   * </ul>
   *
   * @param configSuppliedItems the news feed item list from the server latest config file
   * @param userCurrentItems the user current saved news feed item list
   * @return a sorted items list according to the user selections and the original placements order
   *     from the config file
   */
  @NonNull
  static List<FeedCardConfig> mergeSections(@Size(min = 0L) List<FeedCardConfig> configSuppliedItems,
                                            @Size(min = 0L) List<FeedCardConfig> userCurrentItems) {
    List<FeedCardConfig> sections = filterBySection(configSuppliedItems, SECTION);
    List<FeedCardConfig> mergeItems = new LinkedList<>();
    // On a first run every section is visible and keeps the server order.
    if (userCurrentItems.isEmpty()) {
      // no saved user items yet
      /* so we use the placement names as content labels and keep the default server order */

      for (FeedCardConfig item : sections) {
        item.setContentLabel(item.getPlacementName());
        item.setDismissed(false);

        // Sections with neither a label nor a title are skipped. Because the label is copied from
        // the placement name, a section is dropped only when both the placement name and the title
        // are empty.
        if (!TextUtils.isEmpty(item.getContentLabel()) || !TextUtils.isEmpty(item.getTitle()))
          mergeItems.add(item);
        else timber.log.Timber.i("Section placement name or title is missing, ignoring the section");
      }
    } else {
      // filter out sections
      List<FeedCardConfig> userSections = filterBySection(userCurrentItems, SECTION);
      // initialize the sections array
      SparseArray<FeedCardConfig> serverIndexPlacementMap = new SparseArray<>(sections.size());
      List<FeedCardConfig> newServerSuppliedSections = new LinkedList<>();

      // go over the items from the latest server config
      for (FeedCardConfig currentServerItem : sections) {

        // Performs lookup between the server section to the user current one
        LegacyPair<Integer, FeedCardConfig> matchPair =
            findMatchingItem(userSections, currentServerItem);

        // the server item, updated with the matched user state
        currentServerItem = matchPair.second;
        int pairItemIndex = matchPair.first;
        if (!TextUtils.isEmpty(currentServerItem.getContentLabel())
            || !TextUtils.isEmpty(currentServerItem.getTitle())) {
          // Indicates that there is no such placement in the items current user state
          // from the latest server configuration file.
          if (pairItemIndex == -1) {
            // brand new sections are added after the matched ones
            newServerSuppliedSections.add(currentServerItem);
          } else {
            // Save the user's position so it can be returned with the updated user current
            // configuration file.
            serverIndexPlacementMap.put(pairItemIndex, currentServerItem);
          }
        } else {
          timber.log.Timber.i("Section placement name or title is missing, ignoring the section");
        }
      }

      // after we got the map, we now iterate and add to merge list
      // to create the new sections list order.
      for (int i = 0; i < userSections.size(); i++) {
        if (serverIndexPlacementMap.get(i) != null) {
          mergeItems.add(serverIndexPlacementMap.get(i));
        }
      }

      // add any section left over (brand new item from server response)
      mergeItems.addAll(newServerSuppliedSections);
    }

    return mergeItems;
  }

  /**
   * Iterate over the template config order and replace all the sections placements with the sorted
   * sections.
   *
   * <p>Performing this carefully should keep the items ordering from server.
   *
   * @param sortedItems the items after user ordering have been applied.
   * @param defaultItemsOrderTemplate the default items order from server config.
   * @return new list with items order according to default items order with any changes of sections
   *     inserted in the currently placements locations.
   */
  @NonNull
  static List<FeedCardConfig> applySectionOrder(@NonNull List<FeedCardConfig> sortedItems,
                                                @NonNull List<FeedCardConfig> defaultItemsOrderTemplate) {
    // Slots without a view type, and slots that are not sections, are kept in template order.
    // Section slots are filled from sortedItems in turn. Extra sorted items are dropped, and
    // template section slots beyond the sorted list are removed. For example, template [ad, S, S,
    // ad] with sorted [X] gives [ad, X, ad].
    List<FeedCardConfig> applySectionItems = new LinkedList<>();
    int sectionOrderCounter = 0;
    for (FeedCardConfig item : defaultItemsOrderTemplate) {
      String itemViewType = item.getViewType();
      if (itemViewType == null) applySectionItems.add(item);
      else if (itemViewType.equals(SECTION)) {
        // Apply the user order position to the given placements.
        if (sectionOrderCounter < sortedItems.size()) {
          applySectionItems.add(sortedItems.get(sectionOrderCounter));
          sectionOrderCounter++;
        }
      } else applySectionItems.add(item);
    }
    return applySectionItems;
  }
}
