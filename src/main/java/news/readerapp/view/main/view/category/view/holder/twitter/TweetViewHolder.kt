/*
 * Binds a single tweet card. bind styles the card and hands the Tweet a callback; the text,
 * counts, author and avatar are written only when that callback runs bindTweet. Until then, the
 * shimmer placeholder and the item container stay as the layout or a previous bind left them.
 * Clicks on the card and on the about label both go through notifyTweetClicked, which reports the
 * tweet to the events listener and opens its URL.
 */
package news.readerapp.view.main.view.category.view.holder.twitter

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.newsplace.app.R
import com.squareup.picasso.Picasso
import news.readerapp.binding.TweetViewHolderBinding
import news.readerapp.taboola.TaboolaManager
import news.readerapp.tweets.Tweet
import news.readerapp.tweets.model.TweetUser
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

class TweetViewHolder(binding: ViewBinding, parent: ViewGroup):BaseViewHolder(binding, parent) {


    private lateinit var tweetBinding : TweetViewHolderBinding
    /**
     * Held as a function and invoked on each click, so the listener is looked up at click time
     * rather than captured when the holder is built.
     */
    private lateinit var onEventsListener: () -> CategoryAdapter.EventsListener
    private lateinit var sectionPlacementName: String


    constructor(binding: ViewBinding, parent: ViewGroup, onEventsListener: () -> CategoryAdapter.EventsListener, sectionPlacementName: String) : this(
        binding = binding,
        parent = parent
    ){
        this.sectionPlacementName = sectionPlacementName
        this.onEventsListener = onEventsListener
        tweetBinding = binding as TweetViewHolderBinding
    }


    override fun bind(data: Any) {

        tweetBinding.tweetContainer.elevation = 3f
        tweetBinding.tweetContainer.useCompatPadding = true

        val tweet = data as Tweet
        // it is the Tweet passed to the callback, and bindTweet uses that object rather than the
        // one cast here.
        tweet.setListener { bindTweet(it) }

    }

    private fun bindTweet(tweet: Tweet) {
        bindTweetContent(tweet.tweet)
        bindUser(tweet.user)

        // Listeners are reattached on every bindTweet call, so a recycled holder reports the tweet
        // it currently shows.
        itemView.setOnClickListener { view -> onCardClick(tweet, view) }
        tweetBinding.aboutTv.setOnClickListener { view -> onButtonClick(tweet, view) }

        // Swapping the container in and the shimmer out only after all fields are filled keeps a
        // half-bound card from showing.
        tweetBinding.tweetItemContainer.visibility = View.VISIBLE
        tweetBinding.tweetItemShimmer.visibility = View.GONE
    }

    private fun onCardClick(tweet: Tweet, view: View?) {
        notifyTweetClicked(tweet)
    }

    private fun onButtonClick(tweet: Tweet, view: View?) {
        notifyTweetClicked(tweet)
    }

    private fun bindTweetContent(tweet: news.readerapp.tweets.model.Tweet) {
        tweetBinding.tweetItem.tweetText.text = tweet.text

        // The metric values go into the text views as they are, with no formatting done in this
        // holder.
        val formattedLikeCount = tweet.metrics.likeCount
        tweetBinding.tweetItem.likeCountTv.text = formattedLikeCount

        val formattedReplyCount = tweet.metrics.replyCount
        tweetBinding.tweetItem.replyCountTv.text = formattedReplyCount

        val formattedRetweetCount = tweet.metrics.retweetCount
        tweetBinding.tweetItem.retweetCountTv.text = formattedRetweetCount

        val dateFormatter = DateTimeUtils.getRelativeTime(context, tweet.createdAt, "")

        tweetBinding.tweetItem.tweetTimePassed.text = dateFormatter
    }

    private fun bindUser(user: TweetUser) {
        tweetBinding.tweetItem.tweetUserName.text = user.name

        tweetBinding.tweetItem.tweetUserUsername.text = user.username

        // Set both ways, as a recycled holder may have shown a verified user.
        tweetBinding.tweetItem.twitterVerifiedIc.visibility = if (user.isVerified) View.VISIBLE else View.GONE

        // Picasso shows the twitter_ellipse drawable until the image arrives; fit() scales the
        // image to the ImageView's measured size and so waits until the view has been laid out.
        val request = Picasso.get().load(user.profileImageUrl)
        request.placeholder(R.drawable.twitter_ellipse)
        request.fit()
        request.into(tweetBinding.tweetItem.userImg)
    }

    private fun notifyTweetClicked(tweet: Tweet) {
        // bindingAdapterPosition is zero-based, so adding one reports positions from 1; for the
        // third row it sends 3. If the holder has no adapter position, NO_POSITION (-1) becomes 0.
        onEventsListener().onWidgetAction(tweet, bindingAdapterPosition + 1,sectionPlacementName)
        TaboolaManager.openArticle(tweet.url)
    }


}
