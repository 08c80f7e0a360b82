package news.readerapp.analytics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import g.c0;
import g.z;

import java.util.concurrent.TimeUnit;

import retrofit2.t;
import retrofit2.y.a.a;

class AnalyticsServiceFactory{
    private static TrackingApi service;
    
    /**
     * Builds the client lazily on first use and returns the same instance afterwards.
     */
    static TrackingApi getService(){
        if(service == null){
            c0.a httpClientBuilder = new c0.a();
            // Both timeouts set here are 60 seconds, so a stalled request can hold its pool thread
            // up to that long.
            httpClientBuilder.J(60L, TimeUnit.SECONDS);
            httpClientBuilder.e(60L, TimeUnit.SECONDS);
            // passes every request on unchanged
            httpClientBuilder.b(chain -> {
                z.a requestBuilder = chain.b().i();
                z request = requestBuilder.b();
                return chain.a(request);
            });
            c0 client = httpClientBuilder.c();
            // Lenient parsing accepts slightly malformed JSON in responses.
            Gson gson = new GsonBuilder().setLenient().create();
            t.b retrofitBuilder = new t.b();
            retrofitBuilder.b("https://cdn.cyratra.com");
            retrofitBuilder.f(client);
            retrofitBuilder.a(a.f(gson));
            t retrofit = retrofitBuilder.d();
            service = retrofit.b(TrackingApi.class);
        }
        return service;
    }
}
