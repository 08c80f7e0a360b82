/*
 * Shows one sub-story of a story pager: a tweet card, a background image from the tweet's link
 * preview, and the author's avatar. newInstance stores an item position and a sub-story position
 * as arguments. onViewCreated uses the item position to fetch a list of tweets from
 * MainActivity.sharedState, picks one by sub-position, and registers onStoryLoaded as that tweet's
 * listener. The card is bound only when that listener fires while a view exists. Binding also
 * registers a StoryImageCallback that loads the preview image. Card taps and each resume are
 * reported to the parent, if it is a StoryPageFragment.
 */
package news.readerapp.view.main.view.category.view.stories;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.newsplace.app.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import news.readerapp.ReaderApplication;
import news.readerapp.binding.SocialSubStoryBinding;
import news.readerapp.tweets.LinkPreviewTweet;
import news.readerapp.tweets.Tweet;
import news.readerapp.tweets.model.TweetUser;
import news.readerapp.fonts.DateTimeUtils;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.model.LinkPreviewLoader;

public class SubSocialStoryFragment extends Fragment {
    /**
     * Stays 0 until onViewCreated reads the argument, which happens before onResume sends it to
     * the parent.
     */
    private int subPosition = 0;
    private SocialSubStoryBinding binding;
    /**
     * The callback holds its ImageView only weakly. This field keeps the callback itself while the
     * view exists, and onDestroyView clears it.
     */
    private StoryImageCallback imageCallback;
    private LinkPreviewTweet story;

    /**
     * Requires both binding and story to be non-null. Its only caller, onStoryLoaded, checks the
     * binding.
     */
    private void bindStory() {
        news.readerapp.tweets.model.Tweet tweet = story.getTweet();
        TweetUser user = story.getUser();

        binding.singleTweet.tweetContent.tweetUserName.setText(user.getName());
        binding.singleTweet.tweetContent.tweetUserUsername.setText(user.getUsername());
        binding.singleTweet.tweetContent.tweetText.setText(tweet.getText());
        binding.singleTweet.tweetContent.likeCountTv.setText(tweet.getMetrics().getLikeCount());
        binding.singleTweet.tweetContent.retweetCountTv.setText(tweet.getMetrics().getRetweetCount());
        binding.singleTweet.tweetContent.replyCountTv.setText(tweet.getMetrics().getReplyCount());
        binding.singleTweet.tweetContent.tweetTimePassed.setText(DateTimeUtils.getRelativeTime(
                ReaderApplication.getCoreComponent().getContext(),
                tweet.getCreatedAt(),""));

        if (user.isVerified()) {
            binding.singleTweet.tweetContent.twitterVerifiedIc.setVisibility(View.VISIBLE);
        }

        // Registers the preview callback for the background image before the avatar load starts.
        loadImageTarget();

        // The placeholder shows until the profile image has loaded.
        com.squareup.picasso.RequestCreator creator = Picasso.get().load(user.getProfileImageUrl());
        creator.placeholder(R.drawable.twitter_ellipse);
        creator.into(binding.singleTweet.tweetContent.userImg);
    }

    /**
     * The weak reference keeps a pending preview from holding on to a destroyed view. Once the
     * view has been collected, a late preview is ignored.
     */
    private static class StoryImageCallback implements LinkPreviewTweet.LinkPreviewListener {
        private WeakReference<ImageView> imageView;

        StoryImageCallback(ImageView imageView) {
            this.imageView = new WeakReference<>(imageView);
        }

        @Override
        public void onPreviewLoaded(LinkPreviewLoader imagePreview) {
            if (imageView == null || imagePreview == null) {
                return;
            }

            ImageView imageView = this.imageView.get();
            if (imageView == null) {
                return;
            }

            String url = imagePreview.getImageUrl();
            // A null or empty preview URL leaves the background image unchanged.
            if(!TextUtils.isEmpty(url)) {
                com.squareup.picasso.RequestCreator creator = Picasso.get().load(url);
                int corners = 40;

                // The preview image is loaded with rounded corners through RoundedTransformation.
                creator.transform(new news.readerapp.view.main.view.category.view.customViews.stories.transformations.RoundedTransformation(ReaderApplication.getCoreComponent().getContext(), corners, 1));
                creator.into(imageView);
            }
        }
    }

    private void openParentTab(View v) {
        runParentAction();
    }

    private void onStoryLoaded(Tweet loadedTweet) {
        // A tweet that arrives after the view is gone is bound when the view is made again.
        if (binding != null) {
            bindStory();
        }
    }

    public SubSocialStoryFragment() {
    }

    /**
     * Both positions go into the arguments so they survive re-creation by the fragment manager.
     */
    public static SubSocialStoryFragment newInstance(int itemPosition, int subStoryPosition) {
        Bundle args = new Bundle();
        SubSocialStoryFragment fragment = new SubSocialStoryFragment();
        args.putInt("story_item_position", itemPosition);
        args.putInt("sub_story_item_position", subStoryPosition);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Does nothing unless the parent fragment is a StoryPageFragment.
     */
    private void runParentAction() {
        Fragment parent = getParentFragment();
        if(parent instanceof StoryPageFragment) {
            ((StoryPageFragment) parent).runParentAction(2);
        }
    }

    private void notifyParentPosition(int position) {
        Fragment parent = getParentFragment();
        if(parent instanceof StoryPageFragment) {
            ((StoryPageFragment) parent).goToPage(position);
        }
    }

    /**
     * If no story was found, no listener is set and the card stays unbound.
     */
    private void observeStory() {
        if (story == null) {
            return;
        }

        story.setListener(this::onStoryLoaded);
    }

    /**
     * Requires a live binding. It replaces any earlier preview callback on the story.
     */
    public void loadImageTarget() {
        imageCallback = new StoryImageCallback(binding.tweetBgImg);
        story.setPreviewListener(imageCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SocialSubStoryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the binding null, a tweet that loads later skips bindStory.
        binding = null;
        imageCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume so the parent learns which sub-story is showing.
        notifyParentPosition(subPosition);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        int itemPosition = args.getInt("story_item_position");
        // An unchecked cast; the casts below also require each element to be a LinkPreviewTweet.
        ArrayList<Tweet> subStories = (ArrayList<Tweet>) MainActivity.sharedState.get(itemPosition);
        subPosition = args.getInt("sub_story_item_position");

        // Out-of-range positions fall back to the last sub-story
        if (subStories != null) {
            // For example, with three sub-stories a stored position of 5 selects index 2.
            if (subPosition < subStories.size() && subPosition >= 0) {
                story = (LinkPreviewTweet) subStories.get(subPosition);
            } else {
                story = (LinkPreviewTweet) subStories.get(subStories.size() - 1);
            }
        } else {
            story = null;
        }

        observeStory();

        // The card corner radius is set here in code, not in the layout.
        binding.singleTweet.tweetCard.setRadius(18f);

        binding.singleTweet.tweetCard.setOnClickListener(this::openParentTab);
    }
}
