/*
 * Retrofit endpoint that downloads a localization config JSON; publisher id, version key and
 * config id fill the three path segments.
 */
package news.readerapp.remote.config.localization;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LocalizationApi {

    @GET("/mobile-config/{publisherId}/newsplace/{versionKey}/{configId}/config.json")
    Call<JsonObject> fetchLocalizationConfig(@Path("publisherId") String publisherId, @Path("versionKey") String version, @Path("configId") String configId);
}
