package news.readerapp.placement;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.z.f_2;
import retrofit2.z.s;

/**
 * Retrofit API for content summaries.
 */
public interface SummaryApi {
    @f_2("/content/summary/{itemId}")
    Call<JsonObject> fetchSummary(@s("itemId") String contentUrl);

}
