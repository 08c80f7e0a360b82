/*
 * Holds publisher and config identifier strings read by Gson. Both start empty, so they stay empty
 * strings rather than null when their keys are absent.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SdkPlusConfig2 implements Serializable {
    @SerializedName("publisherId")
    private String publisherId = "";

    @SerializedName("configId")
    private String configId = "";

    public SdkPlusConfig2() {
        // Empty constructor
    }

    public String getConfigId() {
        return configId;
    }

    public String getPublisherId() {
        return publisherId;
    }
}
