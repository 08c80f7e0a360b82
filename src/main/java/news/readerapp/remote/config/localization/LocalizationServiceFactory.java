/*
 * Lazily builds one Retrofit-backed LocalizationApi with 10-second read and connect timeouts and a
 * default Gson converter, and returns that same instance on later calls.
 */
package news.readerapp.remote.config.localization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocalizationServiceFactory {

    private static LocalizationApi localizationApi = null;

    public static LocalizationApi getLocalizationApi() {

        // The instance is kept in a static field, so the settings from the first build apply for
        // the life of the process.
        if (localizationApi == null) {

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.connectTimeout(10, TimeUnit.SECONDS);

            // Each request is rebuilt without changes and passed on.
            httpClient.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()));


            OkHttpClient okClient = httpClient.build();

            Gson gson = new GsonBuilder().create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(standin.Endpoints.resolve("https://cdn.cyratra.com"))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            localizationApi = retrofit.create(LocalizationApi.class);
        }

        return localizationApi;
    }
}
