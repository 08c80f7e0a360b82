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

        tweetBinding.tweetCard.elevation = 3f
        tweetBinding.tweetCard.useCompatPadding = true

        val tweet = data as Tweet
        tweet.setListener { bindTweet(it) }

    }

    private fun bindTweet(tweet: Tweet) {
        bindTweetContent(tweet.tweet)
        bindUser(tweet.user)

        itemView.setOnClickListener { view -> onCardClick(tweet, view) }
        tweetBinding.tweetButton.setOnClickListener { view -> onButtonClick(tweet, view) }

        tweetBinding.tweetLayout.visibility = View.VISIBLE
        tweetBinding.loadingView.visibility = View.GONE
    }

    private fun onCardClick(tweet: Tweet, view: View?) {
        notifyTweetClicked(tweet)
    }

    private fun onButtonClick(tweet: Tweet, view: View?) {
        notifyTweetClicked(tweet)
    }

    private fun bindTweetContent(tweet: news.readerapp.tweets.model.Tweet) {
        tweetBinding.tweetContent.tweetText.text = tweet.text

        val formattedLikeCount = tweet.metrics.likeCount
        tweetBinding.tweetContent.likeCount.text = formattedLikeCount

        val formattedReplyCount = tweet.metrics.replyCount
        tweetBinding.tweetContent.replyCount.text = formattedReplyCount

        val formattedRetweetCount = tweet.metrics.retweetCount
        tweetBinding.tweetContent.retweetCount.text = formattedRetweetCount

        val dateFormatter = DateTimeUtils.getRelativeTime(context, tweet.createdAt, "")

        tweetBinding.tweetContent.tweetDate.text = dateFormatter
    }

    private fun bindUser(user: TweetUser) {
        tweetBinding.tweetContent.userName.text = user.name

        tweetBinding.tweetContent.userHandle.text = user.username

        if (user.isVerified) {
            tweetBinding.tweetContent.verifiedBadge.visibility = View.VISIBLE
        }

        val request = Picasso.get().load(user.profileImageUrl)
        request.placeholder(R.drawable.twitter_ellipse)
        request.fit()
        request.into(tweetBinding.tweetContent.userAvatar)
    }

    private fun notifyTweetClicked(tweet: Tweet) {
        onEventsListener().onWidgetAction(tweet, bindingAdapterPosition + 1,sectionPlacementName)
        TaboolaManager.openArticle(tweet.url)
    }


}
