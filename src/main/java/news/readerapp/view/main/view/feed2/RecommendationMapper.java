package news.readerapp.view.main.view.feed2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.c;

import java.util.Map;

import news.readerapp.placement.RecommendationUtils;
import news.readerapp.view.main.view.category.model.RecommendationItemData;

public class RecommendationMapper {

  @Nullable
  public static RecommendationItemData toPreviewPage(@NonNull TBRecommendationItem recommendationItem,
      @NonNull String oldItemId, @Nullable String thumbnailUrl, boolean dislike,
      boolean placementIndex, String newItemId, int categoryIndex, int previousCategoryIndex,
      int itemIndex) {
    TBPlacement placement = recommendationItem.getPlacement();
    String batchName = c.a(placement);
    // Item id is the placement name with the batch suffix taken off, derived before the extra-data
    // check.
    String itemId = RecommendationUtils.stripBatchSuffix(placement, batchName);
    Map<String, String> extraDataMap = recommendationItem.getExtraDataMap();
    // With no extra data there is nothing to map, so callers get null.
    if (extraDataMap == null || extraDataMap.isEmpty()) {
      return null;
    }
    String branding = getBranding(extraDataMap);
    boolean hasExtraData = hasExtraData(extraDataMap);

    // Argument order differs from the parameter list: previousCategoryIndex goes first.
    return new RecommendationItemData(previousCategoryIndex, itemId, branding, hasExtraData, dislike,
        oldItemId, thumbnailUrl, placementIndex, newItemId, categoryIndex, itemIndex);
  }

  /**
   * get the value of the branding extra data map, or "No branding" when it is empty
   */
  public static String getBranding(@NonNull Map<String, String> extraDataMap) {
    String branding = extraDataMap.get("branding");
    // Null and "" both give the "No branding" fallback.
    return TextUtils.isEmpty(branding) ? "No branding" : branding;
  }

  /**
   * get the value stored under the given key in the item's extra data map
   * @param tbRecommendationItem the item to extract the extra data from
   * @param container the key to look up
   * @return the value for the key, or empty if the key is empty, the item is null or the key is missing
   */
  public static String getExtraValue(TBRecommendationItem tbRecommendationItem, String container) {
    String datum = "";
    if (!TextUtils.isEmpty(container) && tbRecommendationItem != null) {
      Map<String, String> extraDataMap = tbRecommendationItem.getExtraDataMap();
      // containsKey keeps "" for missing keys, but a key present with a null value still returns
      // null.
      if (extraDataMap != null && !extraDataMap.isEmpty() && extraDataMap.containsKey(container)) {
        datum = extraDataMap.get(container);
      }
    }
    return datum;
  }

  // true when the item is not sponsored
  public static boolean hasExtraData(@NonNull Map<String, String> extraDataMap) {
    boolean isSponsored = FeedItemBuilder.isSponsored(extraDataMap);
    return !isSponsored;
  }
}
