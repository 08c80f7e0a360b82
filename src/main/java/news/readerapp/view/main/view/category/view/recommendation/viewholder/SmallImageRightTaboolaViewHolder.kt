/*
 * Binds one recommendation item into a card with a small thumbnail on the right, building the
 * title, thumbnail and branding views from the recommendation item and inserting them into the
 * binding's empty containers. `bind` runs the steps in a fixed order: clear the containers, tag
 * the card type, add title, thumbnail, branding and date, then attach the share and card click
 * handlers. The binding field is assigned only in `bind`, so `recycle` and every helper rely on
 * `bind` having run first. Whole-card taps reach the item view because the inserted child views
 * are made non-clickable.
 */
package news.readerapp.view.main.view.category.view.recommendation.viewholder

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.newsplace.app.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.cyratra.android.api.TBRecommendationItem
import news.readerapp.binding.ItemArticleSectionSmallImageRightBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.view.main.view.category.model.Article
import news.readerapp.view.main.view.category.model.SectionArticleSingleItem
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.CategoryFragment
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.feed2.FeedItemBuilder

class SmallImageRightTaboolaViewHolder(
    binding: ItemArticleSectionSmallImageRightBinding,
    parent: ViewGroup,
    private var feedConfig: FeedConfig,
    private val articleShareClickListener: () -> CategoryFragment.ArticleClickListener,
    private val articleClickListener: CategoryAdapter.ArticleClickListener,
    val sectionPosition: Int
) : BaseViewHolder(binding, parent) {
    // Whether a branding logo image may replace the branding text
    private var showBrandingImage = isBrandingImageEnabled()
    /**
     * Kept so that `bind` can assign the lateinit binding field on each call.
     */
    private val originalBinding = binding
    /**
     * Lateinit and assigned only in `bind`; any access before the first `bind` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var itemArticleSectionSmallImageRightBinding: ItemArticleSectionSmallImageRightBinding
    fun getClickListener() = articleClickListener
    fun getShareClickListener() = articleShareClickListener
    /**
     * Text is used when there is no image URL or when logo images are turned off. The image path
     * is taken only when both conditions allow it.
     */
    private fun bindBranding(item: TBRecommendationItem, brandingImgUrl: String?) {
        if (TextUtils.isEmpty(brandingImgUrl) || !showBrandingImage) {
            bindBrandingText(item)
        } else {
            bindBrandingImage(brandingImgUrl)
        }
    }

    /**
     * A non-empty `thumbnailUrl` from the section item is loaded as given. Otherwise the URL is
     * chosen by the item's size helper, which is passed height first, then width. Picasso loads
     * the image asynchronously and shows the placeholder until it arrives.
     */
    private fun bindThumbnail(item: TBRecommendationItem, thumbnailUrl: String?) {
        itemArticleSectionSmallImageRightBinding.articleImageContainer.radius = 10f
        itemArticleSectionSmallImageRightBinding.articleImageContainer.elevation = 0f
        val thumbWidth =
            context.resources.getDimension(R.dimen.width_feed_article_small_thumbnail).toInt()
        val thumbHeight =
            (context.resources.getDimension(R.dimen.height_feed_article_small_thumbnail)).toInt()
        val thumbnail = item.getThumbnailView(context, thumbWidth, thumbHeight)
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            val thumbnailRespectFormatUrl = thumbnailUrl
            val requestCreator: RequestCreator =
                Picasso.get().load(thumbnailRespectFormatUrl)
            requestCreator.placeholder(R.drawable.image_placeholder)
            requestCreator.into(thumbnail)
        } else {
            val thumbnailRespectFormatUrl =
                FeedItemBuilder.getThumbnailUrlForSize(item, thumbHeight, thumbWidth)
            val requestCreator: RequestCreator =
                Picasso.get().load(thumbnailRespectFormatUrl)
            requestCreator.placeholder(R.drawable.image_placeholder)
            requestCreator.into(thumbnail)
        }
        thumbnail.id = R.id.article_img
        thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        // A view can have only one parent, and `addView` throws if the thumbnail is still attached
        // to an earlier container.
        if (thumbnail.parent != null) {
            (thumbnail.parent as ViewGroup).removeView(thumbnail)
        }
        // With the thumbnail and its container non-clickable, taps on them fall through to the
        // item view's click listener set in `bind`.
        thumbnail.isClickable = false
        thumbnail.isFocusable = false
        itemArticleSectionSmallImageRightBinding.articleImageContainer.isClickable = false
        itemArticleSectionSmallImageRightBinding.articleImageContainer.isFocusable = false
        itemArticleSectionSmallImageRightBinding.articleImageContainer.addView(thumbnail)
    }

    private fun bindClickListener(article: Article) {
        // Only the share button gets the share listener, and the provider lambda is called on
        // each tap so the current listener is used.
        itemArticleSectionSmallImageRightBinding.shareBtnIv.setOnClickListener {
            getShareClickListener().invoke().onArticleClick(article, adapterPosition, sectionPosition)
        }
    }

    /**
     * When `isDisplayItemTime` is false, the time view is hidden, so a recycled card never shows
     * an earlier item's time.
     */
    private fun bindDate(item: TBRecommendationItem) {
        if (feedConfig.isDisplayItemTime) {
            // String templating turns a missing "created" entry into the text "null" rather than a
            // Kotlin null. That text is then parsed against the pattern below.
            val dateStr = "${item.extraDataMap["created"]}"
            val formattedDate: String =
                DateTimeUtils.getRelativeTime(context, dateStr, "EEE, dd MMM yyyy HH:mm:ss z")
            itemArticleSectionSmallImageRightBinding.timeTv.setTextColor(context.getColor(R.color.card_view_text_color))
            itemArticleSectionSmallImageRightBinding.timeTv.text = formattedDate
            itemArticleSectionSmallImageRightBinding.timeTv.visibility = View.VISIBLE
        } else {
            itemArticleSectionSmallImageRightBinding.timeTv.visibility = View.GONE
        }
    }

    /**
     * The title view comes from the recommendation item itself. It is styled here and then moved
     * into `titleShortContainer`, which `bind` has already emptied.
     */
    private fun bindTitle(item: TBRecommendationItem) {
        val titleTextColor: Int = context.getColor(R.color.card_view_tittle_text_color)

        val view = item.getTitleView(context)
        view.id = R.id.article_title
        view.maxLines = 3
        view.gravity = Gravity.LEFT
        view.ellipsize = TextUtils.TruncateAt.END
        // The text appearance is applied before the color and font, because a style can set its
        // own color and typeface. The later calls then override what the style sets.
        view.setTextAppearance(R.style.TitleText_Normal)
        view.setTextColor(titleTextColor)

        view.setTypeface(ResourcesCompat.getFont(context, R.font.lora_regular))

        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }

        view.isClickable = false
        view.isFocusable = false
        itemArticleSectionSmallImageRightBinding.titleShortContainer.isClickable = false
        itemArticleSectionSmallImageRightBinding.titleShortContainer.isFocusable = false

        itemArticleSectionSmallImageRightBinding.titleShortContainer.addView(view)
    }

    /**
     * Nothing is added when the URL is empty. This container is not cleared here, so the helper
     * relies on `bind` having emptied it first.
     */
    private fun bindBrandingImage(brandingImgUrl: String?) {
        if (!TextUtils.isEmpty(brandingImgUrl)) {

            val brandingImage = ImageView(context)
            brandingImage.id = R.id.branding_image
            brandingImage.visibility = View.VISIBLE

            val brandingImageRespectFormatUrl = brandingImgUrl
            val requestCreator: RequestCreator =
                Picasso.get().load(brandingImageRespectFormatUrl)
            requestCreator.placeholder(R.drawable.image_placeholder)
            requestCreator.into(brandingImage)
            if (brandingImage.parent != null) {
                (brandingImage.parent as ViewGroup).removeView(brandingImage)
            }

            itemArticleSectionSmallImageRightBinding.brandingLabelContainer.addView(brandingImage)
        }
    }

    /**
     * `getBrandingView` may return null. In that case the container is left empty and no branding
     * text is shown.
     */
    private fun bindBrandingText(item: TBRecommendationItem) {
        val brandingTextColor: Int = context.getColor(R.color.branding_text_color)

        val brandingTextView = item.getBrandingView(context)
        brandingTextView?.id = R.id.branding_tv
        brandingTextView?.gravity = Gravity.LEFT
        brandingTextView?.maxLines = 1
        brandingTextView?.ellipsize = TextUtils.TruncateAt.END
        brandingTextView?.setTextColor(brandingTextColor)
        brandingTextView?.setTextAppearance(R.style.BrandingTextStyle)

        brandingTextView?.parent?.let {
            (it as ViewGroup).removeView(brandingTextView)
        }

        // This clears any leftover views, so only the new branding text remains in the container.
        itemArticleSectionSmallImageRightBinding.brandingLabelContainer.removeAllViews()
        brandingTextView?.let {
            itemArticleSectionSmallImageRightBinding.brandingLabelContainer.addView(it)
        }
    }

    /**
     * The views are added at bind time, so each bind first empties all three containers. Without
     * this, a recycled holder would stack the new title, thumbnail and branding next to the
     * previous item's views.
     */
    override fun bind(data: Any) {
        itemArticleSectionSmallImageRightBinding = originalBinding
        itemArticleSectionSmallImageRightBinding.titleShortContainer.removeAllViews()
        itemArticleSectionSmallImageRightBinding.articleImageContainer.removeAllViews()
        itemArticleSectionSmallImageRightBinding.brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)
        val sectionSingleArticle = (data as SectionArticleSingleItem)
        val article = sectionSingleArticle.recommendationItem
        val thumbnailUrl = sectionSingleArticle.thumbnailUrl
        val brandingImgUrl = sectionSingleArticle.brandingImageUrl
        itemArticleSectionSmallImageRightBinding.articleContainer.setCardBackgroundColor(context.getColor(R.color.card_view_background_color))
        itemArticleSectionSmallImageRightBinding.articleContainer.elevation = 0f
        // The first item in the adapter is tagged as the large card
        if(adapterPosition == 0){
            // Any existing size suffix is removed before one is appended, so repeated binds do not
            // pile up suffixes. For example, "news small" becomes "news" and then "news large" at
            // position 0.
            sectionSingleArticle.cardType = sectionSingleArticle.cardType?.removeSuffix(" large")?.removeSuffix(" small") + " large"
        }else{
            sectionSingleArticle.cardType = sectionSingleArticle.cardType?.removeSuffix(" large")?.removeSuffix(" small") + " small"
        }

        bindTitle(article)

        bindThumbnail(article, thumbnailUrl)

        bindBranding(article, brandingImgUrl)

        bindDate(article)

        bindClickListener(sectionSingleArticle)
        // Set after the helpers have made the child views non-clickable. On a tap, the item's own
        // click handling runs first, then the app listener, which receives the section item, its
        // position, `false` and the section index.
        itemView.setOnClickListener {
            article.handleClick(context)
            getClickListener().onArticleClick(
                sectionSingleArticle,
                adapterPosition,
                false,
                sectionPosition
            )
        }

    }

    /**
     * Empties the title and thumbnail containers and drops the card click listener. Like the
     * helpers, it needs the binding field that `bind` assigns.
     */
    override fun recycle() {
        itemArticleSectionSmallImageRightBinding.titleShortContainer.removeAllViews()
        itemArticleSectionSmallImageRightBinding.articleImageContainer.removeAllViews()
        itemView.setOnClickListener(null)
    }
}
