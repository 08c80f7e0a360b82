package com.cyratra.android.plus.notifications.scheduled.eligibility;

import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.plus.common.EventCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * ---- Verify that the recommendation item is valid before displaying it as a notification ----
 *
 * To validate the object, make sure that:
 *
 * The item is not null.
 * The extraDataMap is not empty or null.
 * Check the following properties:
 * ---- ID - must not be empty or null.
 * ---- Thumbnail URL - must be a valid URL.
 * ---- Name - must not be empty or null.
 * ---- Created date - must be a valid date in a specific date format. Example: "Tue, 14 Sep 2021 14:03:20 GMT".
 * ---- Click URL - must be a valid URL.
 * ---- Branding - must not be empty or null.
 * ---- Origin source - must not be empty, null, or invalid (not sponsored).
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RecommendationValidator {
    /**
     * Null and empty strings fail before the pattern runs, and the pattern has to match the whole
     * string, so text around a URL also fails.
     */
    private static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) &&
                Patterns.WEB_URL.matcher(url).matches();
    }

    private static boolean isValidCreatedDate(String created) {
        boolean isValidRFC822Date = false;
        // Day and month names are parsed in English whatever the device locale, so a value such as
        // "Tue, 14 Sep 2021 14:03:20 GMT" is accepted on any device.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        // Null or empty input skips parsing and returns false; a parse error is printed and also
        // gives false.
        if (!TextUtils.isEmpty(created) && created.length() >= 2) {
            try {
                // Only a parse error matters here; the parsed date is thrown away and is not
                // checked against the current time.
                sdf.parse(created);
                isValidRFC822Date = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isValidRFC822Date;
    }

    // The thumbnail value is a JSON object wrapped in one extra character at each end
    private static String extractThumbnailUrl(String url) {
        String thumbnailUrl = "";
        try {
            // A string of fewer than two characters has no inner text once both ends are cut, so
            // the result stays empty.
            if (!TextUtils.isEmpty(url) && url.length() > 1) {
                // One character is dropped at each end, e.g. a value of length 10 keeps indices 1
                // to 8.
                String jsonObject = url.substring(1, url.length() - 1);
                JSONObject rootObj = new JSONObject(jsonObject);
                // A missing "url" key throws JSONException, which is caught, so the empty result
                // is returned.
                thumbnailUrl = String.valueOf(rootObj.get("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return thumbnailUrl;
    }

    private static boolean isSponsored(String extraData) {
        // Only the word "sponsored" passes, in any letter case, once quotes and backslashes are
        // removed.
        return !TextUtils.isEmpty(sanitize(extraData)) && sanitize(extraData).equalsIgnoreCase("sponsored" );
    }

    private static boolean hasName(String extraData) {
        return !TextUtils.isEmpty(sanitize(extraData));
    }

    private static boolean hasBranding(String extraData) {
        return !TextUtils.isEmpty(sanitize(extraData));
    }

    private static boolean hasId(String extraData) {
        return !TextUtils.isEmpty(sanitize(extraData));
    }

    private static boolean isValidClickUrl(String extraData) {
        return isValidUrl(sanitize(extraData));
    }

    /*
     * Removes quotes and backslashes
     */
    private static String sanitize(String data) {
        // Each quote and backslash is removed wherever it occurs, not only at the ends; null stays
        // null.
        return data == null ? null : data.replace("\"", "").replace("\\", "");
    }

    /**
     * Turns a null or empty value into a readable message for the callback, e.g. key "name" gives
     * "name is empty".
     */
    private static String valueOrEmptyMessage(@Nullable String extraData, String extraDataKey) {
        return TextUtils.isEmpty(extraData) ? extraDataKey + " is empty" : extraData;
    }

    /**
     * This method accepts a {@link EventCallback} that is called with the reason why the placement is not valid
     * The {@link EventCallback#handle(String, String, String)} method receives 3 parameters,
     * Param 1: The reason the placement has been detected as invalid.
     * Param 2: The value Describing the reason for invalidity
     * Param 3: the {@link TBRecommendationItem}'s Id that is invalid (if exists)
     * @param tbPlacement the placement to verify item inside is valid
     * @param callback a callback to notify  if the placement has received as invalid  along with the reason it has been decided to be invalid
     * @return boolean describing the placement validity. <b>True - </b> valid placement  <b>false - </b> invalid placement
     */
    public static boolean isValidPlacement(@NonNull TBPlacement tbPlacement, EventCallback callback) {

        // Only the first item is validated; any later items are never checked.
        if (tbPlacement.getItems() == null || tbPlacement.getItems().isEmpty()) {
            callback.handle("No recommendation items","","");
            return false;
        } else if (tbPlacement.getItems().size() > 0 && tbPlacement.getItems().get(0) == null) {
            return false;
        } else if (tbPlacement.getItems().get(0).getPlacement() == null) {
            return false;
        }

        HashMap<String, String> extraDataMap = tbPlacement.getItems().get(0).getExtraDataMap();
        if (extraDataMap == null || extraDataMap.isEmpty()) {
            callback.handle("ExtraDataMap is empty or missing","","");
            return false;
        }

        // The thumbnail is extracted before the id check so that its result is ready for the
        // thumbnail step below.
        String thumbnail = extractThumbnailUrl(extraDataMap.get("thumbnail"));
        // Sanitizing the literal key "id" does not change it; the value stored here is unsanitized
        // and becomes the third callback argument in every report below.
        String itemId = valueOrEmptyMessage(extraDataMap.get(sanitize("id")),"id");
        if (!hasId(extraDataMap.get("id"))) {
            callback.handle("Invalid placement id",valueOrEmptyMessage(extraDataMap.get("id"),"id"), itemId);
            return false;
        }

        // Checks run in a fixed order and stop at the first failure, so the callback receives at
        // most one reason per call.
        if (TextUtils.isEmpty(thumbnail) || !isValidUrl(thumbnail)) {
            callback.handle("Invalid thumbnail url",valueOrEmptyMessage(thumbnail,"thumbnail"), itemId);
            return false;
        }


        if (!hasName(extraDataMap.get("name"))) {
            callback.handle("Invalid recommendation item name",valueOrEmptyMessage(extraDataMap.get("name"),"name"), itemId);
            return false;
        }

        if (!isValidCreatedDate(extraDataMap.get("created"))) {
            callback.handle("Invalid created date",valueOrEmptyMessage(extraDataMap.get("created"),"created"), itemId);
            return false;
        }

        if (!isValidClickUrl(extraDataMap.get("url"))) {
            // Unlike the other checks, a missing URL is passed on as-is, so the second argument
            // here can be null.
            callback.handle("Invalid click url",extraDataMap.get("url"), itemId);
            return false;
        }

        if (!hasBranding(extraDataMap.get("branding"))) {
            callback.handle("Invalid branding item",valueOrEmptyMessage(extraDataMap.get("branding"),"branding"), itemId);
            return false;
        }

        // A placement whose origin is empty is rejected.
        if (TextUtils.isEmpty(sanitize(extraDataMap.get("origin")))) {
            callback.handle("Invalid origin item",valueOrEmptyMessage(extraDataMap.get("origin"),"origin"), itemId);
            return false;

        }
        return true;
    }

}
