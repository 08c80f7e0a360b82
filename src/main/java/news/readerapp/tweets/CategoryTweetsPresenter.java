/*
 * Fetches tweet JSON over Retrofit, turns each entry into model objects by reading Gson's
 * JsonObject tree by hand, and keeps the results in the items list that the view reads.
 * getPendingItems first fills an empty list with blank placeholders, Tweet or LinkPreviewTweet
 * depending on mode. A later populateItems call with cached set to false fills those same objects
 * in place and notifies each one's listener. fetchCategoryTweets also adds each accepted response
 * to cachedTweets, and restoreFromCache appends the next page from that array as new items. Every
 * failure goes through reportError, which marks the presenter as failed, logs, and, depending on
 * mode, clears items and sends an analytics event.
 */
package news.readerapp.tweets;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.tweets.model.TweetEntities;
import news.readerapp.tweets.model.TweetMetrics;
import news.readerapp.tweets.model.TweetUrl;
import news.readerapp.tweets.model.TweetUser;
import news.readerapp.tweets.model.UserMetrics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class CategoryTweetsPresenter
{
	/**
	 * mode 1 builds plain Tweet objects and any other value builds LinkPreviewTweet; reportError
	 * acts on 0, 1 and 2. pageSize is overwritten by loadFirstPage and restoreFromCache, so it can
	 * change between calls.
	 */
	private int mode, pageSize;
	/**
	 * Only Tweet or LinkPreviewTweet objects are ever added here, either placeholders that are
	 * later filled in place or tweets appended from a response or from the cache.
	 */
	private final List<Object> items;

	// all tweets fetched by fetchCategoryTweets, read back by restoreFromCache
	private JsonArray cachedTweets = new JsonArray();

	/**
	 * categoryTitle is passed to setText on every tweet that is built; url is requested directly
	 * by loadFirstPage and split into path segments by fetchCategoryTweets.
	 */
	private String categoryTitle, categoryKey, url;
	private AnalyticsCallbacks view;
	/**
	 * Set only by reportError and never reset; once it is true, getPendingItems stops creating
	 * placeholders.
	 */
	private boolean failed = false;

	public CategoryTweetsPresenter(String url, int pageSize, AnalyticsCallbacks view, String categoryKey, int mode)
	{
		this.view = view;
		this.categoryTitle = url;
		this.categoryKey = categoryKey;
		this.items = new ArrayList<>();
		this.url = url;
		this.pageSize = pageSize;
		this.mode = mode;
	}

	private String parseSegment3(String url)
	{
		try
		{
			return url.split("/")[3];   // retrieve item @segment 3
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	private String parseSegment5(String url)
	{
		try
		{
			return url.split("/")[5];   // retrieve item @segment 5
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Gson's get returns null for a missing key, so a missing field throws NullPointerException
	 * here; loadFirstPage and fetchCategoryTweets catch it, but restoreFromCache does not.
	 */
	private news.readerapp.tweets.model.Tweet parseTweet(JsonObject itemObject)
	{
		JsonObject tweetObject = itemObject.getAsJsonObject("tweet");
		String id = tweetObject.get("id").getAsString();

		// Links are stripped from the displayed text and kept separately in the entities built by
		// parseEntities.
		String text = Tweet.removeUrls(tweetObject.get("text").getAsString());
		String createdAt = tweetObject.get("createdAt").getAsString();

		TweetMetrics tweetMetrics = parseMetrics(tweetObject);
		TweetEntities tweetEntities = parseEntities(tweetObject);
		return new news.readerapp.tweets.model.Tweet(id, text, createdAt, tweetMetrics, tweetEntities);
	}

	private TweetEntities parseEntities(JsonObject tweetObject)
	{
		JsonObject entitiesObject = tweetObject.getAsJsonObject("tweetEntities");
		// A tweet with an empty "tweetUrls" array gets an empty list, never null.
		JsonArray urlArray = entitiesObject.getAsJsonArray("tweetUrls");
		ArrayList<TweetUrl> tweetUrls = new ArrayList<>();

		for (int i = 0; i < urlArray.size(); i++)
		{
			JsonObject urlItem = urlArray.get(i).getAsJsonObject();

			String url = urlItem.get("url").getAsString();
			String expandedUrl = urlItem.get("expandedUrl").getAsString();
			String displayUrl = urlItem.get("displayUrl").getAsString();

			TweetUrl tweetUrl = new TweetUrl(url, expandedUrl, displayUrl);
			tweetUrls.add(tweetUrl);
		}

		return new TweetEntities(tweetUrls);
	}

	private TweetMetrics parseMetrics(JsonObject tweetObject)
	{
		JsonObject metricsObject = tweetObject.getAsJsonObject("tweetPublicMetrics");

		int retweetCount = metricsObject.get("retweetCount").getAsInt();
		int replyCount = metricsObject.get("replyCount").getAsInt();
		int likeCount = metricsObject.get("likeCount").getAsInt();
		int quoteCount = metricsObject.get("quoteCount").getAsInt();

		return new TweetMetrics(retweetCount, replyCount, likeCount, quoteCount);
	}

	/**
	 * Reads exactly pageSize entries from tweets, so the array must hold at least that many.
	 * Without cached, existing items mean the placeholders get filled in place, while an empty
	 * list means new tweets are appended. With cached, tweets are always appended.
	 */
	private void populateItems(JsonArray tweets, boolean cached)
	{
		// first iteration since the items were pre-populated
		// with placeholder tweets :-)
		if (!items.isEmpty() && !cached)
		{
			// Entry i fills items[i], which is the first pageSize items in the list. There must be
			// at least pageSize placeholders, or items.get throws.
			for (int i = 0; i < pageSize; i++)
			{
				JsonObject itemObject = tweets.get(i).getAsJsonObject();

				TweetUser user = parseUser(itemObject);
				news.readerapp.tweets.model.Tweet tweet = parseTweet(itemObject);

				Tweet tmpTweet = (Tweet) items.get(i);
				tmpTweet.setTweet(tweet);
				tmpTweet.setUser(user);
				tmpTweet.setText(categoryTitle);

				if (tmpTweet instanceof LinkPreviewTweet)
				{
					((LinkPreviewTweet) tmpTweet).loadPreview();
				}

				// notify the listener once, then detach it
				Tweet.TweetListener listener = tmpTweet.getListener();
				if (listener != null)
				{
					listener.onTweetReady(tmpTweet);
				}

				// Clearing the listener means that filling the same placeholder again will not
				// notify it a second time.
				tmpTweet.setListener(null);
			}
		} else if (cached) // load items from cache :-)
		{
			// New objects are appended after the existing items, so each restored page extends the
			// list.
			for (int i = 0; i < pageSize; i++)
			{
				JsonObject itemObject = tweets.get(i).getAsJsonObject();

				TweetUser user = parseUser(itemObject);
				news.readerapp.tweets.model.Tweet tweet = parseTweet(itemObject);

				Tweet tmpTweet;
				// The preview load starts only for the LinkPreviewTweet type, which every mode
				// other than 1 uses.
				if(mode == 1)
				{
					tmpTweet = new Tweet();
				}
				else
				{
					tmpTweet = new LinkPreviewTweet();
				}

				tmpTweet.setTweet(tweet);
				tmpTweet.setUser(user);
				tmpTweet.setText(categoryTitle);

				if (tmpTweet instanceof LinkPreviewTweet)
				{
					((LinkPreviewTweet) tmpTweet).loadPreview();
				}

				this.items.add(tmpTweet);
			}
		} else    // first summary load
		{
			// Reached only when no placeholders exist, so the parsed tweets are appended instead
			// of replacing anything.
			for (int i = 0; i < pageSize; i++)
			{
				JsonObject itemObject = tweets.get(i).getAsJsonObject();

				TweetUser user = parseUser(itemObject);
				news.readerapp.tweets.model.Tweet tweet = parseTweet(itemObject);

				Tweet tmpTweet;
				if(mode == 1)
				{
					tmpTweet = new Tweet();
				}
				else
				{
					tmpTweet = new LinkPreviewTweet();
				}

				tmpTweet.setTweet(tweet);
				tmpTweet.setUser(user);
				tmpTweet.setText(categoryTitle);

				if (tmpTweet instanceof LinkPreviewTweet)
				{
					((LinkPreviewTweet) tmpTweet).loadPreview();
				}

				this.items.add(tmpTweet);
			}
		}
	}

	/**
	 * verified must be a JSON boolean, and TweetUser adds "@" to the username it receives.
	 */
	private TweetUser parseUser(JsonObject itemObject)
	{
		JsonObject userObject = itemObject.getAsJsonObject("user");
		String id = userObject.get("id").getAsString();
		String name = userObject.get("name").getAsString();
		String username = userObject.get("username").getAsString();
		String profileImageUrl = userObject.get("profileImageUrl").getAsString();

		UserMetrics userMetrics = parseUserMetrics(userObject);
		boolean verified = userObject.get("verified").getAsBoolean();

		return new TweetUser(id, name, username, userMetrics, profileImageUrl, verified);
	}

	private UserMetrics parseUserMetrics(JsonObject userObject)
	{
		JsonObject metricsObject = userObject.getAsJsonObject("userPublicMetrics");
		int followersCount = metricsObject.get("followersCount").getAsInt();
		int followingCount = metricsObject.get("followingCount").getAsInt();
		int tweetCount = metricsObject.get("tweetCount").getAsInt();
		int listedCount = metricsObject.get("listedCount").getAsInt();
		return new UserMetrics(followersCount, followingCount, tweetCount, listedCount);
	}

	/**
	 * Static, so it uses no presenter state. Success passes null, a non-2xx reply passes the
	 * status code as text (for example "401"), and a transport failure passes the throwable's
	 * message.
	 */
	public static void postRequest(OAuthToken body, final ResultCallback<String> callback)
	{
		TweetService service = ApiClient.getTweetService();
		service.postCredentials(body).enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				if (response.isSuccessful())
				{
					callback.onSuccess(null);
				} else
				{
					callback.onError(String.valueOf(response.code()));
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				callback.onError(t.getMessage());
			}
		});
	}

	/**
	 * Requests the tweets at url without touching cachedTweets. On every error path reportError
	 * runs first and then callback.onError gets the same message. onSuccess is called only after
	 * the items have been filled.
	 */
	public void loadFirstPage(final ResultCallback<String> callback)
	{
		TweetService service = ApiClient.getTweetService();
		service.getUserTweets(url).enqueue(new Callback<JsonArray>()
		{
			@Override
			public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response)
			{
				if (response.isSuccessful())
				{
					if (response.body() != null)
					{
						JsonArray jsonTweets = response.body().getAsJsonArray();

						try
						{
							if (jsonTweets.size() > 0)
							{
								// Caps the page at 50, or at the placeholder count when placeholders
								// exist. For example, 12 tweets give pageSize 12, and 80 give 50.
								pageSize = Math.min(jsonTweets.size(), items.isEmpty() ? 50 : items.size()); // display all items below 50 if json items are less than that :-)

								populateItems(jsonTweets, false);
								callback.onSuccess(null);
							} else
							{
								String message = "Error json array don't have enough items!";
								reportError(message);
								callback.onError(message);
							}
						} catch (Exception e)
						{
							String message = "Error: " + e.getMessage();
							reportError(message);
							callback.onError(message);
						}
					} else
					{
						String message = "Error in parsing category tweet url!";
						reportError(message);
						callback.onError(message);
					}
				} else
				{
					String message = "Error response code: " + response.code();
					reportError(message);
					callback.onError(message);
				}
			}

			@Override
			public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t)
			{
				String message = "Error: " + t.getMessage();
				reportError(message);
				callback.onError(message);
			}
		});
	}

	/**
	 * The mode parameter hides the field and decides only the placeholder type. The returned copy
	 * holds the last pageSize items; for example, 20 items and a pageSize of 10 return indices 10
	 * to 19.
	 */
	public List<Object> getPendingItems(int mode)
	{
		if (items.isEmpty() && !failed)
		{
			for (int i = 0; i < pageSize; i++)
			{
				Tweet dummyTweet;
				if(mode == 1)
				{
					dummyTweet = new Tweet();
				}
				else
				{
					dummyTweet = new LinkPreviewTweet();
				}

				items.add(dummyTweet);
			}
		}

		// start goes negative when pageSize exceeds the list size, such as after reportError
		// cleared it, and is then clamped to 0, so an empty list yields an empty result.
		int start = items.size() - pageSize;
		int total = items.size();

		// subList is a view of items, so copying it keeps callers from changing items through the
		// returned list.
		return new ArrayList<>(items.subList(start >= 0 ? start : 0, total));
	}

	/**
	 * The next page starts where items ends. For example, with 30 cached tweets, 20 items and a
	 * pageSize of 25, cacheSize is 10, pageSize drops to 10, and indices 20 to 29 are appended.
	 * pageSize stays lowered for later calls, and 0 adds nothing.
	 */
	public void restoreFromCache()
	{
		int start = items.size();
		int cacheSize = cachedTweets.size() - start;
		int end = cacheSize >= 0 ? cacheSize : 0;
		pageSize = Math.min(pageSize, end);

		JsonArray cached = new JsonArray();
		for (int i = start, total = i + pageSize; i < total; i++)
		{
			cached.add(cachedTweets.get(i));
		}

		populateItems(cached, true);
	}

	/**
	 * Gives no callback: the results reach the view only through items and the placeholders'
	 * listeners. The request is sent when either segment is non-empty.
	 */
	public void fetchCategoryTweets()
	{
		final TweetService service = ApiClient.getTweetService();
		String categoryId = parseSegment3(url);
		String userId = parseSegment5(url);

		if (!categoryId.isEmpty() || !userId.isEmpty())
		{
			service.getCategoryTweets(categoryId, userId).enqueue(new Callback<JsonArray>()
			{
				@Override
				public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response)
				{
					if (response.isSuccessful())
					{
						if (response.body() != null)
						{
							JsonArray jsonTweets = response.body().getAsJsonArray();

							try
							{
								// A response shorter than pageSize is rejected, because
								// populateItems reads pageSize entries.
								if (jsonTweets.size() > 0 && jsonTweets.size() >= pageSize)
								{
									// add these items as we'd have to reuse them.
									cachedTweets.addAll(jsonTweets);

									populateItems(jsonTweets, false);
								} else
								{
									String message = "Error json array don't have enough items!";
									reportError(message);
								}
							} catch (Exception e)
							{
								String message = "Error: " + e.getMessage();
								reportError(message);
							}
						} else
						{
							String message = "Error in parsing category tweet url!";
							reportError(message);
						}
					} else
					{
						String message = "Error response code: " + response.code();
						reportError(message);
					}
				}

				@Override
				public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t)
				{
					String message = "Error: " + t.getMessage();
					reportError(message);
				}
			});
		} else
		{
			String message = "Error in parsing category tweet url!";
			reportError(message);
		}
	}

	/**
	 * With a null view, or a mode other than 0, 1 or 2, the method only sets the flag and logs.
	 * Clearing items after failed is set leaves getPendingItems returning an empty list.
	 */
	public void reportError(String message)
	{
		failed = true;
		Timber.e(message);

		if (view != null)
		{
			switch (mode)
			{
				case 0:
					items.clear();
					view.logHomeEvent(categoryKey);
					break;
				case 2:
					// For example, a url of "12345" keeps the items but still reports the message.
					if (!TextUtils.isDigitsOnly(url))    // filter out user id's
					{
						items.clear();
					}
					view.reportItemView(categoryKey, message);
					break;
				case 1:
					items.clear();
					view.logWarning(categoryKey);
					break;
			}
		}
	}
}
