package news.readerapp.analytics;

import retrofit2.d_2;
import retrofit2.z.t;

public interface TrackingApi{
    /**
     * Track an event at the tracking endpoint
     *
     * @param eventId    value sent as the "cat" query parameter
     * @param parameters value sent as the "data" query parameter
     * @return retrofit request to make a call
     */
    @retrofit2.z.f_2("libtrc/tr5")
    d_2<Void> trackEvent(@t("cat") String eventId, @t("data") String parameters);
}
