/*
 * Fills a small article card in a list with a recommendation item's title, thumbnail, branding,
 * time and trending label, for one of two layouts that put the image on the left or the right. The
 * longer constructor keeps the configs and thumbnail size and stores the click listener providers.
 * It then copies the views of whichever binding type it gets into shared fields, so both layouts
 * go through one code path. bind empties the containers, paints the card, runs the title,
 * thumbnail, branding, time and share steps in turn and sets the card click last. recycle detaches
 * the title and thumbnail views and the click handler when the holder is reused.
 */
package news.readerapp.view.main.view.category.view.holder

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding

import com.newsplace.app.R
import com.squareup.picasso.Picasso
import com.cyratra.android.api.TBRecommendationItem

import news.readerapp.binding.ArrowLabelBinding
import news.readerapp.binding.ArticleSmallImageRightBinding
import news.readerapp.binding.ItemArticleSmallImageLeftBinding
import news.readerapp.data.config.model.ArticleStyleConfig
import news.readerapp.data.config.model.ColorTheme
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.view.main.view.category.model.Article
import news.readerapp.view.main.view.category.model.SmallArticle
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.CategoryFragment
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.feed2.FeedItemBuilder

/**
 * View holder for a small Taboola article card, with the thumbnail laid out
 * on the left or on the right depending on the given binding.
 */
class SmallArticleViewHolder : BaseViewHolder {
    /**
     * These lateinit view fields are set only by bindLeftItemViews or bindRightItemViews. The
     * holder must therefore be built through the longer constructor with one of those two binding
     * types before bind or recycle run.
     */
    private lateinit var imageCard: CardView
    private lateinit var titleContainer: FrameLayout
    private lateinit var brandingLabelContainer: FrameLayout
    private lateinit var articleContainer: CardView
    private lateinit var timeTv: TextView
    private lateinit var trendingLabelContainer: LinearLayout
    private lateinit var shareBtnIv: ImageView
    private lateinit var bindingIncludeLabel: ArrowLabelBinding

    private lateinit var feedConfig: FeedConfig
    private lateinit var colorScheme: ColorTheme
    private lateinit var layoutConfig: ArticleStyleConfig
    /**
     * Thumbnail size in pixels, read once from dimension resources; getDimension returns a float,
     * which toInt truncates.
     */
    private var thumbnailHeight: Int = 0
    private var thumbnailWidth: Int = 0

    /**
     * These hold providers, not listeners: each provider is called at click time, so the listener
     * current at that moment gets the event.
     */
    private lateinit var articleShareClickListener: () -> CategoryFragment.ArticleClickListener
    private lateinit var onArticleClickListener: () -> CategoryAdapter.ArticleClickListener


    /**
     * This constructor stores only the configs and the thumbnail size; the listeners and view
     * fields are left for the longer constructor to set.
     */
    constructor(
        binding: ViewBinding,
        feedConfig: FeedConfig,
        viewType: Int,
        parent: ViewGroup,
        layoutConfig: ArticleStyleConfig
    ) : super(binding, parent, viewType) {
        this.feedConfig = feedConfig
        this.colorScheme = getColorScheme(layoutConfig.colorScheme)
        this.layoutConfig = layoutConfig
        this.thumbnailHeight =
            context.resources.getDimension(R.dimen.height_feed_article_small_thumbnail).toInt()
        this.thumbnailWidth =
            context.resources.getDimension(R.dimen.width_feed_article_small_thumbnail).toInt()
    }

