/*
 * Lazily builds one Retrofit-backed SummaryApi with 10-second read and connect timeouts and a
 * lenient Gson converter, and returns that same instance on later calls.
 */
package news.readerapp.placement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SummaryServiceFactory {

    private static SummaryApi summaryApi = null;

    public static SummaryApi getSummaryApi() {

        if (summaryApi == null) {

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.connectTimeout(10, TimeUnit.SECONDS);

            // The interceptor rebuilds each request without changes before passing it on.
            httpClient.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()));


            OkHttpClient okClient = httpClient.build();

            // Lenient parsing lets the converter accept JSON that strict Gson would reject.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(standin.Endpoints.resolve("https://magazine-api.cyratra.com"))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            summaryApi = retrofit.create(SummaryApi.class);
        }

        return summaryApi;
    }
}
