/*
 * Upper-cases only the first character of a label.
 */
package news.readerapp.utils;

import android.text.TextUtils;

/**
 * Letter-case helpers for labels built from feed data.
 */
public final class TextCaseUtils {

    private TextCaseUtils() {
    }

    /** The text with its first letter in upper case ("sports" gives "Sports"); empty or null as given. */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // The rest of the text is left unchanged, so "nEWS" gives "NEWS".
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
