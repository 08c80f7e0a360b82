/*
 * Holds a tweet author's data as built by parseUser, including follower metrics and the verified
 * flag.
 */
package news.readerapp.tweets.model;

import com.google.gson.annotations.SerializedName;

public class TweetUser
{
	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("username")
	private String username;

	@SerializedName("userPublicMetrics")
	private UserMetrics metrics;

	@SerializedName("profileImageUrl")
	private String profileImageUrl;

	@SerializedName("verified")
	private boolean verified;

	public TweetUser(String id, String name, String username, UserMetrics metrics, String profileImageUrl, boolean verified)
	{
		this.id = id;
		this.name = name;
		// "@" is added here, so getUsername returns "@reader" for "reader"; a handle that is
		// passed in with its "@" ends up with two.
		this.username = "@" + username;
		this.metrics = metrics;
		this.profileImageUrl = profileImageUrl;
		this.verified = verified;
	}

	public String getName()
	{
		return name;
	}

	public String getProfileImageUrl()
	{
		return profileImageUrl;
	}

	public String getUsername()
	{
		return username;
	}

	public boolean isVerified()
	{
		return verified;
	}
}
