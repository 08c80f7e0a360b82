/*
 * Shows a sponsored recommendation as a small feed card, with its image on the left or right
 * depending on which of two generated binding classes is passed in. The secondary constructor
 * stores the style config, color theme and click callbacks, then copies the binding's views into
 * lateinit fields. bind clears those containers and asks the recommendation item for fresh title,
 * thumbnail and branding views, which it styles and inserts. recycle empties the same containers
 * and drops the listeners. bind only works after the secondary constructor has run with one of the
 * two known binding types, because only then are the lateinit fields set.
 */
package news.readerapp.view.main.view.category.view.holder

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding

import com.newsplace.app.R
import com.squareup.picasso.Picasso
import com.cyratra.android.api.TBImageView
import com.cyratra.android.api.TBRecommendationItem

import news.readerapp.binding.ItemArticleSponsoredSmallImageLeftBinding
import news.readerapp.binding.ItemArticleSponsoredSmallImageRightBinding
import news.readerapp.data.config.model.ColorTheme
import news.readerapp.data.config.model.HeadlineStyleConfig
import news.readerapp.view.main.view.category.model.SponsoredSmallArticle
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.feed2.FeedItemBuilder

class SponsoredSmallArticleViewHolder(
    binding: ViewBinding,
    private var maxEms: Int,
    parent: ViewGroup
) : BaseViewHolder(binding, parent, maxEms) {

    private lateinit var sponsoredLabel: TextView
    private lateinit var attributionContainer: LinearLayout
    private lateinit var brandingLabelContainer: ConstraintLayout
    private lateinit var divider: TextView
    private lateinit var titleContainer: FrameLayout
    private lateinit var articleContainer: CardView
    private lateinit var articleImgContainer: CardView

    //Dimensions
    private var thumbnailHeight =
        context.resources.getDimension(R.dimen.height_feed_article_small_thumbnail)
            .toInt()
    private var thumbnailWidth =
        context.resources.getDimension(R.dimen.width_feed_article_small_thumbnail)
            .toInt()

    private lateinit var articleAttributionClickListener: () -> Unit
    private lateinit var layoutConfig : HeadlineStyleConfig
    private lateinit var colorScheme: ColorTheme
    /**
     * The adapter listener is fetched through this function when a click happens, not captured at
     * construction.
     */
    private lateinit var articleClickListener: () -> CategoryAdapter.ArticleClickListener

    constructor(
        binding: ViewBinding,
        maxEms: Int,
        parent: ViewGroup,
        smallSponsoredItemLayout: HeadlineStyleConfig,
        articleAttributionClickListener: () -> Unit,
        articleClickListener: () -> CategoryAdapter.ArticleClickListener
    ) : this(
        binding, maxEms, parent
    ) {
        this.articleAttributionClickListener = articleAttributionClickListener
        this.maxEms = maxEms
        this.layoutConfig = smallSponsoredItemLayout
        // The theme is resolved once here, and every later bind reuses it.
        this.colorScheme = getColorScheme(smallSponsoredItemLayout.colorScheme)
        this.articleClickListener  = articleClickListener

        // There is no else branch, so any other binding type leaves the view fields uninitialized,
        // and bind or recycle would then throw on first access.
        when (binding) {
            is ItemArticleSponsoredSmallImageLeftBinding -> {
                bindViews(binding)
            }

            is ItemArticleSponsoredSmallImageRightBinding -> {
                bindViewsAlt(binding)
            }
        }
    }

    override fun bind(data: Any) {
        // Initial states (remove in all layout types so that there won't be duplicates)
        articleImgContainer.removeAllViews()
        titleContainer.removeAllViews()
        brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)

        // The cast throws ClassCastException for any other model type, so only
        // SponsoredSmallArticle items may be routed to this holder.
        val articleItem = data as SponsoredSmallArticle

        // Extract the required variables from the articleItem
        val dataItem: TBRecommendationItem = articleItem.item
        val thumbnailUrl: String? = articleItem.thumbnailUrl


        val backgroundColour = resolveColor(colorScheme.getItemBackgroundColor(),
        context.getColor(R.color.card_view_background_color))
        articleContainer.setCardBackgroundColor(backgroundColour)
        articleContainer.setElevation(0f)
        bindTitle(dataItem)
        // The order matters because bindThumbnail sets an itemView click listener. A view keeps
        // only one OnClickListener, so the listener set below replaces it, and a tap ends up
        // calling dataItem.handleClick and then the adapter callback.
        bindThumbnail(dataItem, thumbnailUrl)
        bindBranding(dataItem)
        bindColors()

        itemView.setOnClickListener {
            dataItem.handleClick(context)
            // adapterPosition is read at click time, so the position reflects any later moves in
            // the adapter; false and 0 are passed as fixed values.
            articleClickListener.invoke().onArticleClick(articleItem, this.adapterPosition, false, 0)
        }
    }

    override fun recycle() {
        articleImgContainer.removeAllViews()
        titleContainer.removeAllViews()
        brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)
        // bind never clears this listener itself, but bindColors sets it again on every bind.
        attributionContainer.setOnClickListener(null)

    }

    private fun bindColors() {
        val textColor = resolveColor(colorScheme.getAttributionTextColor(),
            context.getColor(R.color.card_view_text_color))
        sponsoredLabel.setTextColor(textColor)
        divider.setTextColor(textColor)
        // Taps on the attribution area go to the constructor's callback, separate from the card's
        // own click handling.
        attributionContainer.setOnClickListener {
            articleAttributionClickListener.invoke()
        }

    }

    private fun bindBranding(item: TBRecommendationItem) {

        // A branding text view is added only when the item's extra data has no "branding_img" key.
        // Otherwise the container stays empty after bind has cleared it.
        if (!item.extraDataMap.containsKey("branding_img")) {
            val brandingColour = resolveColor(colorScheme.getBrandingTextColor(),
                context.getColor(R.color.branding_text_color))

            // getBrandingView may return null, so every setter is safe-called and nothing is added
            // in that case.
            val brandingView = item.getBrandingView(context)
            brandingView?.id = R.id.branding_tv
            brandingView?.gravity = Gravity.LEFT
            brandingView?.maxLines = 1
            brandingView?.ellipsize = TextUtils.TruncateAt.END
            brandingView?.setTextColor(brandingColour)
            brandingView?.maxEms = maxEms
            brandingView?.setTextAppearance(R.style.BrandingTextStyle)

            // Android throws IllegalStateException when adding a view that already has a parent,
            // so a view the item hands back while still attached elsewhere is detached first.
            if (brandingView?.parent != null) {
                (brandingView.parent as ViewGroup).removeView(brandingView)
            }
            brandingView?.let { brandingLabelContainer.addView(it) }
        }
    }

    private fun bindThumbnail(item: TBRecommendationItem, thumbnailUrl: String?) {
        articleImgContainer.radius = layoutConfig.getImageCornerRadius()
        articleImgContainer.elevation = 0f
        articleImgContainer.clipToOutline = true

        val thumbnailView: TBImageView = item.getThumbnailView(context, thumbnailHeight, thumbnailWidth)

        // A non-empty thumbnailUrl is loaded as is. For null or "", a URL sized to thumbnailWidth
        // by thumbnailHeight is derived from the item instead. Either way the placeholder shows
        // until Picasso finishes loading.
        if (!TextUtils.isEmpty(thumbnailUrl)) {

            Picasso.get().load(thumbnailUrl)
                .placeholder(R.drawable.image_placeholder).into(thumbnailView)

        } else {
            val imgUrl = FeedItemBuilder.getThumbnailUrlForSize(item, thumbnailWidth, thumbnailHeight)
            Picasso.get().load(imgUrl)
                .placeholder(R.drawable.image_placeholder).into(thumbnailView)
        }

        thumbnailView.id = R.id.article_img
        thumbnailView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Making the image non-focusable and non-clickable lets taps fall through to the itemView
        // listener.
        thumbnailView.isFocusable = false
        thumbnailView.isClickable = false

        if (thumbnailView.parent != null) {
            (thumbnailView.parent as ViewGroup).removeView(thumbnailView)
        }

        articleImgContainer.addView(thumbnailView)
        articleImgContainer.isClickable = false
        articleImgContainer.isFocusable = false
        itemView.setOnClickListener {
            thumbnailView.handleClick()
        }
    }

    private fun bindTitle(item: TBRecommendationItem) {
        val titleColor = resolveColor(colorScheme.getTitleTextColor(),
            context.getColor(R.color.card_view_tittle_text_color))
        val fontFamily = layoutConfig.getTitleFontFamily()

        val style = layoutConfig.getTitleFontStyle()
        val typeface = resolveTypeface(fontFamily, style)

        val titleView: TextView = item.getTitleView(context)
        titleView.id = R.id.article_title
        // The title is capped at three lines and ends with an ellipsis when cut.
        titleView.maxLines = 3
        titleView.gravity = Gravity.LEFT

        titleView.ellipsize = TextUtils.TruncateAt.END

        // setTextAppearance is applied before the typeface and color so that those two override
        // the style rather than being reset by it.
        titleView.setTextAppearance(R.style.TitleText_Normal)

        // When no typeface can be resolved from the config's family and style, the bundled Lora
        // regular font is used.
        if(typeface != null) {
            titleView.typeface = typeface
        } else {
            titleView.typeface = ResourcesCompat.getFont(context, R.font.lora_regular)
        }

        titleView.setTextColor(titleColor)

        // As with branding, the title view is detached from any earlier parent before being added
        // here.
        if (titleView.parent != null) {
            (titleView.parent as ViewGroup).removeView(titleView)
        }
        titleView.isFocusable = false
        titleView.isClickable = false

        titleContainer.isFocusable = false
        titleContainer.isClickable = false

        titleContainer.addView(titleView)

    }

    /**
     * Both layouts expose views with the same names, so the rest of the class behaves the same
     * whichever side the image is on.
     */
    private fun bindViews(binding: ItemArticleSponsoredSmallImageLeftBinding) {
        this.apply {
            titleContainer = binding.titleContainer
            articleImgContainer = binding.articleImageContainer
            brandingLabelContainer = binding.brandingLabelContainer
            articleContainer = binding.articleContainer
            attributionContainer = binding.attributionContainer
            divider = binding.divider
            sponsoredLabel = binding.sponsoredLabel
        }
    }

    private fun bindViewsAlt(binding: ItemArticleSponsoredSmallImageRightBinding) {
        this.apply {
            titleContainer = binding.titleContainer
            articleImgContainer = binding.articleImageContainer
            brandingLabelContainer = binding.brandingLabelContainer
            articleContainer = binding.articleContainer
            attributionContainer = binding.attributionContainer
            divider = binding.divider
            sponsoredLabel = binding.sponsoredLabel
        }
    }

}
