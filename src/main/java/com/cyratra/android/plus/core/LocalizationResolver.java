package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Resolves which localization strings to use based on device country and language.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class LocalizationResolver {

    /**
     * Finds the best localization match for a language and country.
     * Fallback path: exact match -> language* -> *country -> default. If none found, returns empty LocalizationStrings.
     *
     * @param strings list of available localization options; must not be null
     * @param languageCode language code
     * @param countryCode  country code
     * @return best match, or empty LocalizationStrings if no match found
     */
    public static LocalizationStrings findBestMatch(@NonNull @Size(min = 0) ArrayList<LocalizationStrings> strings, @NonNull String languageCode, @NonNull String countryCode) {
        // Priority: exact language_country match > language* > *country > default
        LocalizationStrings localizationStrings = null;

        // Try exact match (language_country)
        localizationStrings = findByKey(strings, languageCode + "_" + countryCode);
        if (localizationStrings != null) {
            return localizationStrings;
        }

        // Try language* (e.g., EN*)
        localizationStrings = findByKey(strings, languageCode + "*");
        if (localizationStrings != null) {
            return localizationStrings;
        }

        // Try *country (e.g., *US)
        localizationStrings = findByKey(strings, "*" + countryCode);
        if (localizationStrings != null) {
            return localizationStrings;
        }

        // Try default
        localizationStrings = findByKey(strings, "default");
        if (localizationStrings != null) {
            return localizationStrings;
        }

        return new LocalizationStrings();
    }

    /**
     * Lookup order: LANG_COUNTRY, LANG*, *COUNTRY, then "default", e.g. "EN_US", "EN*", "*US",
     * "default"; may return null when even "default" is missing.
     */
    static String resolveLocalizedString(@NonNull LocalStorage localStorage, @NonNull Context context, @NonNull LanguagesConfig languagesConfig) {
        Map<String, String> languageCountryMap = languagesConfig.getLanguages().getPublisher();

        // Get device language and country
        String deviceLanguage = Locale.getDefault().getLanguage().toUpperCase();
        String country = TBDeviceInfoUtil.getCountryCode(localStorage, context).toUpperCase();
        String result = null;

        // An empty country skips both country keys, so the device goes straight from LANG* to
        // "default".
        if (!TextUtils.isEmpty(country)) {
            String languageCountryKey = deviceLanguage + "_" + country;
            result = languageCountryMap.get(languageCountryKey);
            // Empty map values count as missing and fall through to the next key.
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        String languageWildcardKey = deviceLanguage + "*";
        result = languageCountryMap.get(languageWildcardKey);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        if (!TextUtils.isEmpty(country)) {
            String countryWildcardKey = "*" + country;
            result = languageCountryMap.get(countryWildcardKey);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        // Try default
        result = languageCountryMap.get("default");

        return result;
    }

    /**
     * Returns the first entry whose iso country equals the key, ignoring case, so duplicate keys
     * resolve to the earliest entry.
     */
    private static LocalizationStrings findByKey(@NonNull @Size(min = 0) ArrayList<LocalizationStrings> strings, @NonNull String key) {
        for (LocalizationStrings s : strings) {
            if (s.getIsoCountry().equalsIgnoreCase(key)) {
                return s;
            }
        }
        return null;
    }
}
