/*
 * Holds one tweet's fields as built by the presenter's parseTweet; each @SerializedName key
 * matches the key that parseTweet reads by hand.
 */
package news.readerapp.tweets.model;

import com.google.gson.annotations.SerializedName;

public class Tweet
{
	@SerializedName("id")
	private String id;

	/**
	 * When built by parseTweet, this holds text that has already had its links removed.
	 */
	@SerializedName("text")
	private String text;

	@SerializedName("createdAt")
	private String createdAt;

	@SerializedName("tweetPublicMetrics")
	private TweetMetrics metrics;

	@SerializedName("tweetEntities")
	private TweetEntities entities;

	public Tweet(String id, String text, String createdAt, TweetMetrics metrics, TweetEntities entities)
	{
		this.id = id;
		this.text = text;
		this.createdAt = createdAt;
		this.metrics = metrics;
		this.entities = entities;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public String getText()
	{
		return text;
	}

	public TweetEntities getEntities()
	{
		return entities;
	}

	public TweetMetrics getMetrics()
	{
		return metrics;
	}
}
