/*
 * Wraps the links parsed from a tweet's "tweetUrls" array; parseEntities always passes a list,
 * which is empty when there are no links.
 */
package news.readerapp.tweets.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TweetEntities
{
	@SerializedName("tweetUrls")
	private ArrayList<TweetUrl> urls;

	public TweetEntities(ArrayList<TweetUrl> urls)
	{
		this.urls = urls;
	}

	public ArrayList<TweetUrl> getUrls()
	{
		return urls;
	}
}
