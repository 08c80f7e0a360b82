/*
 * Binds SmallArticle or SponsoredSmallArticle items into a small article row whose layout comes
 * from one of two generated view bindings. The constructor takes the child views from whichever
 * binding it receives. bind() clears the title, image and branding containers, then bindTitle,
 * bindThumbnail, bindSourceImage and bindDate insert fresh views built by the recommendation item.
 * A row tap goes to the StoriesCallbacks listener along with the header text, and the share button
 * opens a SocialShareSheet for the item. Only the title-binding layout has the "More on" header
 * text view.
 */
package news.readerapp.flatStories;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;
import com.cyratra.android.api.TBRecommendationItem;

import java.util.HashMap;

import news.readerapp.binding.ArticleSmallImageRightBinding;
import news.readerapp.binding.ArticleSmallImageRightTitleBinding;
import news.readerapp.fonts.DateTimeUtils;
import news.readerapp.view.main.view.category.model.SmallArticle;
import news.readerapp.view.main.view.category.model.SponsoredSmallArticle;
import news.readerapp.view.main.view.category.view.SocialShareSheet;
import news.readerapp.view.main.view.category.view.stories.StoriesCallbacks;
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder;
import news.readerapp.view.main.view.feed2.FeedItemBuilder;

public class SmallArticleViewHolder extends BaseViewHolder {

    /**
     * The layout's own title, branding, thumbnail and logo views are used here only for their ids,
     * which are copied onto the replacement views that the item supplies.
     */
    private TextView titleView;
    private TextView brandingView;
    private ImageView thumbnailImage;
    private ImageView logoImage;
    private ImageView moreButton;
    private FrameLayout brandingContainer;
    private FrameLayout titleContainer;
    private CardView thumbnailCard;
    private CardView imageCard;
    private TextView dateView;
    private TextView moreOnTextView;
    /**
     * Stays empty unless setHeader runs, so rows built from the plain layout pass an empty header
     * to the click callback.
     */
    private String headerText = "";
    private StoriesCallbacks listener;

    /**
     * itemView must be one of the two binding types; otherwise every view field stays null, and
     * bind() dereferences them straight away.
     */
    public SmallArticleViewHolder(@NonNull ViewBinding itemView, @NonNull ViewGroup viewGroup, String header, StoriesCallbacks listener) {
        super(itemView, viewGroup);
        if (itemView instanceof ArticleSmallImageRightTitleBinding) {
            ArticleSmallImageRightTitleBinding binding = (ArticleSmallImageRightTitleBinding) itemView;
            this.moreOnTextView = binding.feedTitle;
            // setHeader writes to moreOnTextView, so it can only run after that field has been
            // assigned.
            setHeader(header);
            this.moreButton = binding.shareButtonRight;
            this.dateView = binding.timeTv;
            this.thumbnailCard = binding.articleContainer;
            this.brandingContainer = binding.brandingLabelContainer;
            this.titleView = binding.articleTitle;
            this.brandingView = binding.brandingTv;
            this.titleContainer = binding.titleContainer;
            this.thumbnailImage = binding.articleImage;
            this.logoImage = binding.brandingImage;
            LinearLayout trendingLabelContainer = binding.trendingLabelContainer;
            this.imageCard = binding.imageCard;
        } else if (itemView instanceof ArticleSmallImageRightBinding) {
            ArticleSmallImageRightBinding binding = (ArticleSmallImageRightBinding) itemView;
            moreButton = binding.shareButtonRight;
            titleContainer = binding.titleContainer;
            dateView = binding.timeTv;
            thumbnailCard = binding.articleContainer;
            brandingContainer = binding.brandingLabelContainer;
            titleView = binding.articleTitle;
            brandingView = binding.brandingTv;
            thumbnailImage = binding.articleImage;
            logoImage = binding.brandingImage;
            LinearLayout trendingLabelContainer = binding.trendingLabelContainer;
            imageCard = binding.imageCard;
        }
        this.listener = listener;
    }

