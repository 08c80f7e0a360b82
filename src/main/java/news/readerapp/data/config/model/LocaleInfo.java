/*
 * Read by Gson from JSON; two instances compare equal by value rather than by identity.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 Provides a combination of ISO country, ISO language and its display label.
 */
public class LocaleInfo implements Serializable {

    // <editor-fold defaultstate="collapsed" desc="JSON values">
    @Expose
    @SerializedName("isoCountry")
    private String isoCountry;

    @Expose
    @SerializedName("isoLanguage")
    private String isoLanguage;

    @Expose
    @SerializedName("label")
    private String label;
    // </editor-fold>

    public String getIsoCountry() {
        return isoCountry;
    }

    public String getIsoLanguage() {
        return isoLanguage;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Also rejects null, since null is never an instance of LocaleInfo.
        if (!(o instanceof LocaleInfo)) return false;

        LocaleInfo localeInfo = (LocaleInfo) o;

        // Equal only when label, country and language strings all match exactly, including case.
        return this.label.equals(localeInfo.label)
                && this.isoCountry.equals(localeInfo.isoCountry)
                && this.isoLanguage.equals(localeInfo.isoLanguage);

    }
}
