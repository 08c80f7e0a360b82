/*
 * Holds one link from a tweet as parseEntities reads it, in three forms: the short url, the
 * expanded target and the display text.
 */
package news.readerapp.tweets.model;

import com.google.gson.annotations.SerializedName;

// URL Object in the Tweet :-)

public class TweetUrl
{
	@SerializedName("url")
	private String url;

	@SerializedName("expandedUrl")
	private String expandedUrl;

	@SerializedName("displayUrl")
	private String displayUrl;

	public TweetUrl(String url, String expandedUrl, String displayUrl)
	{
		this.url = url;
		this.expandedUrl = expandedUrl;
		this.displayUrl = displayUrl;
	}

	/**
	 * This is the only getter, so the short and display forms are stored but cannot be read from
	 * outside.
	 */
	public String getExpandedUrl()
	{
		return expandedUrl;
	}
}
