/*
 * Turns the form-encoded answers of the request-token and access-token steps into tokens: the
 * answer is prefixed with a fixed URI and read back through its query parameters. The request step
 * fills the token, the secret and the confirmation flag. The access step fills the token, the
 * secret, the user id and the screen name. toJson2 serialises the four string fields under their
 * camel-case names; callbackConfirmed is transient and is never sent.
 */
package news.readerapp.tweets;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A Twitter OAuth token pair as the token endpoints answer it (form-encoded: oauth_token,
 * oauth_token_secret, oauth_callback_confirmed, user_id, screen_name). Posted as JSON to the
 * backend once the access token is known.
 */
public class OAuthToken {

    @SerializedName("token")
    private String token;

    @SerializedName("tokenSecret")
    private String tokenSecret;

    @SerializedName("userId")
    private String userId;

    @SerializedName("screenName")
    private String screenName;

    private transient boolean callbackConfirmed;

    /** The answer of the request-token step. */
    public static OAuthToken parseRequestToken(String response) {
        Uri query = parse(response);
        OAuthToken token = new OAuthToken();
        token.token = query.getQueryParameter("oauth_token");
        token.tokenSecret = query.getQueryParameter("oauth_token_secret");
        // Only the exact text "true" confirms the callback; a missing parameter gives false.
        token.callbackConfirmed = "true".equals(query.getQueryParameter("oauth_callback_confirmed"));
        return token;
    }

    /** The answer of the access-token step. */
    public static OAuthToken parseAccessToken(String response) {
        Uri query = parse(response);
        OAuthToken token = new OAuthToken();
        token.token = query.getQueryParameter("oauth_token");
        token.tokenSecret = query.getQueryParameter("oauth_token_secret");
        token.userId = query.getQueryParameter("user_id");
        token.screenName = query.getQueryParameter("screen_name");
        return token;
    }

    private static Uri parse(String response) {
        // A null answer gives an empty query, so every parameter reads as null. Uri decodes
        // percent escapes in the values. Example: "oauth_token=a&user_id=7" yields token a and
        // user id 7.
        return Uri.parse("oauth://token?" + (response == null ? "" : response.trim()));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCallbackConfirmed() {
        return callbackConfirmed;
    }

    /** The credentials as JSON, as they are stored and posted. */
    public String toJson2() {
        return new Gson().toJson(this);
    }
}
