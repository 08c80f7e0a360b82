/*
 * Shows a video item whose VideoItemView, title view and optional branding view are held by the
 * SectionArticleSingleItem rather than created here. On bind, the holder clears its three
 * containers, moves those views out of any earlier parent, rebuilds the video view and adds
 * everything into its own containers. recycle destroys the video view and detaches it again. A tap
 * runs the item's action, then reports the click through articleClickListener with the holder's
 * adapter position.
 */
package news.readerapp.view.main.view.category.view.recommendation.viewholder

import android.view.View
import android.view.ViewGroup
import news.readerapp.binding.ItemVideoPlayerBinding
import news.readerapp.view.main.view.category.model.SectionArticleSingleItem
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

/**
 * A video view holder
 */
class VideoHolder(
    private val binding: ItemVideoPlayerBinding,
    parent: ViewGroup,
    private val articleClickListener: CategoryAdapter.ArticleClickListener
) :
    BaseViewHolder(binding, parent) {

    private lateinit var videoView: VideoItemView

    override fun bind(data: Any) {
        val articleData = data as SectionArticleSingleItem

        // Throws if the item carries no video view, so bind requires a SectionArticleSingleItem
        // with videoView set.
        videoView = articleData.videoView!!

        // Click handling is off while the views are swapped, and it is restored at the end for the
        // new item.
        itemView.setOnClickListener(null)

        // The containers are emptied because a recycled holder may still hold another item's
        // views.
        binding.videoContentContainer.removeAllViews()
        binding.videoTitleContainer.removeAllViews()
        binding.brandingContainer.removeAllViews()
        binding.brandingContainer.isFocusable = false
        binding.brandingContainer.isClickable = false
        binding.videoTitleContainer.isFocusable = false
        binding.videoTitleContainer.isClickable = false
        binding.cardViewContainer.elevation = 0F

        val title = videoView.videoTitleView
        val branding = videoView.getBrandingView(articleData.sponsorText)

        // Android rejects adding a view that already has a parent, so each shared view is detached
        // from wherever it was last shown before it is added here.
        branding?.detachFromParent()
        title.detachFromParent()
        videoView.detachFromParent()
        videoView.rebuildView(context)
        binding.videoContentContainer.addView(videoView)
        binding.videoTitleContainer.addView(title)
        branding?.run {
            binding.brandingContainer.addView(this)
        }

        itemView.setOnClickListener { onVideoItemClick(articleData, it) }
    }

    override fun recycle() {
        // Relies on bind having run first, because videoView is lateinit.
        videoView.destroyView()
        videoView.detachFromParent()
    }

    private fun onVideoItemClick(articleData: SectionArticleSingleItem, view: View) {
        articleData.action.handleClick(context)

        articleClickListener.onArticleClick(
            articleData,
            bindingAdapterPosition,
            false,
            0
        )
    }

    /**
     * Does nothing when the receiver is null or its parent is not a ViewGroup.
     */
    private fun View?.detachFromParent() {
        if (this == null)
            return

        val parent = this.parent as? ViewGroup ?: return
        parent.removeView(this)
    }
}
