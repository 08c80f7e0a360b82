/*
 * Reads in-app update limits from JSON through Gson and converts them into an IAUConfiguration.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.ValidationException;

public class InAppUpdateConfig {
    @Expose
    @SerializedName("minimalAppearanceIntervalMinutes")
    private int minimalIntervalMinutes;

    @Expose
    @SerializedName("maxAppearancesInPeriod")
    private int maxAppearances;

    @Expose
    @SerializedName("appearanceResetPeriodMinutes")
    private int resetPeriodMinutes;

    @Expose
    @SerializedName("targetVersion")
    private int targetVersion;

    @Expose
    @SerializedName("availabilityDelayDays")
    private int availabilityDelayDays;

    @Expose
    @SerializedName("updateType")
    private int updateType;

    /**
     * Passes the fields in the constructor's order, not the declaration order, with the target
     * version first. Any absent key arrives as 0. A ValidationException thrown by the constructor
     * propagates to the caller.
     */
    public IAUConfiguration toConfiguration() throws ValidationException {
        return new IAUConfiguration(targetVersion, maxAppearances, resetPeriodMinutes, minimalIntervalMinutes, availabilityDelayDays, updateType);
    }
}
