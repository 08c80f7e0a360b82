/*
 * Wraps a parsed tweet model and its author for display, with a separate text field, and tells a
 * TweetListener when the row has its tweet. setListener calls the listener at once if the tweet is
 * already set. setTweet itself never calls the listener.
 */
package news.readerapp.tweets;

import java.util.List;

import news.readerapp.tweets.model.TweetUrl;
import news.readerapp.tweets.model.TweetUser;

/**
 * One tweet row: the parsed tweet and its author, filled in when the tweets arrive (a row may be
 * a placeholder until then), and a listener told once it is filled.
 */
public class Tweet {

    private news.readerapp.tweets.model.Tweet tweet;
    private TweetUser user;
    private String text;
    private TweetListener listener;

    /** Drops every http(s) link from the text, and the spaces left at its ends. */
    public static String removeUrls(String text) {
        return text == null ? null : text.replaceAll("https?://\\S+", "").trim();
    }

    public news.readerapp.tweets.model.Tweet getTweet() {
        return tweet;
    }

    public void setTweet(news.readerapp.tweets.model.Tweet tweet) {
        this.tweet = tweet;
    }

    public TweetUser getUser() {
        return user;
    }

    public void setUser(TweetUser user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The first link of the tweet, expanded; null for a placeholder or a tweet without links. */
    public String getUrl() {
        // A placeholder has no tweet, and a tweet may have no entities or no URLs. Each of these
        // cases gives null.
        if (tweet == null || tweet.getEntities() == null) {
            return null;
        }
        List<TweetUrl> urls = tweet.getEntities().getUrls();
        // Only the first URL counts. Its expanded form is the full address rather than the
        // shortened one.
        return urls == null || urls.isEmpty() ? null : urls.get(0).getExpandedUrl();
    }

    public TweetListener getListener() {
        return listener;
    }

    /** A tweet already filled in is handed to the listener at once. */
    public void setListener(TweetListener listener) {
        this.listener = listener;
        if (listener != null && tweet != null) {
            listener.onTweetReady(this);
        }
    }

    public interface TweetListener {
        void onTweetReady(Tweet tweet);
    }
}
