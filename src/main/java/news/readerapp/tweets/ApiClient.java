/*
 * Creates the TweetService on the first request and hands back the same instance afterwards. The
 * getter is synchronized, so two threads can't build it twice.
 */
package news.readerapp.tweets;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily builds one shared TweetService for the tweets backend.
 */
public class ApiClient {

    private static TweetService tweetService;

    public static synchronized TweetService getTweetService() {
        if (tweetService == null) {
            // Both timeouts are ten seconds, so a stalled connect or read fails the call instead
            // of hanging.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            // Gson converts the JsonArray answers and the OAuthToken request body.
            tweetService = new Retrofit.Builder()
                    .baseUrl(standin.Endpoints.resolve("https://tweets-api.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(TweetService.class);
        }
        return tweetService;
    }
}
