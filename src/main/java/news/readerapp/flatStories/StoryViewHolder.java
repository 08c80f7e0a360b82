/*
 * Renders one story page for a StoryArticleSingleItem, taking title, image, branding and summary
 * from its StoryNotificationObject when one is attached, otherwise from its recommendation item.
 * bind() empties the containers, inserts newly built views, configures the StoriesProgressView and
 * resolves the summary, fetching a PreviewPage when none is stored. A loading placeholder stays up
 * until the image request ends (notification items hide it at once), and the holder at position 0
 * then signals its StoryReadyCallback. Touch listeners pause and resume progress and forward taps
 * and long presses to StoriesCallbacks. recycle() cancels image loads and drops the views created
 * in bind.
 */
package news.readerapp.flatStories;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;
import com.squareup.picasso.Callback;
import com.cyratra.android.api.TBImageView;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TBTextView;

import java.lang.ref.WeakReference;

import news.readerapp.binding.FlatStoryViewHolderBinding;
import news.readerapp.taboola.TaboolaManager;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.category.model.StoryNotificationObject;
import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;
import news.readerapp.view.main.view.category.view.customViews.stories.StoryTouchListener;
import news.readerapp.view.main.view.category.view.stories.StoriesCallbacks;
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder;
import news.readerapp.view.main.view.feed2.FeedItemBuilder;
import news.readerapp.view.main.view.feed2.RecommendationMapper;

/**
 * The holder is its own StoriesProgressListener: configureProgress registers it, and onComplete
 * and onNext from the progress view are passed on to StoriesCallbacks.
 */
public class StoryViewHolder extends BaseViewHolder implements StoriesProgressView.StoriesProgressListener {
    private StoryArticleSingleItem storyItem;
    private ImageView thumbnailImageView;
    private TBImageView thumbnailTbView;
    private TBTextView brandingView;
    private TBTextView titleTbView;
    private TextView titleTextView;
    private TextView brandingTextView;

    /**
     * Current pixel height of the summary text view. It is reset to 0 on each bind and grown by
     * growTextHeight up to 400.
     */
    private int textHeight = 0;
    /**
     * When false, the root touch handler neither pauses nor resumes progress, though mode 1 still
     * reports onStoriesResumed.
     */
    private boolean touchEnabled = true;
    /**
     * Set by onLongPress and cleared on the next up or cancel event, so the closing
     * onArticleAction(true, ...) fires once per long press.
     */
    private boolean longPressed = false;
    private long storyDuration;
    private FlatStoryViewHolderBinding binding;
    private StoriesCallbacks storiesListener;
    private String sourceName;
    private boolean autoProgressEnabled;
    private int position;
    private Handler progressHandler;
    private Runnable progressRunnable;
    /**
     * Held weakly so this holder does not keep the callback's owner alive. A collected callback is
     * simply not notified.
     */
    private WeakReference<StoryReadyCallback> callbackRef;
    /**
     * Summary text for the expandable text area. It is null until a stored description exists or a
     * preview page loads.
     */
    private String previewTitle;
    private int mode;

