/*
 * Formats raw counts into display strings once, at construction, so each getter returns prebuilt
 * text rather than numbers.
 */
package news.readerapp.tweets.model;

import com.google.gson.annotations.SerializedName;

public class TweetMetrics
{
	@SerializedName("retweetCount")
	private String retweetCount;

	@SerializedName("replyCount")
	private String replyCount;

	@SerializedName("likeCount")
	private String likeCount;

	@SerializedName("quoteCount")
	private String quoteCount;

	public TweetMetrics(long retweetCount, long replyCount, long likeCount, long quoteCount)
	{
		this.retweetCount = formatCount(retweetCount);
		this.replyCount = formatCount(replyCount);
		this.likeCount = formatCount(likeCount);
		this.quoteCount = formatCount(quoteCount);
	}

	/**
	 * Below 1000 the count is returned as it is. For larger counts, exp is the whole number of
	 * thousands powers: 1500 gives exp 1, so 1.5 and "K" make "1.5K"; 2,340,000 gives exp 2, which
	 * makes "2.3M". String.format uses the default locale for the decimal mark.
	 */
	private String formatCount(long count)
	{
		try
		{
			if (count < 1000) return "" + count;
			int exp = (int) (Math.log(count) / Math.log(1000));
			return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return String.valueOf(count);
	}

	public String getLikeCount()
	{
		return likeCount;
	}

	public String getReplyCount()
	{
		return replyCount;
	}

	public String getRetweetCount()
	{
		return retweetCount;
	}
}
