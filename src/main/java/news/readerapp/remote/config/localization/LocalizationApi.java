package news.readerapp.remote.config.localization;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.z.f_2;
import retrofit2.z.s;

/**
 * Retrofit API for the CDN-hosted localization JSON.
 */
public interface LocalizationApi {

    /**
     * Path segments are substituted in order. For example, publisher p1, version v2 and config c3
     * give /mobile-config/p1/newsplace/v2/c3/config.json.
     */
    @f_2("/mobile-config/{publisherId}/newsplace/{versionKey}/{configId}/config.json")
    Call<JsonObject> fetchLocalizationConfig(@s("publisherId") String publisherId, @s("versionKey") String version, @s("configId") String configId);
}
