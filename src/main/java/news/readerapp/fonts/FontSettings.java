/*
 * Supplies a fixed font size label, always "default", for analytics.
 */
package news.readerapp.fonts;

/**
 * The article font size reported with analytics. The app has one size, the system's.
 */
public final class FontSettings {

    private FontSettings() {
    }

    public static String getFontSizeName() {
        return "default";
    }
}
