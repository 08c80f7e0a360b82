/*
 * One article page inside a story. The fragment's two arguments locate the article: the story
 * position picks an entry of MainActivity.sharedState, which must be a list, and the sub-story
 * position picks an item in it. bindItem moves the item's own thumbnail, title and branding views
 * into this layout and loads the pictures with Picasso, with a placeholder covering the image
 * until its load ends either way. On resume it tells the parent StoryPageFragment which sub-story
 * is showing; on destroy it cancels the pending image load.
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

import com.cyratra.android.api.TBImageView;
import com.cyratra.android.api.TBTextView;
import com.newsplace.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import news.readerapp.binding.FragmentSubStoryBinding;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;

/**
 * One article of a story: its picture, title, summary and publisher. The article is read from
 * MainActivity.sharedState (the story's sub-story list) at the two positions of its arguments.
 */
public class StoryItemFragment extends BaseStoryFragment {

    private static final String STORY_POSITION_KEY = "story_item_position";
    private static final String SUB_POSITION_KEY = "sub_story_item_position";

    private FragmentSubStoryBinding binding;
    private int subPosition;
    private TBImageView thumbnailView;

    public static StoryItemFragment newInstance(int storyPosition, int subStoryPosition) {
        StoryItemFragment fragment = new StoryItemFragment();
        Bundle args = new Bundle();
        args.putInt(STORY_POSITION_KEY, storyPosition);
        args.putInt(SUB_POSITION_KEY, subStoryPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSubStoryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Read before the lookup so onResume has a page index even when nothing could be bound.
        subPosition = args.getInt(SUB_POSITION_KEY);
        Object story = MainActivity.sharedState.get(args.getInt(STORY_POSITION_KEY));
        // The article is bound only when the entry is a list, the index is in range and the
        // element is an article: with a list of 3 and a sub-position of 3, the page stays empty.
        if (story instanceof List && subPosition < ((List<?>) story).size()
                && ((List<?>) story).get(subPosition) instanceof StoryArticleSingleItem) {
            bindItem((StoryArticleSingleItem) ((List<?>) story).get(subPosition));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the parent's page in step with this sub-story whenever it becomes the resumed one.
        if (getParentFragment() instanceof StoryPageFragment) {
            ((StoryPageFragment) getParentFragment()).goToPage(subPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (thumbnailView != null) {
            // Cancelled so the load's callback does not reach this page after its view is gone;
            // hidePlaceholder also skips when the binding is null.
            Picasso.get().cancelRequest(thumbnailView);
            thumbnailView = null;
        }
        binding = null;
    }

    private void bindItem(StoryArticleSingleItem item) {
        // Covers the image until its load succeeds or fails; an empty thumbnail URL hides it at
        // once.
        binding.imagePlaceholder.getRoot().setVisibility(View.VISIBLE);

        thumbnailView = item.getItem().getThumbnailView(requireContext());
        // The item's views may still be attached elsewhere and a view can have only one parent, so
        // each goes through removeFromParent before being added here.
        removeFromParent(thumbnailView);
        thumbnailView.setId(R.id.article_img);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Not clickable, so the thumbnail does not take taps itself.
        thumbnailView.setClickable(false);
        binding.articleImageContainer.removeAllViews();
        binding.articleImageContainer.addView(thumbnailView);
        if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
            // A failed load shows the story placeholder drawable, and both outcomes remove the
            // covering placeholder.
            Picasso.get().load(item.getThumbnailUrl())
                    .error(R.drawable.image_placeholder_story)
                    .into(thumbnailView, new Callback() {
                        @Override
                        public void onSuccess() {
                            hidePlaceholder();
                        }

                        @Override
                        public void onError(Exception e) {
                            hidePlaceholder();
                        }
                    });
        } else {
            hidePlaceholder();
        }

        TBTextView title = item.getItem().getTitleView(requireContext());
        removeFromParent(title);
        title.setClickable(false);
        binding.titleContainer.removeAllViews();
        binding.titleContainer.addView(title);

        TBTextView branding = item.getItem().getBrandingView(requireContext());
        // Cleared first, so a null branding view leaves the area empty rather than showing an
        // earlier one.
        binding.brandingLabelRelativeContainer.removeAllViews();
        if (branding != null) {
            removeFromParent(branding);
            binding.brandingLabelRelativeContainer.addView(branding);
        }

        if (!TextUtils.isEmpty(item.getBrandingImageUrl())) {
            binding.brandingImageContainerCv.setVisibility(View.VISIBLE);
            // fit() sizes the image to the branding view's measured size, with the placeholder
            // showing until it loads.
            Picasso.get().load(item.getBrandingImageUrl())
                    .placeholder(R.drawable.image_placeholder_story)
                    .fit()
                    .into(binding.brandingImage);
        } else {
            binding.brandingImageContainerCv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getArticleDescription())) {
            binding.textContainer.setVisibility(View.VISIBLE);
            binding.textContent.setText(item.getArticleDescription());
        } else {
            binding.textContainer.setVisibility(View.GONE);
        }
    }

    private void hidePlaceholder() {
        // Checked because the image load can finish after the view has been destroyed.
        if (binding != null) {
            binding.imagePlaceholder.getRoot().setVisibility(View.GONE);
        }
    }
}
