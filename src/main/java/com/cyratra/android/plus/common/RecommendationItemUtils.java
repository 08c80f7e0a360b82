/*
 * Reads display fields of a recommendation item from its extra-data string map. Most getters strip
 * quotes and backslashes from the raw value. The thumbnail is parsed from a JSON array string, and
 * the created date is parsed and turned into relative text.
 */
package com.cyratra.android.plus.common;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.utils.ImageUrlUtils;
import com.cyratra.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RecommendationItemUtils {

    private static final String logTag = "j";

    /**
     * Example: a raw value with surrounding double quotes, such as "News" in quotes, comes back as
     * News; a missing key gives null.
     */
    public static String getBranding(@NonNull TBRecommendationItem recommendationsItem) {
        return stripQuotes(recommendationsItem.getExtraDataMap().get("branding"));
    }

    /**
     * Returns the raw logo value only when it contains "square"; a null item, a null or empty map,
     * or any other logo gives null. Quotes are not stripped here.
     */
    public static String getLogoSquare(TBRecommendationItem recommendationsItem) {
        if (recommendationsItem != null) {
            HashMap<String, String> extraDataMap = recommendationsItem.getExtraDataMap();
            if (extraDataMap != null && !extraDataMap.isEmpty()) {
                String logoUrl = extraDataMap.get("logo");
                return logoUrl != null && !TextUtils.isEmpty(logoUrl) && logoUrl.contains("square") ? logoUrl : null;
            }
        }
        return null;
    }

    public static String getUrl(@NonNull TBRecommendationItem recommendationsItem) {
        return stripQuotes(recommendationsItem.getExtraDataMap().get("url"));
    }

    /**
     * Returns an empty string when created is missing or cannot be parsed; a future date is
     * replaced by the caller's string.
     */
    public static String getCreatedFormatted(TBRecommendationItem recommendationsItem, String strToReplaceIfFutureDate) {
        String createdFormatted = "";
        String formatRelativeDate = recommendationsItem.getExtraDataMap().get("created");
        if (!TextUtils.isEmpty(formatRelativeDate)) {
            createdFormatted = formatRelativeDate(formatRelativeDate, strToReplaceIfFutureDate);
        }
        return createdFormatted;
    }

    public static String getDescription(@NonNull TBRecommendationItem recommendationsItem) {
        return stripQuotes(recommendationsItem.getExtraDataMap().get("description"));
    }

    public static String getId(@NonNull TBRecommendationItem recommendationsItem) {
        return stripQuotes(recommendationsItem.getExtraDataMap().get("id"));
    }

    /**
     * The thumbnail value is a JSON array and only the first element's url is used. A
     * JSONException is printed and yields null; an element that is not an object throws
     * ClassCastException to the caller.
     */
    protected static String getThumbnailUrl(@NonNull TBRecommendationItem recommendationsItem) {
        try {
            String thumbnailJson = recommendationsItem.getExtraDataMap().get("thumbnail");
            if (TextUtils.isEmpty(thumbnailJson)){
                return null;
            }
            JSONArray jsonArray = new JSONArray(thumbnailJson);
            if (jsonArray.length() > 0) {
                return ((JSONObject) jsonArray.get(0)).getString("url"); //we support one  thumbnail only currently
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The parameters arrive height first but ImageUrlUtils receives width first. Any Throwable,
     * including one from getThumbnailUrl, is logged and gives null.
     */
    @Nullable
    public static String getResizedThumbnailUrl(@NonNull TBRecommendationItem recommendationsItem, int maxHeight, int maxWidth) {
        String resizedUrl = null;
        try {
            String urlString = getThumbnailUrl(recommendationsItem);
            if (!TextUtils.isEmpty(urlString)) {
                resizedUrl = ImageUrlUtils.getResizedImageUrl(urlString, maxWidth, maxHeight);
            }
        } catch (Throwable t) {
            Logger.errorWithThrowable(logTag, "getItemThumbnailUrl: ", t);
        }
        return resizedUrl;
    }

    public static String getName(@NonNull TBRecommendationItem recommendationsItem) {
        return stripQuotes(recommendationsItem.getExtraDataMap().get("name"));
    }

    /**
     * Parses an English RFC 1123-style date with day name, time and zone, and returns an empty
     * string on failure. A past or present date becomes DateUtils relative text measured against
     * the current time.
     */
    private static String formatRelativeDate(@NonNull String createdDateToFormat, String strToReplaceIfFutureDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        Date tmp;
        try {
            tmp = simpleDateFormat.parse(createdDateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        if (System.currentTimeMillis() < tmp.getTime()) {
            return strToReplaceIfFutureDate;
        } else {
            return (String) DateUtils.getRelativeTimeSpanString(tmp.getTime());
        }
    }

    /**
     * parseBoolean yields true only for "true" in any letter case; a missing value gives false,
     * never null.
     */
    public static Boolean isDc(@NonNull TBRecommendationItem recommendationsItem) {
        return Boolean.parseBoolean(stripQuotes(recommendationsItem.getExtraDataMap().get("is-dc")));
    }

    /**
     * Removes every double quote and backslash anywhere in the string, not just at the ends; null
     * stays null.
     */
    private static String stripQuotes(String str) {
        if (str == null) {
            return null;
        }

        return str
                .replace("\"", "")
                .replace("\\", "");
    }

}
