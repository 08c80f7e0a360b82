/*
 * Sends analytics payloads to the tracking endpoint off the caller's thread. Each call queues a
 * task on a cached pool; the task fetches the shared TrackingApi and runs the request
 * synchronously there, ignoring the response.
 */
package news.readerapp.analytics;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import timber.log.Timber;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class AnalyticsSender{
    private final Executor executor = Executors.newCachedThreadPool();
    
    @AnyThread
    void sendEvent(@NonNull JSONObject payload){
        executor.execute(() -> {
            TrackingApi service = AnalyticsServiceFactory.getService();
            try{
                // String.valueOf turns a null payload into the text "null" rather than throwing.
                service.trackEvent("newsplace", String.valueOf(payload)).execute();
            } catch(Exception e){
                e.printStackTrace();
                Timber.e(e);
            }
        });
    }
    
    @AnyThread
    void sendEventQuietly(JSONObject payload){
        executor.execute(() -> {
            TrackingApi trackingApi = AnalyticsServiceFactory.getService();
            try{
                trackingApi.trackEvent("newsplace", String.valueOf(payload)).execute();
            } catch(IOException e){
                e.printStackTrace();
            }
        });
    }
}
