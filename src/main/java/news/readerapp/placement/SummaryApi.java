/*
 * Retrofit endpoint that fetches one item's summary as a raw JSON object.
 */
package news.readerapp.placement;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SummaryApi {
    @GET("/content/summary/{itemId}")
    Call<JsonObject> fetchSummary(@Path("itemId") String contentUrl);

}
