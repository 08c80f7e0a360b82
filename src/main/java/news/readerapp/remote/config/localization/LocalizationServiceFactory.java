package news.readerapp.remote.config.localization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import g.c0;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.y.a.a;

/**
 * Lazily builds one shared LocalizationApi. The null check is unsynchronized, so concurrent first
 * calls may each build a client.
 */
public class LocalizationServiceFactory {

    private static LocalizationApi localizationApi = null;

    public static LocalizationApi getLocalizationApi() {

        if (localizationApi == null) {

            c0.a httpClient = new c0.a();
            // Both timeouts are 10 seconds.
            httpClient.J(10, TimeUnit.SECONDS);
            httpClient.e(10, TimeUnit.SECONDS);

            // The interceptor rebuilds the request unchanged and proceeds.
            httpClient.b(chain -> chain.a(chain.b().i().b()));


            c0 okClient = httpClient.c();

            Gson gson = new GsonBuilder().create();

            // The base URL has no trailing path, so the absolute paths in LocalizationApi resolve
            // from the host root.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://cdn.cyratra.com")
                    .client(okClient)
                    .addConverterFactory(a.f(gson))
                    .build();

            localizationApi = retrofit.create(LocalizationApi.class);
        }

        return localizationApi;
    }
}
