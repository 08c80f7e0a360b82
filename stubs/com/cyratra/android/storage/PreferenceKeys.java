// Stand-in for the outside core SDK (not served by any registry): the preference keys of the in-app update state.
package com.cyratra.android.storage;

public final class PreferenceKeys {
    public static final String APPEARANCES_RESET_TIME = "appearances_reset_time";
    public static final String LAST_APPEARANCE_TIME = "last_appearance_time";
    public static final String APPEARANCE_COUNT = "appearance_count";
    public static final String DIALOG_STYLE = "dialog_style";
    public static final String CAP_FLAG = "cap_flag";

    private PreferenceKeys() {
    }
}
