/*
 * Places a prepared ad view from an AdItem into a recycled card and collapses that card if the ad
 * later fails to load. bind resets the card's layout and visibility, detaches the ad view from any
 * earlier parent, and adds it to the card. It then hooks up the failure callback and the DFP event
 * listener. recycle empties the card so the ad view can be moved to another holder.
 */
package news.readerapp.view.main.view.category.view.viewholder

import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import news.readerapp.binding.ItemEmptyCardBinding
import news.readerapp.view.main.view.category.model.AdItem
import news.readerapp.view.main.view.category.view.ads.AdSlotView

class AdViewHolder : BaseViewHolder {

    private val binding: ViewBinding

    constructor(binding: ViewBinding, parent: ViewGroup) : super(binding, parent) {
        this.binding = binding
    }

    /**
     * Only the three-argument constructor sets this. bind reads it whenever the item has an ad
     * view, so holders for such items need that constructor.
     */
    private lateinit var adDfpEventListener: AdSlotView.DfpEventListener

    constructor(binding: ViewBinding, parent: ViewGroup, dfpAdImpressionListener: AdSlotView.DfpEventListener) : this(binding, parent) {
        this.adDfpEventListener = dfpAdImpressionListener
    }

    private var adCardView: CardView? = null
    private lateinit var bindingItemEmptyCardBinding: ItemEmptyCardBinding

    // Collapses the card when its ad fails to load
    private fun hideCard() {
        // Reuses the card's margin params when present and shrinks them to zero size; otherwise it
        // builds new zero-size params. Margins are cleared too, so the hidden card leaves no gap.
        var marginLayoutParams: ViewGroup.MarginLayoutParams? = adCardView?.layoutParams as ViewGroup.MarginLayoutParams?
        if (marginLayoutParams == null) {
            marginLayoutParams = ViewGroup.MarginLayoutParams(0, 0)
        } else {
            marginLayoutParams.height = 0
            marginLayoutParams.width = 0
        }
        marginLayoutParams.setMargins(0, 0, 0, 0)
        adCardView?.setLayoutParams(marginLayoutParams)
        adCardView?.setVisibility(View.GONE)
        adCardView?.invalidate()
    }

    private fun removeFromParent(view: View?) {
        if (null == view) {
            return
        }
        val parent: ViewGroup = (view?.parent as? ViewGroup) ?: return
        parent.removeView(view)
    }

    override fun bind(data: Any) {
        bindingItemEmptyCardBinding = binding as ItemEmptyCardBinding
        val adItem: AdItem = data as AdItem
        val adView: AdSlotView? = adItem.getAdView()
        ItemEmptyCardBinding.bind(bindingItemEmptyCardBinding.root)
        adCardView = bindingItemEmptyCardBinding.card
        adCardView?.elevation = 0f
        // Resets the margins and the visibility that hideCard may have changed on a recycled holder. There is a 10dp
        // bottom gap, for example 30px at density 3.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, 0, DpUtils.dpToPixelsCompat(10, context))
        adCardView?.setLayoutParams(lp)
        adCardView?.setVisibility(View.VISIBLE)
        // Clears whatever ad this card showed before, so only the current item's view is added.
        adCardView?.removeAllViews()
        adView?.let {
            // A view can have only one parent, so addView would throw if the ad view were still
            // inside another holder's card.
            removeFromParent(adView)
            adCardView?.addView(adView)
            adView.setOnAdFailedToLoadInternalCallback(object : AdSlotView.FailedCallback {
                override fun onFailed() {
                    hideCard()
                }
            })
            adView.setOnAdDfpEventListener(adDfpEventListener)
        }
    }

    override fun recycle() {
        adCardView?.removeAllViews()
    }
}
