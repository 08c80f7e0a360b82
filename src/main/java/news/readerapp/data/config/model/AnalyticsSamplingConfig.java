/*
 * Holds the sampling rate for each analytics service, read from JSON by Gson. Each rate falls back
 * to 0.1 when its key is absent.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Analytics sampling config, the values should be Float from 0 to 1
 */
public class AnalyticsSamplingConfig {
    @Expose
    @SerializedName("kibana")
    private float kibana = 0.1f;

    @Expose
    @SerializedName("amplitude")
    private float amplitude = 0.1f;

    @Expose
    @SerializedName("mixpanel")
    private float mixpanel = 0.1f;

    @Expose
    @SerializedName("appsFlyer")
    private float appsFlyer = 0.1f;

    /**
     * Returns the stored fraction unchanged, with no scaling to a 0–100 range despite the method
     * name.
     */
    public float getAmplitudePercentage() {
        return amplitude;
    }

    public float getAppsFlyerPercentage() {
        return appsFlyer;
    }

    public float getKibanaPercentage() {
        return kibana;
    }

    public float getMixpanelPercentage() {
        return mixpanel;
    }
}
