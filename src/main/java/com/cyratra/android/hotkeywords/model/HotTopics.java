/*
 * Gson target for the topics response; the outer list and each topic's three strings are filled
 * from their @SerializedName keys.
 */
package com.cyratra.android.hotkeywords.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The hot keywords endpoint's answer: the trending topics, each shown as one chip.
 */
public class HotTopics {

    /**
     * Stays null, not empty, when the response has no keyWords key.
     */
    @SerializedName("keyWords")
    private ArrayList<KeyWords> keyWords;

    public ArrayList<KeyWords> getKeyWords() {
        return keyWords;
    }

    /**
     * One topic: the keyword stored when read, the label shown on its chip and the placement its
     * feed opens.
     */
    public static class KeyWords {

        /**
         * Each of these three fields stays null when its key is absent from a topic.
         */
        @SerializedName("keyword")
        private String keyword;

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("placement")
        private String placement;

        public String getKeyword() {
            return keyword;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPlacement() {
            return placement;
        }
    }
}
