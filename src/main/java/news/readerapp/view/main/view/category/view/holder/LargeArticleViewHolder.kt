/*
 * Fills a reused large-card holder from a LargeArticle. bind clears the containers and the click
 * listener, sets the card color and adds title, thumbnail and branding views obtained from the
 * recommendation item, then shows or hides the time. Colors and fonts come from the style config's
 * color theme, with app resources as fallbacks. Listeners are reached through functions called at
 * tap time, and recycle undoes the added views and listeners.
 */
package news.readerapp.view.main.view.category.view.holder

import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.cyratra.android.api.TBRecommendationItem
import com.newsplace.app.R
import com.squareup.picasso.Picasso
import news.readerapp.binding.ItemArticleLargeBinding
import news.readerapp.data.config.model.CardStyleConfig
import news.readerapp.data.config.model.ColorTheme
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.view.main.view.category.model.LargeArticle
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.CategoryFragment
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.feed2.FeedItemBuilder

/**
 * View holder for a large editorial article card: full-width thumbnail, title, branding, time and
 * a share button. A tap opens the item and tells the adapter's listener; the share button tells
 * the share listener.
 */
class LargeArticleViewHolder(
    private val binding: ItemArticleLargeBinding,
    parent: ViewGroup,
    private val feedConfig: FeedConfig,
    private val layoutConfig: CardStyleConfig,
    private val articleShareClickListener: () -> CategoryFragment.ArticleClickListener,
    private val articleClickListener: () -> CategoryAdapter.ArticleClickListener
) : BaseViewHolder(binding, parent) {

    /**
     * Resolved once per holder from the style config, so a theme change reaches only holders
     * created afterwards.
     */
    private val colorScheme: ColorTheme = getColorScheme(layoutConfig.colorScheme)

    override fun bind(data: Any) {
        // Holders are reused, so the previous item's views are removed before this item's views
        // are added.
        binding.articleImageContainer.removeAllViews()
        binding.titleContainer.removeAllViews()
        binding.brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)

        val article = data as LargeArticle
        val item = article.item
        binding.itemArticleContainer.setCardBackgroundColor(
            resolveColor(colorScheme.itemBackgroundColor, context.getColor(R.color.card_view_background_color))
        )
        bindTitle(item)
        bindThumbnail(item, article.thumbnailUrl)
        bindBranding(item)
        bindTime(item)
        binding.shareBtnIv.setOnClickListener {
            // bindingAdapterPosition is read at tap time, so it gives the card's position then,
            // not at bind.
            articleShareClickListener().onArticleClick(article, bindingAdapterPosition, 0)
        }
        itemView.setOnClickListener {
            // The item handles its own click first; the listener is told afterwards, with the
            // article and its position.
            item.handleClick(context)
            articleClickListener().onArticleClick(article, bindingAdapterPosition, false, 0)
        }
    }

    override fun recycle() {
        binding.articleImageContainer.removeAllViews()
        binding.titleContainer.removeAllViews()
        binding.brandingLabelContainer.removeAllViews()
        itemView.setOnClickListener(null)
        binding.shareBtnIv.setOnClickListener(null)
    }

    private fun bindTitle(item: TBRecommendationItem) {
        val title = item.getTitleView(context)
        title.id = R.id.article_title
        title.maxLines = 3
        title.ellipsize = TextUtils.TruncateAt.END
        title.gravity = Gravity.LEFT
        title.setTextColor(resolveColor(colorScheme.titleTextColor, context.getColor(R.color.card_view_tittle_text_color)))
        // A null typeface from the config falls back to the bundled regular font.
        title.typeface = resolveTypeface(layoutConfig.titleFontFamily, layoutConfig.titleFontStyle)
            ?: ResourcesCompat.getFont(context, R.font.lora_regular)
        // Not clickable or focusable, so taps reach the card's click listener instead of stopping
        // at the title.
        title.isClickable = false
        title.isFocusable = false
        (title.parent as? ViewGroup)?.removeView(title)
        // The item may hand back a view still attached to another card, which is why it is
        // detached just above before being added here.
        binding.titleContainer.addView(title)
    }

    private fun bindThumbnail(item: TBRecommendationItem, thumbnailUrl: String?) {
        binding.articleImageContainer.radius = layoutConfig.imageCornerRadius
        // The system screen width in pixels and the large-image height dimension size both the
        // view and the thumbnail URL chosen below.
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = context.resources.getDimension(R.dimen.large_item_image_height).toInt()
        val thumbnail: ImageView = item.getThumbnailView(context, height, width)
        // A card without its own thumbnail URL asks FeedItemBuilder for one sized width by height.
        // If that is empty too, Picasso is not called.
        val url = if (TextUtils.isEmpty(thumbnailUrl)) FeedItemBuilder.getThumbnailUrlForSize(item, width, height) else thumbnailUrl
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).placeholder(R.drawable.image_placeholder).into(thumbnail)
        }
        thumbnail.id = R.id.item_image
        thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbnail.isClickable = false
        thumbnail.isFocusable = false
        (thumbnail.parent as? ViewGroup)?.removeView(thumbnail)
        binding.articleImageContainer.addView(thumbnail)
    }

    private fun bindBranding(item: TBRecommendationItem) {
        // An item without a branding view leaves the container empty, because bind already cleared
        // it.
        val branding = item.getBrandingView(context) ?: return
        branding.id = R.id.branding_tv
        branding.maxLines = 1
        branding.ellipsize = TextUtils.TruncateAt.END
        branding.setTextColor(resolveColor(colorScheme.brandingTextColor, context.getColor(R.color.branding_text_color)))
        (branding.parent as? ViewGroup)?.removeView(branding)
        binding.brandingLabelContainer.addView(branding)
    }

    private fun bindTime(item: TBRecommendationItem) {
        if (feedConfig.isDisplayItemTime) {
            // Passes the item's "created" extra to getTimeBetween, along with a pattern of day
            // name, day, month name, year, time and zone.
            binding.timeTv.text = DateTimeUtils.getTimeBetween(
                context, item.extraDataMap["created"].toString(), "EEE, dd MMM yyyy HH:mm:ss z")
            binding.timeTv.setTextColor(resolveColor(colorScheme.timeTextColor, context.getColor(R.color.card_view_text_color)))
            binding.timeTv.visibility = View.VISIBLE
        } else {
            binding.timeTv.visibility = View.GONE
        }
    }
}
