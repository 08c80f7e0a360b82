/*
 * Fills one card of the article carousel from a CarouselArticleSingleItem. bind empties the image,
 * branding and title containers. It then runs bindTitle, bindThumbnail, bindBranding and bindDate;
 * each takes views made by the recommendation item, styles them and adds them to the card. A tap
 * on the card goes first to the item and then to the CategoryAdapter.ArticleClickListener returned
 * by the supplied function. The inner containers are kept non-clickable and non-focusable, so the
 * card's own listener receives taps.
 */
package news.readerapp.view.main.view.category.view.viewholder.section.carousel

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding

import com.newsplace.app.R
import com.squareup.picasso.Picasso
import com.cyratra.android.api.TBRecommendationItem
import com.cyratra.android.plus.common.RecommendationItemUtils

import news.readerapp.binding.ItemSingleArticleCarouselBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.view.main.view.category.model.CarouselArticleSingleItem
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.feed2.FeedItemBuilder

class ArticleCarouselItemViewHolder : BaseViewHolder {

    private lateinit var feedConfig: FeedConfig
    /**
     * Kept as a function and called at tap time, so the listener used is the one the function
     * returns at that moment, not one fixed at construction.
     */
    private lateinit var onArticleClickListener: () -> CategoryAdapter.ArticleClickListener
    private lateinit var carouselBinding: ItemSingleArticleCarouselBinding
    /**
     * Set once per holder from isBrandingImageEnabled(); when it is false, branding always falls
     * back to text.
     */
    private var useImageBranding: Boolean = false

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        feedConfig: FeedConfig,
    ) : super(binding, parent) {
        this.feedConfig = feedConfig
        this.useImageBranding = isBrandingImageEnabled()
    }

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        feedConfig: FeedConfig,
        clickListener: (() -> CategoryAdapter.ArticleClickListener)
    ) : super(binding, parent) {
        this.feedConfig = feedConfig
        this.onArticleClickListener = clickListener
        this.carouselBinding = binding as ItemSingleArticleCarouselBinding
        this.useImageBranding = isBrandingImageEnabled()
    }

    /**
     * An image is used only when the URL is non-empty and useImageBranding is on.
     * TextUtils.isEmpty counts null as empty, so the !! below never receives null.
     */
    private fun bindBranding(item: TBRecommendationItem, imageUrl: String?) {
        if (TextUtils.isEmpty(imageUrl) || !useImageBranding) {
            addBrandingText(item)
        } else {
            addBrandingImage(imageUrl!!)
        }
    }

    /**
     * A non-empty imageUrl is loaded as given. Otherwise a resized thumbnail URL is built for the
     * article_carousel_image dimensions, with height passed before width.
     */
    private fun bindThumbnail(item: TBRecommendationItem, imageUrl: String?) {
        val imageWidth =
            context.resources.getDimension(R.dimen.article_carousel_image_width).toInt()
        val imageHeight =
            context.resources.getDimension(R.dimen.article_carousel_image_height).toInt()

        var thumbnailImageView: ImageView = item.getThumbnailView(context)
        if (!TextUtils.isEmpty(imageUrl)) {
            val url = imageUrl
            Picasso.get().load(url).placeholder(R.drawable.image_placeholder)
                .into(thumbnailImageView)
        } else {
            val url = RecommendationItemUtils.getResizedThumbnailUrl(
                item,
                imageHeight,
                imageWidth
            )
            Picasso.get().load(url).placeholder(R.drawable.image_placeholder)
                .into(thumbnailImageView)
        }
        thumbnailImageView.setId(R.id.article_img)
        thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        thumbnailImageView.setFocusable(false)
        thumbnailImageView.setClickable(false)
        // Android does not allow adding a view that already has a parent, so the item's view is
        // removed from any earlier container before it is added here.
        if (thumbnailImageView.getParent() != null) {
            (thumbnailImageView.getParent() as ViewGroup).removeView(thumbnailImageView)
        }
        carouselBinding.articleImageCard.addView(thumbnailImageView)
        val imageContainer = carouselBinding.articleImgContainer
        // The image column takes half the screen width, for example 540 px on a screen 1080 px
        // wide.
        imageContainer.layoutParams.width = FeedItemBuilder.getScreenWidth() / 2
        carouselBinding.articleContainer.isClickable = false
        carouselBinding.articleContainer.isFocusable = false
    }

    private fun bindDate(item: TBRecommendationItem) {

        // When item time is off, the row is GONE and takes no space. Otherwise the "created" extra
        // is converted to text and passed with the date pattern to DateTimeUtils.getRelativeTime.
        if (feedConfig.isDisplayItemTime) {
            val articleDate = DateTimeUtils.getRelativeTime(
                context,
                item.getExtraDataMap().get("created").toString(),
                "EEE, dd MMM yyyy HH:mm:ss z"
            )
            carouselBinding.timeText.setTextColor(context.getColor(R.color.card_view_text_color))
            val timeText = carouselBinding.timeText
            timeText.text = articleDate
            timeText.visibility = View.VISIBLE
        } else {
            carouselBinding.timeText.visibility = View.GONE
        }
    }

    private fun bindTitle(item: TBRecommendationItem) {
        val textColor = context.getColor(R.color.card_view_tittle_text_color)
        var titleTextView: TextView = item.getTitleView(context)
        titleTextView.setId(R.id.article_title)
        // A fixed three lines with an end ellipsis gives every carousel card a title of the same
        // height.
        titleTextView.setLines(3)
        titleTextView.setGravity(Gravity.LEFT)
        titleTextView.setEllipsize(TextUtils.TruncateAt.END)
        titleTextView.setTextAppearance(R.style.TitleText_Normal)
        titleTextView.setTextColor(textColor)
        titleTextView.setTypeface(ResourcesCompat.getFont(context, R.font.lora_regular))
        titleTextView.setFocusable(false)
        titleTextView.setClickable(false)

        carouselBinding.titleContainer.isClickable = false
        carouselBinding.titleContainer.isFocusable = false

        if (titleTextView.getParent() != null) {
            (titleTextView.getParent() as ViewGroup).removeView(titleTextView)
        }
        carouselBinding.titleContainer.addView(titleTextView)
    }

    /**
     * The branding image wraps its width, fills the container's height and aligns to the start;
     * the placeholder shows until Picasso loads the image.
     */
    private fun addBrandingImage(imageUrl: String) {
        val brandingImageView = ImageView(context)
        brandingImageView.setId(R.id.article_branding_image)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.START
        brandingImageView.setLayoutParams(params)
        Picasso.get().load(imageUrl).placeholder(R.drawable.image_placeholder)
            .into(brandingImageView)
        if (brandingImageView.getParent() != null) {
            (brandingImageView.getParent() as ViewGroup).removeView(brandingImageView)
        }
        carouselBinding.brandingLabelContainer.addView(brandingImageView)
    }

    /**
     * Branding text is kept to one line, ellipsized at the end and centered vertically.
     */
    private fun addBrandingText(item: TBRecommendationItem) {
        val textColor = context.getColor(R.color.branding_text_color)
        val brandingTextView: TextView? = item.getBrandingView(context)
        brandingTextView?.setId(R.id.article_branding_tv)
        brandingTextView?.setGravity(Gravity.CENTER_VERTICAL)
        brandingTextView?.setMaxLines(1)
        brandingTextView?.setEllipsize(TextUtils.TruncateAt.END)
        brandingTextView?.setTextColor(textColor)
        brandingTextView?.setTextAppearance(R.style.BrandingTextStyle)

        // getBrandingView may return null; nothing is added in that case.
        if (brandingTextView?.getParent() != null) {
            (brandingTextView.getParent() as ViewGroup).removeView(brandingTextView)
        }
        if (brandingTextView != null) {
            carouselBinding.brandingLabelContainer.addView(brandingTextView)
        }
    }

    override fun bind(data: Any) {
        // A recycled holder still holds the previous item's views, so the three containers are
        // emptied first. Without this, each rebind would stack another title, thumbnail and
        // branding view.
        carouselBinding.articleImageCard.removeAllViews()
        carouselBinding.brandingLabelContainer.removeAllViews()
        carouselBinding.titleContainer.removeAllViews()
        carouselBinding.articleContainer.elevation = 3f
        carouselBinding.articleContainer.useCompatPadding = true
        val item = data as CarouselArticleSingleItem

        // The result of m() is used by bindTitle, bindThumbnail, bindBranding, bindDate and the
        // click handler. o()'s result goes to bindThumbnail as imageUrl and l()'s result goes to
        // bindBranding.
        val item0 = item.m()

        val thumbnailUrl = item.o()

        val brandingUrl = item.l()

        bindTitle(item0)
        bindThumbnail(item0, thumbnailUrl)
        bindBranding(item0, brandingUrl)
        bindDate(item0)

        // On a tap, the item's own handleClick runs first. The parent listener then gets the whole
        // CarouselArticleSingleItem, the adapter position at tap time and the fixed values true
        // and 0.
        itemView.setOnClickListener {
            item0.handleClick(context)
            val parentListener = onArticleClickListener.invoke()
            parentListener.onArticleClick(
                item,
                adapterPosition,
                true,
                0
            )
        }
    }
}
