/*
 * Retrofit interface to the tweets backend. One call stores the user's OAuth credentials as a JSON
 * body, and two fetch tweet arrays for a user, either overall or within one category.
 */
package news.readerapp.tweets;

import com.google.gson.JsonArray;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app's tweets backend: it keeps the signed-in user's Twitter credentials and answers tweet
 * lists in the {tweet, user} item form CategoryTweetsPresenter parses.
 */
public interface TweetService {

    /**
     * Gson serialises the body, so only the four non-transient fields are sent.
     */
    @POST("twitter/credentials")
    Call<ResponseBody> postCredentials(@Body OAuthToken body);

    /** url is the user id the presenter was built with. */
    @GET("twitter/users/{userId}/tweets")
    Call<JsonArray> getUserTweets(@Path("userId") String url);

    @GET("twitter/categories/{categoryId}/users/{userId}/tweets")
    Call<JsonArray> getCategoryTweets(@Path("categoryId") String categoryId, @Path("userId") String userId);
}
