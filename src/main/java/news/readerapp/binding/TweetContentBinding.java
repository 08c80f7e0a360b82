/*
 * Binds the content views of a tweet card: author image and names, verified icon, elapsed time,
 * text, reply, retweet and like counts, and a ViewStub for a link preview. It has no inflate
 * method, so callers inflate or include the layout themselves and pass its root to bind.
 * TweetItemBinding does this for its included tweet_item view. bind looks up every required ID in
 * a fixed order and throws, naming the first one missing. The counts, texts and images are exposed
 * as final fields for the caller to fill.
 */
package news.readerapp.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class TweetContentBinding implements ViewBinding {
    /**
     * The ConstraintLayout passed to bind, returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView likeCountTv;

    /**
     * Holds the stub itself; ViewStub.inflate replaces the stub in the hierarchy, so after
     * inflation this reference no longer points at a view inside the tree.
     */
    @NonNull
    public final ViewStub linkPreviewContainer;

    @NonNull
    public final TextView replyCountTv;

    @NonNull
    public final TextView retweetCountTv;

    @NonNull
    public final TextView tweetText;

    @NonNull
    public final TextView tweetTimePassed;

    @NonNull
    public final TextView tweetUserName;

    @NonNull
    public final TextView tweetUserUsername;

    @NonNull
    public final ImageView twitterVerifiedIc;

    @NonNull
    public final ImageView userImg;

    /**
     * Private; bind calls it only after all fourteen lookups have found their views.
     */
    private TweetContentBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivTweetLikes, @NonNull ImageView ivTweetReply,
            @NonNull ImageView ivTweetRetweet, @NonNull TextView likeCountTv,
            @NonNull ViewStub linkPreviewContainer, @NonNull TextView replyCountTv,
            @NonNull TextView retweetCountTv, @NonNull TextView tweetText,
            @NonNull TextView tweetTimePassed, @NonNull TextView tweetUserName,
            @NonNull TextView tweetUserUsername, @NonNull ImageView twitterVerifiedIc,
            @NonNull ImageView userImg, @NonNull CardView userImgContainer) {
        this.rootView = rootView;

        this.likeCountTv = likeCountTv;
        this.linkPreviewContainer = linkPreviewContainer;
        this.replyCountTv = replyCountTv;
        this.retweetCountTv = retweetCountTv;
        this.tweetText = tweetText;
        this.tweetTimePassed = tweetTimePassed;
        this.tweetUserName = tweetUserName;
        this.tweetUserUsername = tweetUserUsername;
        this.twitterVerifiedIc = twitterVerifiedIc;
        this.userImg = userImg;

    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The view passed in must be the content layout's root, a ConstraintLayout, because bind
     * searches under it and casts it.
     */
    @NonNull
    public static TweetContentBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break it names the view that was not found.
        int id;
        // Labeled block: each missing view breaks to the shared error path, and full success
        // returns from inside.
        missingId: {
            // The checks run in this order, so with several IDs missing, the message names the
            // earliest one, starting with iv_tweet_likes.
            id = R.id.iv_tweet_likes;
            ImageView ivTweetLikes = rootView.findViewById(R.id.iv_tweet_likes);
            if (ivTweetLikes == null) {
                break missingId;
            }

            id = R.id.iv_tweet_reply;
            ImageView ivTweetReply = rootView.findViewById(R.id.iv_tweet_reply);
            if (ivTweetReply == null) {
                break missingId;
            }

            id = R.id.iv_tweet_retweet;
            ImageView ivTweetRetweet = rootView.findViewById(R.id.iv_tweet_retweet);
            if (ivTweetRetweet == null) {
                break missingId;
            }

            id = R.id.like_count_tv;
            TextView likeCountTv = rootView.findViewById(R.id.like_count_tv);
            if (likeCountTv == null) {
                break missingId;
            }

            id = R.id.link_preview_container;
            // Found only while the stub is still in the tree; once ViewStub.inflate has run, the
            // stub has left the hierarchy and this lookup cannot return it.
            ViewStub linkPreviewContainer = rootView.findViewById(R.id.link_preview_container);
            if (linkPreviewContainer == null) {
                break missingId;
            }

            id = R.id.reply_count_tv;
            TextView replyCountTv = rootView.findViewById(R.id.reply_count_tv);
            if (replyCountTv == null) {
                break missingId;
            }

            id = R.id.retweet_count_tv;
            TextView retweetCountTv = rootView.findViewById(R.id.retweet_count_tv);
            if (retweetCountTv == null) {
                break missingId;
            }

            id = R.id.tweet_text;
            TextView tweetText = rootView.findViewById(R.id.tweet_text);
            if (tweetText == null) {
                break missingId;
            }

            id = R.id.tweet_time_passed;
            TextView tweetTimePassed = rootView.findViewById(R.id.tweet_time_passed);
            if (tweetTimePassed == null) {
                break missingId;
            }

            id = R.id.tweet_user_name;
            TextView tweetUserName = rootView.findViewById(R.id.tweet_user_name);
            if (tweetUserName == null) {
                break missingId;
            }

            id = R.id.tweet_user_username;
            TextView tweetUserUsername = rootView.findViewById(R.id.tweet_user_username);
            if (tweetUserUsername == null) {
                break missingId;
            }

            id = R.id.twitter_verified_ic;
            ImageView twitterVerifiedIc = rootView.findViewById(R.id.twitter_verified_ic);
            if (twitterVerifiedIc == null) {
                break missingId;
            }

            id = R.id.user_img;
            ImageView userImg = rootView.findViewById(R.id.user_img);
            if (userImg == null) {
                break missingId;
            }

            id = R.id.user_img_container;
            CardView userImgContainer = rootView.findViewById(R.id.user_img_container);
            if (userImgContainer == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even when
            // every lookup has passed.
            return new TweetContentBinding((ConstraintLayout) rootView, ivTweetLikes, ivTweetReply,
                    ivTweetRetweet, likeCountTv, linkPreviewContainer, replyCountTv, retweetCountTv,
                    tweetText, tweetTimePassed, tweetUserName, tweetUserUsername, twitterVerifiedIc,
                    userImg, userImgContainer);
        }
        // Resolves the failed numeric ID to its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
