/*
 * Static helpers for recommendation data: rekeying placement maps, stripping batch suffixes from
 * names, reading item extras such as id, categories and thumbnail, and checking fetched placements
 * item by item. validatePlacement walks a placement's items through validateItem, which relies on
 * the extras map and getThumbnailUrl, and sends one analytics event per problem found. The other
 * helpers stand alone and share no state beyond one Gson instance.
 */
package news.readerapp.placement;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;

import timber.log.Timber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.content.storage.ContentLocalStorage;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.feed2.RecommendationMapper;

import org.json.JSONArray;

public class RecommendationUtils {

    /**
     * Shared by the static helpers; a Gson instance may be used from several threads at once.
     */
    protected static final Gson gson = new Gson();

    @CheckResult
    static Map<String, TBPlacement> keepPlacement(Map<String, TBPlacement> source, String placement) {

        Map<String, TBPlacement> resultMap = new HashMap<>();

        for (Map.Entry<String, TBPlacement> entry : source.entrySet()) {
            resultMap.put(placement, entry.getValue());
        }

        if (resultMap.size() == 1 && resultMap.containsKey("")) {
            resultMap.clear();
        }

        // When source has no value under the requested name, source itself is returned with its
        // original keys, and the map built above is not used.
        if (source.get(placement) == null) return source;

        // Otherwise the result holds exactly one entry: the requested name mapped to source's own
        // value for it.
        resultMap.put(placement, source.get(placement));

        return resultMap;
    }


    @AnyThread
    public static void clearContentCache(final Context context) {
        // Clears the content cache on a new background thread; callers do not wait for completion.
        new Thread(() ->
                new ContentLocalStorage(context.getApplicationContext(), ReaderApplication.getCoreComponent().getBackgroundExecutor()).clearAllContentCache())
                .start();

    }

    public static String extractCategory(TBRecommendationItem recommendationItem) {
        String category = "";
        try {
            if (recommendationItem != null) {
                final String tmpCategories = RecommendationMapper.getExtraValue(recommendationItem, "categories");
                // The "categories" extra is parsed as a JSON array and its first element taken; a
                // missing extra, bad JSON or an empty array throws, is logged below and leaves "".
                JSONArray arr = new JSONArray(tmpCategories);
                category = arr.getString(0);
            }
        } catch (Exception e) {
            Timber.e("Error while extracting placement from story, msg: %s", e.getMessage());
        }
        return category;
    }

    public static String extractStoryCategory(StoryArticleSingleItem storyArticleSingleItem) {
        return extractCategory(storyArticleSingleItem.getItem());
    }


    public static String getItemId(TBRecommendationItem item) {
        if (item != null) {
            HashMap<String, String> extraDataMap = item.getExtraDataMap();
            if (extraDataMap != null) {
                // Returns null, not "", when the map exists but has no "id" key; "" only covers a
                // null item or a null map.
                return extraDataMap.get("id");
            }
        }
        return "";
    }

    /**
     * Cuts the name at the last occurrence of a space followed by the batch id, e.g. batch id 7
     * turns "home 7" into "home"; a null placement, batch id 0 or a name without that text is
     * returned unchanged.
     */
    public static String stripBatchSuffix(TBPlacement placement, String name) {
        if (placement == null || placement.getBatchId() == 0) {
            return name;
        }

        int innerIdx = name.lastIndexOf(" " + placement.getBatchId());
        if (innerIdx != -1) {
            return name.substring(0, innerIdx);
        }
         return name;
    }

    /**
     * Takes "url" from the first element of the JSON array in the "thumbnail" extra. Only syntax
     * errors are caught; a null item or map throws.
     */
    public static String getThumbnailUrl(TBRecommendationItem item) {

        String url = "";
        try {
            String raw = item.getExtraDataMap().get("thumbnail");
            Timber.d("rawData.get(thumbnail)%s", raw);
            // Gson returns null for a null string, which leaves url as ""; a first entry without a
            // url field yields null.
            List<ThumbnailEntry> thumbnailEntries = gson.fromJson(raw, new TypeToken<List<ThumbnailEntry>>() {
            }.getType());
            if (thumbnailEntries != null && !thumbnailEntries.isEmpty()) {
                url = thumbnailEntries.get(0).url;
            }
        } catch (JsonSyntaxException e) {
            Timber.e(e, "getThumbnailUrl");
        }
        return url;
    }

    public static String stripQuotes(String input) {
        if (input == null) {
            return null;
        }

        // Every double quote and backslash is removed, not only those at the ends, so a value like
        // a"b becomes ab.
        return input.replace("\"", "").replace("\\", "");
    }

    @Nullable
    public static void validatePlacement(@Nullable TBPlacement tbPlacement, String category, AnalyticsCallbacks analyticsCallbacks) {

        if (tbPlacement == null) {
            // no placement fetched
            Timber.d("isPlacementValid: no placement");
            analyticsCallbacks.logWithParams("no placement", category, null);

        } else {
            List<TBRecommendationItem> items = tbPlacement.getItems();
            if (items == null || items.isEmpty()) {
                // no recommendation items fetched
                Timber.d("isPlacementValid: no recommendation items");
                analyticsCallbacks.logWithParams("No recommendation items", category, null);

            } else {

                for (TBRecommendationItem subItem : items) {
                    final String output = validateItem(subItem);

                    if (!TextUtils.isEmpty(output)) {
                        final String itemId = RecommendationUtils.getItemId(subItem);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("recommendationItemId", itemId);
                        analyticsCallbacks.logWithParams(output, category, params);
                    }
                }
            }
        }
    }

    /**
     * Returns the message of the first check that fails, or "" when all pass; the map checks come
     * before the thumbnail check because getThumbnailUrl throws on a null extras map.
     */
    public static String validateItem(TBRecommendationItem subItem) {

        String output = "";

        if (subItem == null) {
            Timber.e("isPlacementValid: placement has null recommendation item");
            output = "placement has null recommendation item";

        } else if (subItem.getPlacement() == null) {
            Timber.e("isPlacementValid: recommendation item has null placement");
            output = "recommendation item has null placement";

        } else {

            HashMap<String, String> map = subItem.getExtraDataMap();
            if (map == null || map.isEmpty()) {
                Timber.d("isPlacementValid: map is empty or missing");
                output = "ExtraDataMap is empty or missing";

            } else if (TextUtils.isEmpty(map.get("id"))) {

                Timber.d("isPlacementValid: recommendation item id is missing or invalid");
                output = "Invalid placement id";

            } else if (!URLUtil.isValidUrl(RecommendationUtils.getThumbnailUrl(subItem))) {

                // Thumbnail JSON that cannot be parsed gives "", which isValidUrl rejects, so it
                // is reported here as well.
                Timber.d("isPlacementValid: thumbnail url invalid");
                output = "Invalid thumbnail url";

            } else if (TextUtils.isEmpty(map.get("name"))) {

                Timber.d("isPlacementValid: recommendation item name invalid");
                output = "Invalid recommendation item name";

            } else if (!URLUtil.isValidUrl(map.get("url"))) {

                Timber.d("isPlacementValid: click url is missing or invalid");
                output = "Invalid click url";
            }
        }

        return output;
    }


    private static class ThumbnailEntry {
        // Gson matches this field name against the JSON key.
        public String url;
    }
}
