/*
 * Renders a sponsored recommendation as a large card. The secondary constructor stores the layout
 * style, color theme and two click callbacks. bind casts the row data, clears the three
 * containers, and builds title, thumbnail and branding views obtained from the recommendation item
 * before adding them to those containers. bind, recycle and the helpers read lateinit fields that
 * only the secondary constructor sets. recycle clears the containers and both click listeners, so
 * a reused holder keeps no views from its last item.
 */
package news.readerapp.view.main.view.category.view.holder

import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding
import com.newsplace.app.R
import com.squareup.picasso.Picasso
import com.cyratra.android.api.TBRecommendationItem
import news.readerapp.binding.ItemArticleSponsoredLargeBinding
import news.readerapp.data.config.model.ColorTheme
import news.readerapp.data.config.model.ThumbnailCardStyleConfig
import news.readerapp.view.main.view.category.model.SponsoredLargeArticle
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.feed2.FeedItemBuilder

class SponsoredLargeViewHolder(
        binding: ViewBinding, parent: ViewGroup
) : BaseViewHolder(binding, parent) {

    private lateinit var articleAttributionClickListener: () -> Unit
    /**
     * This holds a provider, not the listener itself; it is invoked on every click, so the
     * listener is looked up at click time rather than fixed at construction.
     */
    private lateinit var articleClickListener: () -> CategoryAdapter.ArticleClickListener
    private lateinit var layoutConfig: ThumbnailCardStyleConfig
    private lateinit var colorScheme: ColorTheme
    private lateinit var itemArticleSponsoredLongBinding: ItemArticleSponsoredLargeBinding

    constructor(
            binding: ViewBinding, parent: ViewGroup,
            largeSponsoredItemLayout: ThumbnailCardStyleConfig,
            articleAttributionClickListener: () -> Unit,
            articleClickListener: () -> CategoryAdapter.ArticleClickListener
    ) : this(binding, parent) {
        this.articleAttributionClickListener = articleAttributionClickListener
        this.articleClickListener = articleClickListener
        layoutConfig = largeSponsoredItemLayout
        colorScheme = getColorScheme(largeSponsoredItemLayout.colorScheme)
        // A binding of any other type throws ClassCastException here. Building the holder through
        // the primary constructor alone leaves all five fields uninitialized.
        itemArticleSponsoredLongBinding = binding as ItemArticleSponsoredLargeBinding
    }


    override fun bind(data: Any) {
        // Without this clearing, a reused holder would stack the new item's views beside the
        // previous item's views in each container.
        itemArticleSponsoredLongBinding.articleImageContainer.removeAllViews()
        itemArticleSponsoredLongBinding.titleContainer.removeAllViews()
        itemArticleSponsoredLongBinding.brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)
        // Any other row type throws ClassCastException.
        val sponsoredLargeArticle: SponsoredLargeArticle = data as SponsoredLargeArticle
        val tbrecommendationItem = sponsoredLargeArticle.item
        val str = sponsoredLargeArticle.thumbnailUrl
        val backgroundColor = resolveColor(colorScheme.itemBackgroundColor, context.getColor(R.color.card_view_background_color))
        itemArticleSponsoredLongBinding.articleContainer.setBackgroundColor(backgroundColor)
        itemArticleSponsoredLongBinding.articleContainer.elevation = 0f
        bindTitle(tbrecommendationItem)
        bindThumbnail(tbrecommendationItem, str)
        addBrandingView(tbrecommendationItem)
        applyColorScheme()
        // On a tap, the recommendation item handles the click first, and then the adapter's
        // listener is told about it.
        itemView.setOnClickListener {
            tbrecommendationItem.handleClick(context)
            // adapterPosition is read when the tap happens, so it reflects the holder's current
            // position rather than the position it had at bind time.
            articleClickListener().onArticleClick(sponsoredLargeArticle, this.adapterPosition, false, 0)
        }
    }

    override fun recycle() {
        itemArticleSponsoredLongBinding.articleImageContainer.removeAllViews()
        itemArticleSponsoredLongBinding.titleContainer.removeAllViews()
        itemArticleSponsoredLongBinding.brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)
        itemArticleSponsoredLongBinding.attributionContainer.setOnClickListener(null)
    }

    private fun applyColorScheme() {
        val attributionColor = resolveColor(colorScheme.attributionTextColor, context.getColor(R.color.card_view_text_color))
        itemArticleSponsoredLongBinding.sponsoredLabel.setTextColor(attributionColor)
        itemArticleSponsoredLongBinding.divider.setTextColor(attributionColor)
        // This listener is replaced on every bind and set to null in recycle.
        itemArticleSponsoredLongBinding.attributionContainer.setOnClickListener { this.articleAttributionClickListener() }
    }

    private fun addBrandingView(tBRecommendationItem: TBRecommendationItem) {
        // A text branding view is added only when the item's extra data lacks a "branding_img"
        // key; otherwise brandingLabelContainer stays empty because bind cleared it.
        if (!tBRecommendationItem.getExtraDataMap().containsKey("branding_img")) {
            val resolveColor = resolveColor(colorScheme.brandingTextColor, context.getColor(R.color.card_view_text_color))
            // This may return null, which is why the following lines use safe calls; in that case
            // nothing is added.
            val brandingView = tBRecommendationItem.getBrandingView(context)
            brandingView?.id = R.id.branding_tv
            brandingView?.maxLines = 1
            brandingView?.maxEms = 8
            brandingView?.gravity = Gravity.LEFT
            brandingView?.ellipsize = TextUtils.TruncateAt.END
            // The color is set after the text appearance, so the theme color overrides any color
            // the style defines.
            brandingView?.setTextAppearance(R.style.BrandingTextStyle)
            brandingView?.setTextColor(resolveColor)
            // Detach from the previous parent before re-adding
            if (brandingView?.parent != null) {
                (brandingView.parent as ViewGroup).removeView(brandingView)
            }
            brandingView?.let { itemArticleSponsoredLongBinding.brandingLabelContainer.addView(it) }
        }
    }

    private fun bindThumbnail(tBRecommendationItem: TBRecommendationItem, str: String?) {
        itemArticleSponsoredLongBinding.articleImageContainer.setRadius(layoutConfig.imageCornerRadius.toFloat())
        itemArticleSponsoredLongBinding.articleImageContainer.elevation = 0f
        // The width comes from the system display metrics and the height from a dimension
        // resource. Both values are used to size the thumbnail view and to pick the fallback image
        // URL.
        val deviceWidth = Resources.getSystem().displayMetrics.widthPixels
        val recommendedHeight = context.resources.getDimension(R.dimen.large_item_image_height).toInt()
        val sponsoredThumbnailView: ImageView = tBRecommendationItem.getThumbnailView(context, recommendedHeight, deviceWidth)
        // A non-empty thumbnailUrl on the article takes priority. If it is null or "", the URL is
        // chosen by FeedItemBuilder for the deviceWidth by recommendedHeight size.
        if (!TextUtils.isEmpty(str)) {
            Picasso.get().load(str).placeholder(R.drawable.image_placeholder).into(sponsoredThumbnailView)
        } else {
            Picasso.get().load(FeedItemBuilder.getThumbnailUrlForSize(tBRecommendationItem, deviceWidth, recommendedHeight)).placeholder(R.drawable.image_placeholder).into(sponsoredThumbnailView)
        }
        sponsoredThumbnailView.id = R.id.item_image
        sponsoredThumbnailView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Non-clickable, non-focusable children do not consume taps, so a tap on the image reaches
        // itemView's click listener.
        sponsoredThumbnailView.isClickable = false
        sponsoredThumbnailView.isFocusable = false
        // The item may return a view that is still attached to another parent, and
        // ViewGroup.addView throws IllegalStateException for a view that already has a parent.
        if (sponsoredThumbnailView.parent != null) {
            (sponsoredThumbnailView.parent as ViewGroup).removeView(sponsoredThumbnailView)
        }
        itemArticleSponsoredLongBinding.articleImageContainer.isClickable = false
        itemArticleSponsoredLongBinding.articleImageContainer.isFocusable = false
        itemArticleSponsoredLongBinding.articleImageContainer.addView(sponsoredThumbnailView)
    }

    private fun bindTitle(tBRecommendationItem: TBRecommendationItem) {
        val titleTextColor = resolveColor(colorScheme.titleTextColor, context.getColor(R.color.card_view_tittle_text_color))
        // A null typeface falls back to the bundled Lora regular font below.
        val titleTypeface: Typeface? = resolveTypeface(layoutConfig.titleFontFamily, layoutConfig.titleFontStyle)
        val articleTitle: TextView = tBRecommendationItem.getTitleView(context)
        articleTitle.id = R.id.article_title
        articleTitle.maxLines = 3
        articleTitle.ellipsize = TextUtils.TruncateAt.END
        // The text appearance is applied before the color and typeface, so the theme color and the
        // chosen font override whatever that style sets.
        articleTitle.setTextAppearance(R.style.LargeText)
        articleTitle.gravity = Gravity.LEFT
        articleTitle.setTextColor(titleTextColor)
        if (titleTypeface != null) {
            articleTitle.typeface = titleTypeface
        } else {
            articleTitle.typeface = ResourcesCompat.getFont(context, R.font.lora_regular)
        }
        articleTitle.isClickable = false
        articleTitle.isFocusable = false
        if (articleTitle.parent != null) {
            (articleTitle.parent as ViewGroup).removeView(articleTitle)
        }
        itemArticleSponsoredLongBinding.titleContainer.isFocusable = false
        itemArticleSponsoredLongBinding.titleContainer.isClickable = false
        itemArticleSponsoredLongBinding.titleContainer.addView(articleTitle)
    }
}
