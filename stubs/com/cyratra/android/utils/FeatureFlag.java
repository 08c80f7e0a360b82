// Stand-in for the outside core SDK (not served by any registry): the SDK's feature flags, named by the config keys FeatureKeys maps them to.
package com.cyratra.android.utils;

public enum FeatureFlag {
    FEATURE_FORCE_CLICK_ON_APP,
    OVERRIDE_IMAGE_LOAD,
    HOST_NAME,
    ALLOW_FILE_ACCESS,
    DISABLE_LOCATION_COLLECTION,
    KEEP_VIEW_ID,
    AUTO_COLLAPSE_ON_ERROR,
    DETAILED_ERROR_CODES,
    FORCE_FIXED_HEIGHT,
    VISIBLE_CHECK_HIDDEN_WIDGET
}
