// Stand-in for the outside core SDK (not served by any registry): sets the size parameters of an image-CDN URL.
package com.cyratra.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Image URLs carry their size as transformation parameters {@code w_<px>} and {@code h_<px>},
 * separated by "," or its encoded form "%2C" (for example {@code .../f_jpg%2Cw_400%2Ch_300/img.jpg}).
 * A URL without such a parameter keeps its form for that dimension.
 */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    /** The URL with its width and height set to the given sizes; a size of 0 or less leaves that one as it is. */
    public static String getResizedImageUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        String result = width > 0 ? setSize(url, "w", width) : url;
        return height > 0 ? setSize(result, "h", height) : result;
    }

    /** The URL sized for a view of {@code width} x {@code height} pixels (same rules as getResizedImageUrl). */
    public static String buildImageUrl(String url, int width, int height) {
        return getResizedImageUrl(url, width, height);
    }

    /**
     * The URL with the given sizes; a size of 0 or less removes that parameter, so
     * {@code formatImageUrl(url, 0, 0)} gives the size-free form two URLs of one image share.
     */
    public static String formatImageUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        String result = width > 0 ? setSize(url, "w", width) : removeSize(url, "w");
        return height > 0 ? setSize(result, "h", height) : removeSize(result, "h");
    }

    private static String setSize(String url, String key, int value) {
        Matcher m = Pattern.compile("(/|,|%2C)" + key + "_\\d+", Pattern.CASE_INSENSITIVE).matcher(url);
        return m.find() ? url.substring(0, m.start()) + m.group(1) + key + "_" + value + url.substring(m.end()) : url;
    }

    private static String removeSize(String url, String key) {
        String result = url.replaceAll("(?i)(,|%2C)" + key + "_\\d+", "");
        return result.replaceAll("(?i)/" + key + "_\\d+(,|%2C)", "/");
    }
}
