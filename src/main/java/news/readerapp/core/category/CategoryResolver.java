/*
 * Turns a recommendation item's "categories" extra into one display label by parsing it as a JSON
 * array and capitalizing the first name; any failure gives an empty string.
 */
package news.readerapp.core.category;

import com.cyratra.android.api.TBRecommendationItem;

import org.json.JSONArray;
import org.json.JSONException;

import news.readerapp.utils.TextCaseUtils;
import news.readerapp.view.main.view.feed2.RecommendationMapper;

/**
 * Reads the category of a recommendation item: the first entry of its "categories" extra, a JSON
 * array of names.
 */
public final class CategoryResolver {

    private CategoryResolver() {
    }

    /** The item's first category, capitalized; "" when the item has none. */
    public static String extractCategory(TBRecommendationItem item) {
        String categories = RecommendationMapper.getExtraValue(item, "categories");
        try {
            // An absent extra, or text that is not a JSON array, ends in the catch below.
            JSONArray array = new JSONArray(categories);
            // For example, ["sports","tech"] gives the capitalized "sports", and [] gives "".
            return array.length() == 0 ? "" : TextCaseUtils.capitalize(array.getString(0));
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
