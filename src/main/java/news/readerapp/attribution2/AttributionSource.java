/*
 * Maps each attribution source to the string name it is stored under and resolves names back to
 * constants. A static map filled once from values() at class load serves the lookups, so names
 * must stay unique or a later constant replaces an earlier one.
 */
package news.readerapp.attribution2;

import android.text.TextUtils;

import java.util.HashMap;

public enum AttributionSource {

    PRELOAD_FILE_SOURCE("preload_file_source"),
    ASSETS_FILE_SOURCE("asset_file_source"),
    DEFAULT_SOURCE("build_config_source"),
    DEEP_LINK_SOURCE("deep_link_source");

    private String sourceName;

    private static final HashMap<String, AttributionSource> attributionSourcesValues = new HashMap<>();

    static {

        for (AttributionSource as : AttributionSource.values()) {
            attributionSourcesValues.put(as.getSourceName(), as);
        }
    }

    AttributionSource(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Throws a checked Exception for null, empty or unknown names; for example "deep_link_source"
     * gives DEEP_LINK_SOURCE and "build_config_source" gives DEFAULT_SOURCE.
     */
    public static AttributionSource getEnumFromValue(String enumStringValue) throws Exception {
        if (TextUtils.isEmpty(enumStringValue)) {
            throw new Exception("AttributionSource enum string value cannot be null");
        }

        if (!attributionSourcesValues.containsKey(enumStringValue)) {
            throw new Exception("No AttributionSource for value: " + enumStringValue);
        }

        return attributionSourcesValues.get(enumStringValue);
    }

    public String getSourceName() {
        return sourceName;
    }

}
