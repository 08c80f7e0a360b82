/*
 * Binds a PreviewPage into the preview-page list item. It can show a hero image loaded with
 * Picasso, ad views from relatedPages, a branding image or the source text, the title, the body
 * text or a shimmer placeholder, and the relative publish time. Sticky pages get a bottom bar with
 * a share button, a bottom time and a click on the whole card. Other pages show the full-article
 * button and the top time. bind records the page in boundPage and installs a Releasable callback
 * on it, so text and bottom time can be filled in later. Clicks go to the
 * PreviewPageClickListener, or to the ArticleClickListener returned by the supplied function.
 */
package news.readerapp.view.main.view.category.view.holder

import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.newsplace.app.R
import com.squareup.picasso.Picasso

import news.readerapp.binding.ItemPreviewPageBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.view.main.view.category.model.AdItem
import news.readerapp.view.main.view.category.model.PreviewPage
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.CategoryFragment
import news.readerapp.view.main.view.category.view.ads.AdSlotView
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.feed2.FeedItemBuilder
import timber.log.Timber

class PreviewPageViewHolder : BaseViewHolder {

    /**
     * Fixed once per holder; the branding image is used only when this is true and the page's
     * referrer is non-empty.
     */
    private val hasSecondaryImage: Boolean
    private lateinit var itemPreviewPageBinding: ItemPreviewPageBinding
    private lateinit var previewItemClickListener: CategoryAdapter.PreviewPageClickListener
    private lateinit var dfpEventListener: AdSlotView.DfpEventListener
    private val feedConfig: FeedConfig
    /**
     * A function rather than a listener, invoked at click time to obtain the current
     * ArticleClickListener.
     */
    private lateinit var articleShareClickListener: () -> CategoryFragment.ArticleClickListener
    /**
     * Replaced on every bind; the Releasable callback compares against it by identity to skip
     * pages the holder no longer shows.
     */
    private var boundPage: PreviewPage? = null

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        feedConfig: FeedConfig
    ) : super(binding, parent) {
        this.feedConfig = feedConfig
        hasSecondaryImage = isBrandingImageEnabled()
        context.resources.getDimension(R.dimen.height_feed_article_small_thumbnail)
        context.resources.getDimension(R.dimen.width_feed_article_small_thumbnail)
    }

    /**
     * Only this constructor sets the listeners and the binding, so holders that bind must be built
     * through it.
     */
    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        feedConfig: FeedConfig,
        previewItemClickListener: CategoryAdapter.PreviewPageClickListener,
        articleShareClickListener: () -> CategoryFragment.ArticleClickListener,
        dfpEventListener: AdSlotView.DfpEventListener
    ) : this(binding, parent, feedConfig) {
        this.articleShareClickListener = articleShareClickListener
        this.previewItemClickListener = previewItemClickListener
        this.dfpEventListener = dfpEventListener
        // The binding must be an ItemPreviewPageBinding, or this cast throws ClassCastException.
        itemPreviewPageBinding = binding as ItemPreviewPageBinding
    }


    override fun bind(data: Any) {
        val previewPage = data as PreviewPage
        boundPage = previewPage
        if (previewPage.isPreviewOverride) {
            itemPreviewPageBinding.articleImageContainer.visibility = View.VISIBLE
            var imgUrl = previewPage.getThumbnail()

            // Only URLs from that image host are rewritten. The height comes from the dimension in
            // pixels and the width is the screen width in pixels; all other URLs load as given.
            if (imgUrl.contains("images.cyratra.com")) {
                // request an image resized to the large item height and the screen width
                val desiredHeight = context.resources.getDimension(R.dimen.large_item_image_height).toInt()
                val desiredWidth = context.resources.displayMetrics.widthPixels
                imgUrl = FeedItemBuilder.resizeImageUrl(previewPage.getThumbnail(), desiredHeight, desiredWidth)
            }
            // An exception while starting the load is logged at debug level, and the rest of the
            // card still binds.
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    Picasso.get()
                        .load(imgUrl)
                        .placeholder(R.drawable.image_placeholder)
                        .into(itemPreviewPageBinding.articleImage)
                }
            } catch (e: Exception) {
                Timber.tag("PreviewPageViewHolder").d("bind: couldn't load a preview page image ${e.message}")
            }
        } else {
            itemPreviewPageBinding.articleImageContainer.visibility = View.GONE
        }
        addAdViews(previewPage.relatedPages)

        // Both conditions must hold for the image; otherwise sourceDisplay is shown as text, and
        // the opposite view is hidden either way.
        if (!TextUtils.isEmpty(previewPage.referrer) && hasSecondaryImage) {
            Picasso.get()
                .load(previewPage.referrer)
                .into(itemPreviewPageBinding.brandingImage)
            itemPreviewPageBinding.brandingImage.visibility = View.VISIBLE
            itemPreviewPageBinding.brandingText.visibility = View.GONE
        } else {
            itemPreviewPageBinding.brandingText.text = previewPage.sourceDisplay
            itemPreviewPageBinding.brandingText.visibility = View.VISIBLE
            itemPreviewPageBinding.brandingImage.visibility = View.GONE
        }
        if (previewPage.isSticky) {
            itemPreviewPageBinding.bottomContainer.visibility = View.VISIBLE
            bindPreviewOptions(previewPage)
        } else {
            itemPreviewPageBinding.bottomContainer.visibility = View.GONE
            itemPreviewPageBinding.fullArticleButton.visibility = View.VISIBLE
            // publishedAt is parsed as epoch milliseconds; non-numeric text throws
            // NumberFormatException, which is caught and logged. When publishedAt is empty,
            // neither branch runs and timeText keeps the state from its previous bind.
            try {
                if (!TextUtils.isEmpty(previewPage.publishedAt)) {
                    if (feedConfig.isDisplayItemTime) {
                        itemPreviewPageBinding.timeText.text =
                            DateUtils.getRelativeTimeSpanString(previewPage.publishedAt.toLong())
                        itemPreviewPageBinding.timeText.visibility = View.VISIBLE
                    } else
                        itemPreviewPageBinding.timeText.visibility = View.GONE
                }
            } catch (e: Exception) {
                Timber.e(e, "Unable to build time for this preview page")
            }
            // Hidden here; the Releasable callback may later show it through bindPublishedTime.
            itemPreviewPageBinding.bottomTimeText.visibility = View.GONE
        }
        // Without text, the shimmer runs until a later bindArticleText call stops it.
        if (!TextUtils.isEmpty(previewPage.text)) {
            bindArticleText(previewPage)
        } else {
            itemPreviewPageBinding.articleContent.visibility = View.GONE
            itemPreviewPageBinding.articleContentShimmer.visibility = View.VISIBLE
            itemPreviewPageBinding.articleContentShimmer.startShimmer()
        }

        itemPreviewPageBinding.articleTitle.text = previewPage.title
        itemPreviewPageBinding.fullArticleButton.setOnClickListener { view: View ->
            onPreviewClicked(
                previewPage,
                view
            )
        }
        // This callback is stored on the page so text and bottom time can be bound later, after
        // the content arrives. It only writes into this holder while the holder still shows this
        // page.
        previewPage.releasable = PreviewPage.Releasable {
            // Uses reference identity, so a holder rebound to a different page object ignores this
            // callback even if the two pages are equal.
            if (boundPage === previewPage) bindPublishedTime(previewPage)
        }
    }

    private fun bindArticleText(page: PreviewPage) {
        itemPreviewPageBinding.articleContent.visibility = View.VISIBLE
        // Text of 300 characters or fewer is shown whole; longer text goes through truncateText.
        if (page.text.length > 300) {
            itemPreviewPageBinding.articleContent.text = truncateText(page.text)
        } else {
            itemPreviewPageBinding.articleContent.text = page.text
        }
        itemPreviewPageBinding.articleContentShimmer.stopShimmer()
        itemPreviewPageBinding.articleContentShimmer.visibility = View.GONE
    }

    private fun truncateText(text: String?): String {
        // A 450-character text keeps its first 297 characters, trimmed, plus "...", so the result
        // is at most 300 characters.
        return "${text?.substring(0, 297)?.trim()}..."
    }

    /**
     * Reached through the page's Releasable callback. It shows the body text if it has arrived,
     * then sets the bottom time with the same parsing and empty-value rules as bind.
     */
    private fun bindPublishedTime(previewPage: PreviewPage) {
        if (!TextUtils.isEmpty(previewPage.text)) {
            bindArticleText(previewPage)
        }
        try {
            if (!TextUtils.isEmpty(previewPage.publishedAt)) {
                if (feedConfig.isDisplayItemTime) {
                    itemPreviewPageBinding.bottomTimeText.text =
                        DateUtils.getRelativeTimeSpanString(previewPage.publishedAt.toLong())
                    itemPreviewPageBinding.bottomTimeText.visibility = View.VISIBLE
                } else itemPreviewPageBinding.bottomTimeText.visibility = View.GONE
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to build time for this preview page")
        }
    }

    /**
     * For sticky pages, the share button takes the place of the full-article button.
     */
    private fun bindPreviewOptions(previewPage: PreviewPage) {
        itemPreviewPageBinding.fullArticleButton.visibility = View.GONE
        itemPreviewPageBinding.shareButton.visibility = View.VISIBLE
        itemPreviewPageBinding.shareButton.setOnClickListener { onShareClicked(previewPage, it) }
        try {
            if (!TextUtils.isEmpty(previewPage.publishedAt)) {
                if (feedConfig.isDisplayItemTime) {
                    itemPreviewPageBinding.bottomTimeText.text =
                        DateUtils.getRelativeTimeSpanString(previewPage.publishedAt.toLong())
                    itemPreviewPageBinding.bottomTimeText.visibility = View.VISIBLE
                } else {
                    itemPreviewPageBinding.bottomTimeText.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to build time for this preview page")
        }
        // A tap anywhere on the card goes to the same preview listener as the full-article button.
        itemPreviewPageBinding.rootLayout.setOnClickListener { it: View -> onOpenClicked(previewPage, it) }
    }

    private fun addAdViews(adItems: List<AdItem>) {
        // Cleared first so ad views from the previously bound page are not left in the container.
        itemPreviewPageBinding.adsContainer.removeAllViews()

        val adsContainer = itemPreviewPageBinding.adsContainer
        adItems.forEach { adsItem ->
            val adView = adsItem.newsplaceGoogleAdView
            if (adView != null) {
                adView.setOnAdDfpEventListener(dfpEventListener)
            }
            // A view that still has a parent makes addView throw IllegalStateException, so the ad
            // view is detached from any container that holds it first.
            detachFromParent(adView)
            // A null ad view is skipped.
            if (adView != null) adsContainer.addView(adView)
        }


    }

    private fun detachFromParent(view: View?) {
        if (view == null) {
            return
        }
        val parent = view.parent as? ViewGroup
        parent?.removeView(view)
    }

    override fun recycle() {
        // Releases the lambdas that capture the bound PreviewPage.
        itemPreviewPageBinding.fullArticleButton.setOnClickListener(null)
        itemPreviewPageBinding.rootLayout.setOnClickListener(null)
    }

    private fun onShareClicked(page: PreviewPage, view: View) {
        // The provider is invoked on each click, so the listener current at that moment receives
        // the event.
        articleShareClickListener.invoke()
            .onArticleClick(page, adapterPosition, 0)
    }

    private fun onPreviewClicked(page: PreviewPage, view: View) {
        previewItemClickListener.onPreviewPageClick(page, adapterPosition)
    }

    private fun onOpenClicked(page: PreviewPage, view: View) {
        previewItemClickListener.onPreviewPageClick(page, adapterPosition)
    }
}
