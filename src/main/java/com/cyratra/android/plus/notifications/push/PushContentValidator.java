/*
 * Validation helpers for incoming push content. isValidBreakingContent checks the title, image,
 * url, id and brand in that order, reports the first failure through the tracker and returns
 * false. Quotes and backslashes are stripped before each emptiness check. getPushObjString renders
 * a push object as indented JSON text for logs.
 */
package com.cyratra.android.plus.notifications.push;

import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.RawPushItem;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class PushContentValidator {

    /**
     * The channel id is parsed as a JSON object into customData, and an empty or non-JSON value
     * becomes "". The output is indented two spaces; any other JSON error returns "".
     */
    static String getPushObjString(@NonNull BeltaraNotificationObject item) {
        try {
            JSONObject pushObjJson = new JSONObject();
            pushObjJson.put("title", item.getTitle());
            pushObjJson.put("image", item.getImage());
            pushObjJson.put("description", item.getDescription());
            pushObjJson.put("url", item.getUrl());

            try {
                String customData = item.getChannelId();
                if (!TextUtils.isEmpty(customData))
                    pushObjJson.put("customData", new JSONObject(customData));
                else
                    pushObjJson.put("customData", "");
            } catch (Exception e) {
                pushObjJson.put("customData", "");
            }
            return "\nPushObj = " + pushObjJson.toString(2);
        } catch (Exception e) {
            String errorMsg = "getPushObjString: error " + e.getMessage();
        }
        return "";
    }

    /**
     * idRef is computed once, so every invalid-item event carries either the raw id or "id is
     * empty".
     */
    static boolean isValidBreakingContent(@NonNull BreakingNotificationContent content, PushEventTracker pushEventTracker) {
        String itemId = content.getMessageId();
        String idRef = valueOrEmptyMessage(itemId, "id");
        if (TextUtils.isEmpty(stripQuotes(content.getTitle()))) {
            String title = content.getTitle();
            String titleRef = valueOrEmptyMessage(title, "title");
            pushEventTracker.sendInvalidPushItemEvent("Invalid item title", titleRef, idRef);
            return false;
        }
        if (!TextUtils.isEmpty(stripQuotes(content.getDescription()))) {

        }
        // The image must be non-empty after stripping and contain a fixed host substring, checked
        // on the raw value. For example, an image of two quote characters strips to "" and is
        // rejected, with imageRef equal to the raw, non-empty value.
        String image = content.getImage();
        if (TextUtils.isEmpty(stripQuotes(image))) {
            String imageRef = valueOrEmptyMessage(image, "image");
            pushEventTracker.sendInvalidPushItemEvent("Invalid item image", imageRef, idRef);
            return false;
        } else if (!image.contains("cyratra.com")) {
            String imageRef = valueOrEmptyMessage(image, "image");
            pushEventTracker.sendInvalidPushItemEvent("Invalid item image", imageRef, idRef);
            return false;
        }
        // The URL is stripped, then must fully match Patterns.WEB_URL; a null URL stays null and
        // fails in matchesWebUrl.
        if (!isValidUrl(content.getUrl())) {
            String urlValue = content.getUrl();
            String urlRef = valueOrEmptyMessage(urlValue, "url");
            pushEventTracker.sendInvalidPushItemEvent("Invalid item url", urlRef, idRef);
            return false;
        }
        if (TextUtils.isEmpty(stripQuotes(itemId))) {
            String itemRef = valueOrEmptyMessage(itemId, "id");
            pushEventTracker.sendInvalidPushItemEvent("Invalid item id", itemRef, idRef);
            return false;
        }
        if (TextUtils.isEmpty(stripQuotes(content.getBrand()))) {
            String brandId = content.getBrand();
            String brandRef = valueOrEmptyMessage(brandId, "brand");
            pushEventTracker.sendInvalidPushItemEvent("Invalid item brand", brandRef, idRef);
            return false;
        }
        return true;
    }

    /**
     * For example, (null, "title") and ("", "title") both give "title is empty", while any
     * non-empty value is returned unchanged.
     */
    private static String valueOrEmptyMessage(@Nullable String value, String fieldRef) {
        String valueRef = value;
        if (TextUtils.isEmpty(value)) {
            valueRef = fieldRef + " is empty";
        }

        return valueRef;
    }

    private static boolean isValidUrl(String urlValue) {
        urlValue = stripQuotes(urlValue);
        return matchesWebUrl(urlValue);
    }

    /**
     * Removes every double quote and backslash, e.g. a value wrapped in quotes becomes the bare
     * text; null is returned as null.
     */
    private static String stripQuotes(String urlValue) {
        String urlStringValue = urlValue;
        if (urlStringValue == null) {
            return null;
        }
        urlStringValue = urlStringValue.replace("\"", "");
        urlStringValue = urlStringValue.replace("\\", "");

        return urlStringValue;
    }

    static boolean hasUrl(@Nullable String url) {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Only the id is checked for raw items.
     */
    static boolean isValidRawItem(@NonNull RawPushItem item, PushEventTracker pushEventTracker) {
        String itemId = item.getItemId();
        String idRef = valueOrEmptyMessage(itemId, "id");
        if (TextUtils.isEmpty(stripQuotes(item.getItemId()))) {
            String itemRef = valueOrEmptyMessage(item.getItemId(), "id");
            pushEventTracker.sendInvalidPushItemEvent("Invalid item id", itemRef, idRef);
            return false;
        }
        return true;
    }

    private static boolean matchesWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return Patterns.WEB_URL.matcher(url).matches();
        }
        return false;
    }


}