    constructor(
        binding: ViewBinding,
        viewType: Int,
        parent: ViewGroup,
        feedConfig: FeedConfig,
        layoutConfig: ArticleStyleConfig,
        articleShareClickListener: () -> CategoryFragment.ArticleClickListener,
        onArticleClickListener: () -> CategoryAdapter.ArticleClickListener
    ) : this(binding, feedConfig, viewType, parent, layoutConfig) {
        this.articleShareClickListener = articleShareClickListener
        this.onArticleClickListener = onArticleClickListener

        // The label binding comes from the same root in either layout; the two layouts differ only
        // in which field supplies the share button.
        if (binding is ItemArticleSmallImageLeftBinding) {
            bindingIncludeLabel = ArrowLabelBinding.bind(binding.root)
            bindLeftItemViews(binding)
        } else if (binding is ArticleSmallImageRightBinding) {
            bindingIncludeLabel = ArrowLabelBinding.bind(binding.root)
            bindRightItemViews(binding)
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike. Either one, or the branding image
     * option being off, leads to the item's text branding.
     */
    private fun bindBranding(item: TBRecommendationItem, brandingImageUrl: String?) {
        if (!TextUtils.isEmpty(brandingImageUrl) && isBrandingImageEnabled()) {
            bindBrandingImage(brandingImageUrl)
        } else {
            bindBrandingView(item)
        }
    }

    private fun bindThumbnail(
        item: TBRecommendationItem,
        thumbnailUrl: String?,
        article: SmallArticle
    ) {
        val radiusInDp = layoutConfig.imageCornerRadius
        imageCard.setRadius(radiusInDp)
        imageCard.setElevation(0f)

        // The label shows only when the article is trending and its label text is non-empty.
        // Otherwise the container is hidden, so a reused card does not keep an old label.
        if (article.isTrending && article.trendingLabel.isNotEmpty()) {
            trendingLabelContainer.visibility = View.VISIBLE
            bindingIncludeLabel.labelTv.text = article.trendingLabel
        } else {
            trendingLabelContainer.visibility = View.GONE
        }

        // The item supplies its own image view sized to the thumbnail dimensions. Picasso loads
        // into it and shows the placeholder until the image arrives.
        val thumbnailView =
            item.getThumbnailView(context, thumbnailHeight, thumbnailWidth)
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Picasso.get().load(thumbnailUrl).placeholder(R.drawable.image_placeholder).into(thumbnailView)
        } else {
            // With no ready URL, one is built from the item for this exact width and height.
            val url = FeedItemBuilder.getThumbnailUrlForSize(item, thumbnailWidth, thumbnailHeight)
            Picasso.get().load(url).placeholder(R.drawable.image_placeholder).into(thumbnailView)
        }

        thumbnailView.id = R.id.article_img
        thumbnailView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The thumbnail and the card are made non-focusable and non-clickable, so taps reach the
        // itemView handler instead.
        thumbnailView.isFocusable = false
        thumbnailView.isClickable = false
        articleContainer.isFocusable = false
        articleContainer.isClickable = false

        // A view returned by the item may still sit in an earlier container. Android will not add
        // a view that already has a parent, so it is detached first.
        if (thumbnailView.parent != null) {
            (thumbnailView.parent as ViewGroup).removeView(thumbnailView)
        }
        imageCard.addView(thumbnailView)

        itemView.setOnClickListener { thumbnailView.handleClick() }
    }

    private fun bindShareButton(item: Article) {
        shareBtnIv.setOnClickListener {
            // adapterPosition is read when the button is tapped, not at bind time, so it gives the
            // holder's position at that moment.
            articleShareClickListener().onArticleClick(item, adapterPosition, 0)
        }
    }

    /**
     * The time shows only when the feed config enables it; otherwise it is hidden, so a reused
     * holder shows no stale time.
     */
    private fun bindTime(item: TBRecommendationItem) {
        if (feedConfig.isDisplayItemTime) {
            // The item's created entry is read as a string and parsed with a pattern of day name,
            // day, month, year, time and zone. A missing entry becomes the text null through
            // toString.
            val date = DateTimeUtils.getTimeBetween(
                context,
                item.extraDataMap["created"].toString(),
                "EEE, dd MMM yyyy HH:mm:ss z"
            )
            val colorCode = resolveColor(
                colorScheme.timeTextColor,
                context.getColor(R.color.card_view_text_color)
            )
            timeTv.setTextColor(colorCode)
            timeTv.text = date
            timeTv.visibility = View.VISIBLE
        } else {
            timeTv.visibility = View.GONE
        }
    }

    private fun bindTitle(item: TBRecommendationItem) {
        val colorCode = resolveColor(
            colorScheme.titleTextColor,
            context.getColor(R.color.card_view_tittle_text_color)
        )
        // If resolveTypeface returns null, the Lora regular font resource is used instead.
        val typeface = resolveTypeface(
            layoutConfig.titleFontFamily,
            layoutConfig.titleFontStyle
        )

        val title: TextView = item.getTitleView(context)
        title.id = R.id.article_title
        title.maxLines = 3
        title.gravity = Gravity.LEFT
        title.ellipsize = TextUtils.TruncateAt.END
        // The text appearance is applied before the color and typeface, so the style's own values
        // cannot replace them.
        title.setTextAppearance(R.style.TitleText_Normal)
        title.setTextColor(colorCode)
        if (typeface != null) {
            title.typeface = typeface
        } else {
            title.typeface = ResourcesCompat.getFont(context, R.font.lora_regular)
        }

        // The title is detached from any old parent before it is added, for the same reason as the
        // thumbnail.
        if (title.parent != null) (title.parent as ViewGroup).removeView(title)
        title.isFocusable = false
        title.isClickable = false
        titleContainer.isFocusable = false
        titleContainer.isClickable = false
        titleContainer.addView(title)
    }

    /**
     * Each call creates a new ImageView and adds it to the branding container, which bind has
     * already emptied.
     */
    private fun bindBrandingImage(brandingImageUrl: String?) {
        if (!TextUtils.isEmpty(brandingImageUrl)) {
            val brandingImage = ImageView(context)
            brandingImage.id = R.id.branding_image
            brandingImage.visibility = View.VISIBLE
            Picasso.get().load(brandingImageUrl).placeholder(R.drawable.image_placeholder).into(brandingImage)

            if (brandingImage.parent != null) (brandingImage.parent as ViewGroup).removeView(
                brandingImage
            )
            brandingLabelContainer.addView(brandingImage)
        }
    }

    private fun bindBrandingView(item: TBRecommendationItem) {
        val colorCode = resolveColor(
            colorScheme.brandingTextColor,
            context.getColor(R.color.branding_text_color)
        )
        // getBrandingView may return null. Every setting below is then skipped and the container
        // is left empty.
        val brandingTextView: TextView? = item.getBrandingView(context)
        brandingTextView?.id = R.id.branding_tv
        brandingTextView?.gravity = Gravity.LEFT
        brandingTextView?.maxLines = 1
        brandingTextView?.ellipsize = TextUtils.TruncateAt.END
        brandingTextView?.setTextColor(colorCode)
        brandingTextView?.setTextAppearance(R.style.BrandingTextStyle)

        if (brandingTextView?.parent != null) (brandingTextView.parent as ViewGroup).removeView(
            brandingTextView
        )
        // The container is emptied before the text view is added, so only one branding view is
        // shown.
        brandingLabelContainer.removeAllViews()
        if (brandingTextView != null) brandingLabelContainer.addView(brandingTextView)
    }

    private fun bindLeftItemViews(binding: ItemArticleSmallImageLeftBinding) {
        titleContainer = binding.titleContainer
        imageCard = binding.imageCard
        brandingLabelContainer = binding.brandingLabelContainer
        articleContainer = binding.articleContainer
        timeTv = binding.timeTv
        trendingLabelContainer = binding.trendingLabelContainer
        shareBtnIv = binding.shareBtnIv
    }

    private fun bindRightItemViews(binding: ArticleSmallImageRightBinding) {
        titleContainer = binding.titleContainer
        imageCard = binding.imageCard
        brandingLabelContainer = binding.brandingLabelContainer
        articleContainer = binding.articleContainer
        timeTv = binding.timeTv
        trendingLabelContainer = binding.trendingLabelContainer
        // The right-image layout names its share button differently, but it fills the same field.
        shareBtnIv = binding.shareButtonRight
    }

    /**
     * data must be a SmallArticle; the cast throws ClassCastException for any other type.
     */
    override fun bind(data: Any) {
        // Views are added on every bind, so the containers are emptied first. Without this, a
        // reused holder would stack the titles, images and branding of earlier items.
        titleContainer.removeAllViews()
        imageCard.removeAllViews()
        brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)

        val item = data as SmallArticle
        val tbRecommendationItem = item.recommendationItem
        val thumbnailUrl = item.thumbnailUrl
        val brandingImageUrl = item.brandingImageUrl

        val colorCode = resolveColor(
            colorScheme.itemBackgroundColor,
            context.getColor(R.color.card_view_background_color)
        )
        articleContainer.setCardBackgroundColor(colorCode)
        articleContainer.setElevation(0F)

        bindTitle(tbRecommendationItem)
        bindThumbnail(tbRecommendationItem, thumbnailUrl, item)
        bindBranding(tbRecommendationItem, brandingImageUrl)
        bindTime(tbRecommendationItem)
        bindShareButton(item)

        // A tap on the card first lets the recommendation item handle the click. It then tells the
        // adapter's listener, passing the item, its current position, false and 0.
        itemView.setOnClickListener {
            tbRecommendationItem.handleClick(context)
            onArticleClickListener()
                .onArticleClick(item, adapterPosition, false, 0)
        }
    }

    /**
     * Detaches the title and thumbnail views and drops the click handler, so the views owned by
     * the item are released from this holder when it is recycled.
     */
    override fun recycle() {
        titleContainer.removeAllViews()
        imageCard.removeAllViews()
        itemView.setOnClickListener(null)
    }
}