    @Override
    public void bind(@NonNull final Object o) {
        super.bind(o);
        // The holder is reused for many items and every bind inserts new views. Emptying the
        // containers first stops titles, thumbnails and logos from earlier items from piling up.
        titleContainer.removeAllViews();
        imageCard.removeAllViews();
        brandingContainer.removeAllViews();
        // The old listener is dropped before binding starts, so an exception in the steps below
        // leaves no handler from the previous item attached.
        itemView.setOnClickListener(null);
        // Both types run the same four steps. Each helper checks the type again and treats
        // anything that is not a SmallArticle as a SponsoredSmallArticle.
        if (o instanceof SmallArticle) {
            SmallArticle article = (SmallArticle) o;
            bindTitle(article);
            bindThumbnail(article);
            bindSourceImage(article);
            bindDate(article);
        } else if (o instanceof SponsoredSmallArticle) {
            SponsoredSmallArticle articleObj = (SponsoredSmallArticle) o;
            bindTitle(articleObj);
            bindThumbnail(articleObj);
            bindSourceImage(articleObj);
            bindDate(articleObj);
        }

        // Only SmallArticle rows report a tap; a sponsored row gets a listener that does nothing,
        // and a null listener is ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (o instanceof SmallArticle) {
                    if (listener != null)
                        listener.onSmallArticleClicked(((SmallArticle) o), headerText);
                }
            }
        });

        // The share button opens the article's share sheet.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is taken from whichever model type o is and shown in a bottom sheet
                // tagged "bottomSheet". context must be a FragmentActivity for the cast to
                // succeed.
                TBRecommendationItem item = o instanceof SmallArticle ? ((SmallArticle) o).getItem() : ((SponsoredSmallArticle) o).getItem();
                SocialShareSheet.newInstance(item, false).show(((FragmentActivity) context).getSupportFragmentManager(), "bottomSheet");
            }
        });
    }

    /**
     * Only SmallArticle supplies a branding image URL. Sponsored items keep the empty URL and
     * therefore always fall back to the item's own branding text view.
     */
    private void bindSourceImage(final Object o) {
        TBRecommendationItem item = null;
        String imgUrl = "";
        if (o instanceof SmallArticle) {
            item = ((SmallArticle) o).getItem();
            imgUrl = ((SmallArticle) o).getBrandingImageUrl();
        } else {
            item = ((SponsoredSmallArticle) o).getItem();
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            loadLogo(imgUrl);
        } else {
            bindBrandingView(item);
        }
    }

    /**
     * Reads the "created" entry of the item's extra data map and passes it to
     * DateTimeUtils.getRelativeTime with the date pattern shown. A missing map, key or value
     * leaves the date text empty, but the view is still made visible.
     */
    private void bindDate(final Object o) {
        TBRecommendationItem item = null;
        if (o instanceof SmallArticle) {
            item = ((SmallArticle) o).getItem();
        } else {
            item = ((SponsoredSmallArticle) o).getItem();
        }
        String dateStr = "";
        HashMap<String, String> extraMap = item.getExtraDataMap();
        if (extraMap != null && extraMap.containsKey("created")) {
            String time = extraMap.get("created");
            if (time != null) {
                dateStr = DateTimeUtils.getRelativeTime(context, time, "EEE, dd MMM yyyy HH:mm:ss z");
            }
        }
        dateView.setTextColor(context.getColor(R.color.card_view_text_color));
        dateView.setText(dateStr);
        dateView.setVisibility(View.VISIBLE);
    }

    /**
     * The ImageView is created by the item itself, sized from the small-thumbnail height and width
     * dimensions. Picasso fills it from the model's thumbnail URL or, when that is empty, from a
     * URL that FeedItemBuilder derives from the item for the same height and width.
     */
    private void bindThumbnail(final Object o) {
        TBRecommendationItem item = null;
        String imgUrl = "";
        if (o instanceof SmallArticle) {
            item = ((SmallArticle) o).getItem();
            imgUrl = ((SmallArticle) o).getThumbnailUrl();
        } else {
            item = ((SponsoredSmallArticle) o).getItem();
            imgUrl = ((SponsoredSmallArticle) o).getThumbnailUrl();
        }

        imageCard.setRadius(20f);
        imageCard.setElevation(0f);

        ImageView tbImageView = item.getThumbnailView(context, (int) context.getResources().getDimension(R.dimen.height_feed_article_small_thumbnail), (int) context.getResources().getDimension(R.dimen.width_feed_article_small_thumbnail));

        if (!TextUtils.isEmpty(imgUrl)) {
            com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(imgUrl);

            requestCreator.placeholder(R.drawable.image_placeholder);
            requestCreator.into(tbImageView);
        } else {
            imgUrl = FeedItemBuilder.getThumbnailUrlForSize(item, (int) context.getResources().getDimension(R.dimen.height_feed_article_small_thumbnail), (int) context.getResources().getDimension(R.dimen.width_feed_article_small_thumbnail));
            com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(imgUrl);
            requestCreator.placeholder(R.drawable.image_placeholder);
            requestCreator.into(tbImageView);
        }

        tbImageView.setId(thumbnailImage.getId());
        tbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The image and its card are made non-focusable and non-clickable, so taps on them reach
        // the row's click listener set in bind().
        tbImageView.setFocusable(false);
        tbImageView.setClickable(false);
        thumbnailCard.setFocusable(false);
        thumbnailCard.setClickable(false);
        // addView throws if the child still has a parent, so a view the item hands back already
        // attached is detached first.
        if (tbImageView.getParent() != null) ((ViewGroup) tbImageView.getParent()).removeView(tbImageView);
        imageCard.addView(tbImageView);
    }

    /**
     * Styles the item's own title view as up to three left-aligned lines with an end ellipsis and
     * the lora_regular font, then adds it to the title container that bind() emptied.
     */
    private void bindTitle(final Object o) {
        TBRecommendationItem item = null;
        if (o instanceof SmallArticle) {
            item = ((SmallArticle) o).getItem();
        } else {
            item = ((SponsoredSmallArticle) o).getItem();
        }

        TextView titleTemp = item.getTitleView(context);
        titleTemp.setId(titleView.getId());

        titleTemp.setMaxLines(3);
        titleTemp.setGravity(Gravity.LEFT);
        titleTemp.setEllipsize(TextUtils.TruncateAt.END);
        // The text appearance is applied before the explicit color and typeface, so those two
        // override whatever the style sets.
        titleTemp.setTextAppearance(R.style.TitleText_Normal);
        titleTemp.setTextColor(context.getColor(R.color.card_view_tittle_text_color));
        titleTemp.setTypeface(ResourcesCompat.getFont(context, R.font.lora_regular));

        if (titleTemp.getParent() != null) ((ViewGroup) titleTemp.getParent()).removeView(titleTemp);
        titleTemp.setFocusable(false);
        titleTemp.setClickable(false);
        titleContainer.setFocusable(false);
        titleContainer.setClickable(false);
        titleContainer.addView(titleTemp);
    }

    /**
     * Creates a new ImageView on each call, gives it the logo view's id and lets Picasso fill it
     * asynchronously, showing image_placeholder until the load ends. An empty URL adds nothing.
     */
    private void loadLogo(String imgUrl) {
        if(!TextUtils.isEmpty(imgUrl)) {
            ImageView tbLogoImageView = new ImageView(context);
            tbLogoImageView.setId(logoImage.getId());
            tbLogoImageView.setVisibility(View.VISIBLE);
            com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(imgUrl);
            requestCreator.placeholder(R.drawable.image_placeholder);
            requestCreator.into(tbLogoImageView);

            if (tbLogoImageView.getParent() != null)
                ((ViewGroup) tbLogoImageView.getParent()).removeView(tbLogoImageView);
            brandingContainer.addView(tbLogoImageView);
        }
    }

    /**
     * When the item returns no branding view, the branding container stays empty because bind()
     * has already cleared it.
     */
    private void bindBrandingView(TBRecommendationItem item) {
        TextView brandingTemp = item.getBrandingView(context);
        if (brandingTemp == null) return;
        brandingTemp.setId(brandingView.getId());
        brandingTemp.setGravity(Gravity.LEFT);
        brandingTemp.setMaxLines(1);
        brandingTemp.setEllipsize(TextUtils.TruncateAt.END);

        brandingTemp.setTextAppearance(R.style.BrandingTextStyle);
        brandingTemp.setTextColor(context.getColor(R.color.branding_text_color));

        if (brandingTemp.getParent() != null)
            ((ViewGroup) brandingTemp.getParent()).removeView(brandingTemp);
        brandingContainer.removeAllViews();
        brandingContainer.addView(brandingTemp);
    }

    /**
     * A null or empty header becomes "News", and every underscore turns into a space; for example
     * "top_stories" shows "More on top stories". The cleaned header is kept in headerText for the
     * click callback.
     */
    private void setHeader(String header) {
        if (TextUtils.isEmpty(header)) header = "News";
        if (!TextUtils.isEmpty(header)) {
            if (header.contains("_")) {
                header = header.replace('_', ' ');
            }
        }

        headerText = header;
        String more = "More on ";
        String text = String.format("%s%s", more, header);
        moreOnTextView.setText(text);
    }
}
