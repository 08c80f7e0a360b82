package news.readerapp.analytics;

import retrofit2.Call;
import retrofit2.http.Query;

public interface TrackingApi{
    /**
     * Track an event at the tracking endpoint
     *
     * @param eventId    value sent as the "cat" query parameter
     * @param parameters value sent as the "data" query parameter
     * @return retrofit request to make a call
     */
    @retrofit2.http.GET("libtrc/tr5")
    Call<Void> trackEvent(@Query("cat") String eventId, @Query("data") String parameters);
}
