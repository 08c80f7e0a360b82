/*
 * Builds the Retrofit TrackingApi once and returns the same instance on later calls. The first
 * getService call creates an OkHttp client with 60-second read and connect timeouts and a
 * pass-through interceptor. It adds a lenient Gson converter and the base URL returned by
 * Endpoints.resolve, then caches the resulting proxy in the static field.
 */
package news.readerapp.analytics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class AnalyticsServiceFactory{
    private static TrackingApi service;
    
    static TrackingApi getService(){
        if(service == null){
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            httpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            // passes every request on unchanged
            httpClientBuilder.addInterceptor(chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();
                Request request = requestBuilder.build();
                return chain.proceed(request);
            });
            OkHttpClient client = httpClientBuilder.build();
            // Lenient mode lets Gson accept JSON that strict parsing would reject, such as
            // unquoted names.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(standin.Endpoints.resolve("https://cdn.cyratra.com"));
            retrofitBuilder.client(client);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            Retrofit retrofit = retrofitBuilder.build();
            service = retrofit.create(TrackingApi.class);
        }
        return service;
    }
}
