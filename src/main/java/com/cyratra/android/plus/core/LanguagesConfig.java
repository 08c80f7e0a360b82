/*
 * Models the languages configuration: a cache expiration time plus a nested Languages object
 * holding a string-to-string publisher map, read from JSON by Gson and passed between components
 * as Parcelables. The outer object parcels its expiration time and then the nested object, which
 * parcels only its map.
 */
package com.cyratra.android.plus.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class LanguagesConfig implements Parcelable {

    public static final String DEFAULT_NAME = "default";
    public static final Creator<LanguagesConfig> CREATOR = new Creator<LanguagesConfig>() {
        @Override
        public LanguagesConfig createFromParcel(Parcel in) {
            return new LanguagesConfig(in);
        }

        @Override
        public LanguagesConfig[] newArray(int size) {
            return new LanguagesConfig[size];
        }
    };

    /**
     * JSON key names shared by the outer class and, through PUBLISHER, by the nested Languages
     * class.
     */
    private static final String CONFIG_CACHE_EXPIRATION_TIME_MS = "configCacheExpirationTimeMs";
    private static final String LANGUAGES = "languages";
    private static final String PUBLISHER = "publisher";

    @SerializedName(CONFIG_CACHE_EXPIRATION_TIME_MS)
    private long configCacheExpirationTimeMs = 24L * 60 * 60 * 1000L;

    @SerializedName(LANGUAGES)
    private Languages languages;

    public LanguagesConfig() {
    }

    public long getConfigCacheExpirationTimeMs() {
        return configCacheExpirationTimeMs;
    }

    public Languages getLanguages() {
        return languages;
    }

    @Override
    public @NonNull
    String toString() {
        // Languages does not override toString, so the languages part prints as the default class
        // name and hash.
        return "LanguagesConfig{" +
                "configCacheExpirationTimeMs=" + configCacheExpirationTimeMs +
                ", languages=" + languages +
                '}';
    }

    public static class Languages implements Parcelable {

        public static final Creator<Languages> CREATOR = new Creator<Languages>() {
            @Override
            public Languages createFromParcel(Parcel in) {
                return new Languages(in);
            }

            @Override
            public Languages[] newArray(int size) {
                return new Languages[size];
            }
        };

        @SerializedName(PUBLISHER)
        private Map<String, String> publisher = new HashMap<>();

        public Languages() {
        }

        public Map<String, String> getPublisher() {
            return publisher;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeMap(publisher);
        }

        Languages(Parcel in) {
            // readMap adds entries into the map it is given; this works because the field
            // initializer creates the empty HashMap before this constructor body runs.
            in.readMap(publisher, String.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.configCacheExpirationTimeMs);
        dest.writeParcelable(this.languages, flags);
    }

    protected LanguagesConfig(Parcel in) {
        this.configCacheExpirationTimeMs = in.readLong();
        // Comes back null if a null languages object was written.
        this.languages = in.readParcelable(Languages.class.getClassLoader());
    }
}
