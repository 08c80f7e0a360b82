package news.readerapp.placement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import g.c0;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.y.a.a;

/**
 * Lazily builds one shared SummaryApi. The null check is unsynchronized.
 */
public class SummaryServiceFactory {

    private static SummaryApi summaryApi = null;

    public static SummaryApi getSummaryApi() {

        if (summaryApi == null) {

            c0.a httpClient = new c0.a();
            // Both timeouts are 10 seconds.
            httpClient.J(10, TimeUnit.SECONDS);
            httpClient.e(10, TimeUnit.SECONDS);

            httpClient.b(chain -> chain.a(chain.b().i().b()));


            c0 okClient = httpClient.c();

            // Lenient Gson accepts loosely formed JSON from the summary endpoint.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://magazine-api.cyratra.com")
                    .client(okClient)
                    .addConverterFactory(a.f(gson))
                    .build();

            summaryApi = retrofit.create(SummaryApi.class);
        }

        return summaryApi;
    }
}