    public StoryViewHolder(@NonNull ViewBinding binding, @NonNull ViewGroup viewGroup, String sourceName, StoriesCallbacks listener, boolean autoProgressOn, long storyDuration, int position, int mode,StoryReadyCallback callback) {
        super(binding, viewGroup);
        this.binding = (FlatStoryViewHolderBinding) binding;
        this.sourceName = sourceName;
        this.storiesListener = listener;
        this.storyDuration = storyDuration;
        this.autoProgressEnabled = autoProgressOn;
        this.position = position;
        // A null callback is accepted; the weak reference then returns null and finishLoading
        // skips the notification.
        this.callbackRef = new WeakReference<>(callback);
        this.mode = mode;
        // If applying the top inset throws, the exception is printed and construction continues
        // without the inset.
        try {
            FlatStoriesFragment.applyTopInsetWithoutActivity(
                    this.binding.getRoot(),
                    this.binding.topContainer,
                    context
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void bind(final @NonNull Object data) {
        super.bind(data);
        // Each bind inserts new views into the reused containers, so they are emptied first.
        // textHeight restarts at 0 so the summary grows again from nothing.
        textHeight = 0;
        binding.articleImageContainer.removeAllViews();
        binding.brandingLabelRelativeContainer.removeAllViews();
        binding.titleContainer.removeAllViews();

        if (data instanceof StoryArticleSingleItem) {

            StoryArticleSingleItem item =  (StoryArticleSingleItem) data;
            this.storyItem = item;
            // bindThumbnail shows the placeholder before its image request can complete and hide
            // it. configureProgress resets the progress view before the touch listeners below can
            // pause or resume it.
            bindThumbnail(item);
            bindTitle(item);
            bindBranding(item);
            bindSubtitle(this.sourceName);
            configureProgress();
            bindPreviewTitle(item);

            // Notification items hide the placeholder and notify readiness here as well, without
            // waiting for their image request.
            if(item.getStoryNotificationObject() != null){
                finishLoading();
            }
            setupProgressTouch();
            bindClickListeners(item);
        } else {
            // Any other data type leaves only the loading placeholder showing.
            binding.placeholder.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners(StoryArticleSingleItem item) {
        // Taps on the read-more area and on the text container open the item. A tap on the
        // settings view ends the current story through requestNext.
        binding.readMoreContainer.setOnTouchListener(new StoryTouchListener(context) {
            @Override
            public void onTap(View v) {
                handleItemClick(item);
            }
        });

        binding.textContainer.setOnTouchListener(new StoryTouchListener(context) {
            @Override
            public void onTap(View v) {
                handleItemClick(item);
            }
        });

        binding.storySettings.setOnTouchListener(new StoryTouchListener(context) {
            @Override
            public void onTap(View v) {
                requestNext();
            }
        });
    }

    /**
     * Only recommendation items run the item's own click handling. For both kinds the listener
     * gets onNotificationOpened with the current position and the notification object, which is
     * null for recommendations.
     */
    private void handleItemClick(StoryArticleSingleItem item) {
        StoryNotificationObject notificationObject = item.getStoryNotificationObject();
        if (notificationObject == null) item.getItem().handleClick(context);
        if (storiesListener != null) {
            storiesListener.onNotificationOpened(item,1,position,0,notificationObject);
        }
    }

    private void bindSubtitle(String sourceName) {
        if (sourceName != null && !TextUtils.isEmpty(sourceName)) {
            binding.storyTitle.setText(sourceName);
        }
    }

    /**
     * Notification items get a plain TextView holding the notification title; recommendation items
     * use the item's own title view. styleTitle then places either one in the title container.
     */
    private void bindTitle(StoryArticleSingleItem item) {
        StoryNotificationObject notificationObject = item.getStoryNotificationObject();
        if(notificationObject != null){
            titleTextView = new TextView(context);
            titleTextView.setText(notificationObject.getTitle());
            styleTitle(titleTextView);
        }else{
            titleTbView = item.getItem().getTitleView(context);
            styleTitle(titleTbView);
        }
    }

    /**
     * Shows the placeholder, then loads into a new ImageView for notifications or into the item's
     * own thumbnail view. For notifications a null item is passed, so no fallback URL is computed.
     */
    private void bindThumbnail(StoryArticleSingleItem item) {
        binding.placeholder.getRoot().setVisibility(View.VISIBLE);
        StoryNotificationObject notificationObject = item.getStoryNotificationObject();
        if(notificationObject != null){
            thumbnailImageView = new ImageView(context);
            loadThumbnail(notificationObject.getImageUrl(),null,thumbnailImageView);
        }else {
            String imgUrl = item.getThumbnailUrl();
            thumbnailTbView = item.getItem().getThumbnailView(context);
            loadThumbnail(imgUrl, item.getItem(), thumbnailTbView);
        }
    }

    /**
     * Notification branding uses the name and icon URL from the notification; recommendation
     * branding uses the item's branding view and the model's branding image URL.
     */
    private void bindBranding(StoryArticleSingleItem item) {
        StoryNotificationObject notificationObject = item.getStoryNotificationObject();
        if (notificationObject != null) {
            bindBrandingText(notificationObject.getBrandingName());
            loadIcon(notificationObject.getBrandingImageUrl());
        } else {
            bindBrandingView(item);
            loadIcon(item.getBrandingImageUrl());
        }
    }

    /**
     * A stored description is used as is. An empty one clears previewTitle and starts a preview
     * page fetch, whose callback fills previewTitle later.
     */
    private void bindPreviewTitle(StoryArticleSingleItem item) {

        String summaryText;
        StoryNotificationObject notificationObject = item.getStoryNotificationObject();

        if(notificationObject != null){
            summaryText = notificationObject.getArticleDescription();
        }else {
            summaryText = item.getArticleDescription();
        }
        if (TextUtils.isEmpty(summaryText)) {
            previewTitle = null;
            fetchPreviewPage(item,notificationObject);
        } else {
            previewTitle = summaryText;
        }
    }

    /**
     * The URL and title come from the notification or, for recommendations, from the item's "id"
     * and "url" extra values, with the title extracted from the id. The page is requested only
     * when isSummaryRedirect accepts the URI and a title was found.
     */
    private void fetchPreviewPage( final StoryArticleSingleItem item, StoryNotificationObject notification) {
        Uri uri = null;
        String articleTitle = null;
        if(notification != null) {
            uri = Uri.parse(notification.getUrl());
            articleTitle = notification.getArticleTitle();
        }else{
            TBRecommendationItem tbItem = item.getItem();
            String id = RecommendationMapper.getExtraValue(tbItem, "id");
            String urlAddress = RecommendationMapper.getExtraValue(tbItem, "url");
            uri = Uri.parse(urlAddress);
            String title = TaboolaManager.extractTitle(id);
            articleTitle = title;
        }

        if (!TaboolaManager.isSummaryRedirect(uri) || articleTitle == null) return;

        PreviewPage.Builder builder = new PreviewPage.Builder(articleTitle);
        builder.setSticky(false);

        builder.setSection(uri.toString());
        builder.setCallback(new PreviewPage.PreviewCallback() {
            @Override
            public void onLoaded(PreviewPage cachedPage) {
                // The loaded text is written back to the notification or the model, together with
                // the AMP URL or else the original URL. A later bind of the same item then finds a
                // stored description and skips the fetch.
                previewTitle = cachedPage.getText();
                String url;
                if (!TextUtils.isEmpty(cachedPage.getAmpUrl())) {
                    url = cachedPage.getAmpUrl();
                } else {
                    url = cachedPage.getOriginalUrl();
                }
                if(notification != null){
                    notification.setArticleDescription(previewTitle);
                    notification.setPublisherUrl(url);
                }else {
                    item.setArticleDescription(previewTitle);
                    item.setPublisherUrl(url);
                }
            }

            @Override
            public void onError(String exception, Throwable cause, String requestUrl, String pageUrl) {
                timber.log.Timber.e("Error. Unable to get Preview Page information!");
            }
        });
        builder.build();
    }

    /**
     * When the item returns no branding view, the branding container stays empty from bind().
     */
    private void bindBrandingView(StoryArticleSingleItem item) {
        brandingView = item.getItem().getBrandingView(context);
        if (brandingView == null) return;
        styleBranding(brandingView);
    }

    private void bindBrandingText(String brandingName) {
        brandingTextView = new TextView(context);
        brandingTextView.setText(brandingName);
        styleBranding(brandingTextView);
    }

    /**
     * Reached from the what's-next label; it pauses the stories before reporting onNext.
     */
    private void onNextClick(View v) {
        storiesListener.onStoriesPaused();
        onNext();
    }

    private void requestNext() {
        if (storiesListener != null) {
            storiesListener.onStoriesEnded();
        }
    }

    /**
     * Gives the branding view the fixed id branding_tv and a single ellipsized, centered line in
     * the story color and font, then makes it the only child of the branding container. The style
     * is applied before the color and typeface so those two take precedence.
     */
    private void styleBranding(TextView branding) {
        int textColor = context.getColor(R.color.story_progress_color);
        branding.setId(R.id.branding_tv);
        branding.setMaxLines(1);
        branding.setEllipsize(TextUtils.TruncateAt.END);
        branding.setGravity(Gravity.CENTER_HORIZONTAL);
        branding.setTextAppearance(R.style.BrandingTextStyleStory);
        branding.setTextColor(textColor);
        branding.setTypeface(ResourcesCompat.getFont(context, R.font.dmsans_regular));
        if (branding.getParent() != null) {
            ((ViewGroup) branding.getParent()).removeView(branding);
        }
        binding.brandingLabelRelativeContainer.removeAllViews();
        binding.brandingLabelRelativeContainer.addView(branding);
    }

    /**
     * Loads into the layout's existing branding ImageView, resized with fit() to its bounds. An
     * empty URL leaves the icon container's visibility unchanged.
     */
    private void loadIcon(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            binding.brandingImageContainerCv.setVisibility(View.VISIBLE);
            ImageView icon = binding.brandingImage;
            com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(imgUrl);
            requestCreator.placeholder(R.drawable.image_placeholder_story);
            requestCreator.fit();
            requestCreator.into(icon);
        }
    }

    /**
     * Fixes the title at exactly two lines, left-aligned, with left-to-right layout whatever the
     * locale, and makes it the only child of the title container.
     */
    private void styleTitle(TextView title) {
        int textColor = context.getColor(R.color.story_progress_color);
        title.setId(R.id.article_title);
        title.setLines(2);
        title.setTextAppearance(R.style.LargeText);
        title.setGravity(Gravity.LEFT);
        title.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        title.setTextColor(textColor);
        title.setTypeface(ResourcesCompat.getFont(context, R.font.dmsans_regular));
        if (title.getParent() != null) {
            ((ViewGroup) title.getParent()).removeView(title);
        }
        title.setClickable(false);
        title.setFocusable(false);
        binding.titleContainer.removeAllViews();
        binding.titleContainer.addView(title);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupProgressTouch() {
        // Pressing down pauses progress, and releasing or cancelling resumes it. After a long
        // press, the release also reports onArticleAction with true, pairing with the false sent
        // when the long press began.
        binding.rootContainer.setOnTouchListener(new StoryTouchListener(context) {
            @Override
            public void onLongPress() {
                longPressed = true;
                if (storyItem != null)
                    storiesListener.onArticleAction(false, storyItem, position, 1);
            }

            @Override
            public Boolean handleTouch(View v, MotionEvent event) {
                // In mode 1 every touch event reports onStoriesResumed before any other check,
                // even while touch is disabled.
                if(mode == 1)storiesListener.onStoriesResumed();
                if (touchEnabled) {
                    if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                        binding.storiesProgressView.pause();
                        return false;
                    } else if (event.getAction() == (MotionEvent.ACTION_UP) || event.getAction() == (MotionEvent.ACTION_CANCEL)) {
                        if (longPressed) {
                            binding.storiesProgressView.resume();
                            if (storyItem != null)
                                storiesListener.onArticleAction(true, storyItem, position, 1);
                            longPressed = false;
                        }
                        binding.storiesProgressView.resume();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Only the holder at position 0 notifies the ready callback, and only while the callback has
     * not been collected. The placeholder is hidden at every position.
     */
    private void finishLoading() {
        if (position == 0) {
            StoryReadyCallback callback = callbackRef != null ? callbackRef.get() : null;
            if (callback != null) {
                callback.onStoryReady();
            }
        }
        binding.placeholder.getRoot().setVisibility(View.GONE);
    }

    /**
     * Success, failure and any exception thrown while building the request all end in
     * finishLoading, so a failed image still removes the placeholder. On failure the
     * image_placeholder_story drawable is shown.
     */
    private void loadImage(String imgUrl, final ImageView img) {
        try {
            com.squareup.picasso.RequestCreator requestCreatort = com.squareup.picasso.Picasso.get().load(imgUrl);
            requestCreatort.priority(com.squareup.picasso.Picasso.Priority.HIGH);
            requestCreatort.error(R.drawable.image_placeholder_story);
            requestCreatort.into(img, new Callback() {
                @Override
                public void onSuccess() {
                    finishLoading();
                }

                @Override
                public void onError(Exception e) {
                    finishLoading();
                }
            });
        } catch (Exception e) {
            finishLoading();
        }
    }

    private void loadThumbnail(String imgUrl, TBRecommendationItem item, ImageView tbImageView) {
        // A non-empty URL is used directly. An empty one is replaced by a screen-sized URL from
        // FeedItemBuilder when an item is given, and is passed through unchanged when the item is
        // null.
        loadImage(!TextUtils.isEmpty(imgUrl) || item == null?imgUrl:FeedItemBuilder.getThumbnailUrlForSize(item,FeedItemBuilder.getScreenWidth(),FeedItemBuilder.getScreenHeight()),tbImageView);
        tbImageView.setId(R.id.article_img);
        tbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // addView throws when the child already has a parent, so the view is detached first.
        if (tbImageView.getParent() != null)
            ((ViewGroup) tbImageView.getParent()).removeView(tbImageView);

        tbImageView.setClickable(false);
        tbImageView.setFocusable(false);

        binding.articleImageContainer.addView(tbImageView);
    }

    // Expands the summary text area step by step, capped at 400px.
    public void growTextHeight(int amount) {
        // Calls made before previewTitle is set do nothing, so growth starts from the current
        // textHeight once a preview page loads.
        if (previewTitle != null && !TextUtils.isEmpty(previewTitle)) {
            if (textHeight < 400) {
                binding.textContainer.setVisibility(View.VISIBLE);
                binding.textContent.setText(previewTitle);
                ViewGroup.LayoutParams textLayout = binding.textContent.getLayoutParams();
                // Without layout params the text is shown, but its height is left unchanged.
                if (textLayout != null) {
                    // Starting from 350 with amount 80 gives 430, which is clamped to 400. The
                    // next call sees 400 and changes nothing.
                    textHeight += amount;
                    if (textHeight > 400) textHeight = 400;
                    textLayout.height = textHeight;
                    binding.textContent.requestLayout();
                }
            }
        }
    }

    /**
     * Runs on every bind: applies the auto-progress flag and storyDuration to the progress view
     * and registers this holder as its listener.
     */
    public void configureProgress() {
        binding.storiesProgressView.setAutoProgressEnabled(autoProgressEnabled);
        binding.storiesProgressView.initStories(1, 1);
        binding.storiesProgressView.setAllStoryDuration(storyDuration);
        binding.storiesProgressView.setStoriesListener(this);
    }

    /**
     * Shows the preview name followed by the "next" string with a fade-in, for example "Sports"
     * plus that string. Tapping the label goes through onNextClick.
     */
    public void showNextLabel(String previewName) {
        binding.whatsNextContainer.setVisibility(View.VISIBLE);
        binding.whatsNextContainer.setText(String.format("%s %s",previewName,context.getString(R.string.next)));
        binding.whatsNextContainer.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_in));
        binding.whatsNextContainer.setOnClickListener(this::onNextClick);
    }

    public void setTouchEnabled(boolean touch) {
        touchEnabled = touch;
    }

    public void pauseProgress() {
        binding.storiesProgressView.pause();
    }

    public void resumeProgress() {
        binding.storiesProgressView.resume();
    }

    @Override
    public void onStart() {
    }

    /**
     * Completion of the progress view is reported to the listener as onAttached.
     */
    @Override
    public void onComplete() {
        if (storiesListener != null) {
            storiesListener.onAttached();
        }
    }

    public void restartProgress() {
        binding.storiesProgressView.restart();
    }

    /**
     * Also reached from onNextClick after the stories are paused; it reports isStoryPaused to the
     * listener.
     */
    @Override
    public void onNext() {
        if (storiesListener != null) {
            storiesListener.isStoryPaused();
        }
    }

    public void destroyProgress() {
        binding.storiesProgressView.destroy();
    }

    @Override
    public void onPrev() {
    }

    /**
     * Hides the what's-next label and stops its animation, then destroys the progress view.
     * Pending Picasso requests for both thumbnail views are cancelled so late results do not land
     * in a reused holder, and references to the views built in bind are dropped.
     */
    @Override
    public void recycle(){
        super.recycle();
        binding.whatsNextContainer.setVisibility(View.GONE);
        binding.whatsNextContainer.clearAnimation();
        if(progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
        }
        if(progressRunnable != null){
            progressRunnable = null;
        }
        binding.storiesProgressView.destroy();

        if(brandingView != null){
            brandingView = null;
        }
        if(brandingTextView != null){
            brandingTextView = null;
        }
        if(titleTbView != null){
            titleTbView = null;
        }
        if(titleTextView != null){
            titleTextView = null;
        }
        if(thumbnailTbView != null){
            com.squareup.picasso.Picasso.get().cancelRequest(thumbnailTbView);
            thumbnailTbView = null;
        }
        if(thumbnailImageView != null){
            com.squareup.picasso.Picasso.get().cancelRequest(thumbnailImageView);
            thumbnailImageView = null;
        }
    }
}
