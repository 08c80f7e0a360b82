/*
 * Performs Twitter's three-step sign-in and a home-timeline fetch over one shared OkHttp client.
 * Every request goes through enqueue, which runs it asynchronously, feeds a successful body
 * through a BodyHandler and posts exactly one onSuccess or onError to the main thread. The sign-in
 * steps pass the raw form-encoded body through unchanged for OAuthToken to parse. The timeline
 * step parses the statuses into Tweet rows kept in the instance list, which getTweets copies under
 * its lock.
 */
package news.readerapp.tweets;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import news.readerapp.tweets.model.TweetEntities;
import news.readerapp.tweets.model.TweetMetrics;
import news.readerapp.tweets.model.TweetUrl;
import news.readerapp.tweets.model.TweetUser;
import news.readerapp.tweets.model.UserMetrics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Twitter's sign-in steps (request token, authorise URL, access token) and the home timeline, the
 * fallback when the backend has no tweets for the user. Results reach the callback on the main
 * thread.
 */
public class TweetRepository {

    static final String API = "https://api.twitter.com/";
    /** Where Twitter sends the user back after authorising; the app's auth view watches for it. */
    public static final String CALLBACK_URL = "newsplace://twitter-callback";

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Results leave OkHttp's worker threads through this handler on the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * count caps both the number of statuses asked for and the number kept.
     */
    private final int count;
    private final List<Object> tweets = new ArrayList<>();

    public TweetRepository(int count) {
        this.count = count;
    }

    /**
     * The answer is the raw form body, from which OAuthToken.parseRequestToken reads the token.
     */
    public static void requestRequestToken(ResultCallback<String> callback) {
        post(API + "oauth/request_token", new FormBody.Builder().add("oauth_callback", CALLBACK_URL).build(), callback);
    }

    /** The page where the user authorises the app for the request token. */
    public static String getAuthorizeUrl(String requestToken) {
        // appendQueryParameter percent-encodes the token.
        return standin.Endpoints.resolve(Uri.parse(API + "oauth/authorize").buildUpon()
                .appendQueryParameter("oauth_token", requestToken).build().toString());
    }

    /**
     * The verifier comes back on CALLBACK_URL once the user authorises. The answer is the form
     * body that OAuthToken.parseAccessToken reads.
     */
    public static void requestAccessToken(String oauthToken, String oauthVerifier, ResultCallback<String> callback) {
        post(API + "oauth/access_token", new FormBody.Builder()
                .add("oauth_token", oauthToken).add("oauth_verifier", oauthVerifier).build(), callback);
    }

    private static void post(String url, FormBody body, ResultCallback<String> callback) {
        // The identity handler hands the body back untouched.
        enqueue(new Request.Builder().url(standin.Endpoints.resolve(url)).post(body).build(), callback, body1 -> body1);
    }

    /** Loads up to count tweets of the home timeline into getTweets(). */
    public void fetchHomeTimeline(ResultCallback<String> callback) {
        String url = API + "1.1/statuses/home_timeline.json?count=" + count;
        // The body is parsed inside the handler on OkHttp's worker thread, so malformed JSON
        // becomes onError through enqueue's catch.
        enqueue(new Request.Builder().url(standin.Endpoints.resolve(url)).get().build(), callback, body -> {
            JsonArray statuses = JsonParser.parseString(body).getAsJsonArray();
            // An empty timeline ends in onError with this message, and the stored list is left as
            // it was.
            if (statuses.size() == 0) {
                throw new IllegalStateException("Error json array don't have enough items!");
            }
            List<Object> parsed = new ArrayList<>();
            // Example: with count 20, 35 statuses keep the first 20 and 5 statuses keep all 5.
            for (int i = 0; i < Math.min(count, statuses.size()); i++) {
                parsed.add(parseStatus(statuses.get(i).getAsJsonObject()));
            }
            // The list is replaced in one locked step, so getTweets never sees it half filled.
            synchronized (tweets) {
                tweets.clear();
                tweets.addAll(parsed);
            }
            // The callback still receives the raw JSON; the parsed rows are read through
            // getTweets.
            return body;
        });
    }

    public List<Object> getTweets() {
        synchronized (tweets) {
            // A copy is returned, so callers can iterate over it while a later fetch replaces the
            // contents.
            return new ArrayList<>(tweets);
        }
    }

    private static Tweet parseStatus(JsonObject status) {
        ArrayList<TweetUrl> urls = new ArrayList<>();
        // getAsJsonObject gives null for a missing key, so a status without entities gets an empty
        // URL list.
        JsonObject entities = status.getAsJsonObject("entities");
        if (entities != null && entities.has("urls")) {
            for (JsonElement element : entities.getAsJsonArray("urls")) {
                JsonObject url = element.getAsJsonObject();
                urls.add(new TweetUrl(text(url, "url"), text(url, "expanded_url"), text(url, "display_url")));
            }
        }
        TweetMetrics metrics = new TweetMetrics(number(status, "retweet_count"), number(status, "reply_count"),
                number(status, "favorite_count"), number(status, "quote_count"));
        JsonObject user = status.getAsJsonObject("user");
        // The v1.1 names map onto the model: friends_count becomes the following count and
        // statuses_count the tweet count. Each is read as a long and narrowed to int.
        UserMetrics userMetrics = new UserMetrics((int) number(user, "followers_count"),
                (int) number(user, "friends_count"), (int) number(user, "statuses_count"), (int) number(user, "listed_count"));
        Tweet tweet = new Tweet();
        // Links are stripped from the text because they are kept separately in the entities.
        tweet.setTweet(new news.readerapp.tweets.model.Tweet(text(status, "id_str"), Tweet.removeUrls(text(status, "text")),
                text(status, "created_at"), metrics, new TweetEntities(urls)));
        // verified is false when its key is absent.
        tweet.setUser(new TweetUser(text(user, "id_str"), text(user, "name"), text(user, "screen_name"), userMetrics,
                text(user, "profile_image_url_https"), user.has("verified") && user.get("verified").getAsBoolean()));
        return tweet;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing or JSON-null value reads as an empty string, never null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing or JSON-null count reads as 0.
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    /**
     * Turns a successful body into the value handed to onSuccess. Any exception it throws becomes
     * onError with the exception's message.
     */
    private interface BodyHandler {
        String handle(String body) throws Exception;
    }

    private static void enqueue(Request request, ResultCallback<String> callback, BodyHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure, such as a timeout or no connection, reports the IOException's
                // message.
                mainHandler.post(() -> callback.onError(e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String error;
                String result = null;
                // try-with-resources closes the response, and with it the body, on every path.
                try (Response r = response) {
                    // A non-2xx code becomes an error naming the code; for example, 401 gives
                    // "Error response code: 401".
                    if (r.isSuccessful() && r.body() != null) {
                        // body().string() reads the whole body, and it can be called only once.
                        result = handler.handle(r.body().string());
                        error = null;
                    } else {
                        error = "Error response code: " + r.code();
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                }
                // The results are copied into effectively final locals so that the lambda can
                // capture them.
                String answer = result;
                String failure = error;
                mainHandler.post(() -> {
                    // A null error means success, even when the handler returned null.
                    if (failure == null) {
                        callback.onSuccess(answer);
                    } else {
                        callback.onError(failure);
                    }
                });
            }
        });
    }
}
