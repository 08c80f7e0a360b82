/*
 * Holds four author counters, filled either by TweetRepository from Twitter's v1.1 names or by
 * Gson from the camel-case keys.
 */
package news.readerapp.tweets.model;

import com.google.gson.annotations.SerializedName;

/**
 * Public counters of a tweet's author. Its field names match the userPublicMetrics JSON keys.
 */
public class UserMetrics
{
	@SerializedName("followersCount")
	private int followersCount;

	@SerializedName("followingCount")
	private int followingCount;

	@SerializedName("tweetCount")
	private int tweetCount;

	@SerializedName("listedCount")
	private int listedCount;

	/**
	 * The values arrive as int; TweetRepository narrows its long counts before calling.
	 */
	public UserMetrics(int followersCount, int followingCount, int tweetCount, int listedCount)
	{
		this.followersCount = followersCount;
		this.followingCount = followingCount;
		this.tweetCount = tweetCount;
		this.listedCount = listedCount;
	}
}
