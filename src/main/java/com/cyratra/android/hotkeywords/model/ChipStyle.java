/*
 * Holds chip drawing settings filled in by the nested Builder, which writes straight into one
 * ChipStyle and returns that same instance from build. Getters return the stored arrays and
 * drawable themselves, so a caller that changes them changes the style. Colours arrive as strings
 * and are parsed into packed ARGB ints once, at the builder call.
 */
package com.cyratra.android.hotkeywords.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * How the host wants the keyword chips drawn. Each colour list pairs by index with the states
 * array; a text appearance of -1 means none is set for that state.
 */
public class ChipStyle {

    /**
     * Starts as empty arrays rather than null, so a style with no colours set gives zero-length
     * arrays until a builder call replaces them.
     */
    private int[][] states = new int[0][];
    private int[] textColors = new int[0];
    private int[] backgroundColors = new int[0];
    private int[] strokeColors = new int[0];
    private float cornerRadius;
    private float strokeWidth;
    private int chipSpacingHorizontal;
    private int chipSpacingVertical;
    private boolean prefixKeyword;
    /**
     * Starts as the empty string; keywordPrefix(null) makes it null.
     */
    private String keywordPrefix = "";
    private Drawable checkedIcon;
    private int checkedTextAppearance = -1;
    private int uncheckedTextAppearance = -1;

    public int[][] getStates() {
        return states;
    }

    public int[] getTextColors() {
        return textColors;
    }

    public int[] getBackgroundColors() {
        return backgroundColors;
    }

    public int[] getStrokeColors() {
        return strokeColors;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getChipSpacingHorizontal() {
        return chipSpacingHorizontal;
    }

    public int getChipSpacingVertical() {
        return chipSpacingVertical;
    }

    public boolean shouldPrefixKeyword() {
        return prefixKeyword;
    }

    public String getKeywordPrefix() {
        return keywordPrefix;
    }

    public Drawable getCheckedIcon() {
        return checkedIcon;
    }

    public int getCheckedTextAppearance() {
        return checkedTextAppearance;
    }

    public int getUncheckedTextAppearance() {
        return uncheckedTextAppearance;
    }

    /**
     * Builds a chip style; anything not set keeps its default.
     */
    public static class Builder {
        /**
         * The one instance every setter mutates: build returns this same object each time, and
         * setters called after build still change it.
         */
        private final ChipStyle style = new ChipStyle();

        public Builder states(int[][] states) {
            style.states = states;
            return this;
        }

        public Builder textColors(List<String> colors) {
            // Parsing happens here, so a malformed colour throws from this call, not from build.
            style.textColors = parseColors(colors);
            return this;
        }

        public Builder backgroundColors(List<String> colors) {
            style.backgroundColors = parseColors(colors);
            return this;
        }

        public Builder strokeColors(List<String> colors) {
            style.strokeColors = parseColors(colors);
            return this;
        }

        public Builder cornerRadius(float radius) {
            style.cornerRadius = radius;
            return this;
        }

        public Builder strokeWidth(float width) {
            style.strokeWidth = width;
            return this;
        }

        public Builder chipSpacing(int horizontal, int vertical) {
            style.chipSpacingHorizontal = horizontal;
            style.chipSpacingVertical = vertical;
            return this;
        }

        /** Whether chips show the keyword prefix (empty unless keywordPrefix sets one). */
        public Builder prefixKeyword(boolean prefix) {
            style.prefixKeyword = prefix;
            return this;
        }

        public Builder keywordPrefix(String prefix) {
            // Setting a prefix also turns prefixing on, and null turns it off. A later
            // prefixKeyword call overrides the flag, so call order matters.
            style.prefixKeyword = prefix != null;
            style.keywordPrefix = prefix;
            return this;
        }

        public Builder checkedIcon(Drawable icon) {
            style.checkedIcon = icon;
            return this;
        }

        public Builder textAppearances(int checked, int unchecked) {
            style.checkedTextAppearance = checked;
            style.uncheckedTextAppearance = unchecked;
            return this;
        }

        /** Colours as the host's resources give them, such as "#RRGGBB" or "#AARRGGBB". */
        private static int[] parseColors(List<String> colors) {
            // A null list throws here; an empty list gives an empty array.
            int[] parsed = new int[colors.size()];
            for (int i = 0; i < parsed.length; i++) {
                // Color.parseColor also accepts named colours such as "red"; any other text throws
                // IllegalArgumentException.
                parsed[i] = Color.parseColor(colors.get(i));
            }
            return parsed;
        }

        public ChipStyle build() {
            return style;
        }
    }
}
