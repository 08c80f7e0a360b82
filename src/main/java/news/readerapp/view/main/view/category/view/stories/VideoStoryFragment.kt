/*
 * Shows one video of a video story inside its parent StoryVideoFragment, borrowing that parent's
 * progress listener, mute icon and watch-more listener. In onViewCreated it looks up the story in
 * MainActivity.sharedState by story position. If the story is found, it takes the prebuilt
 * VideoItemView at the sub position and moves its title and branding label into this fragment's
 * containers; the video itself is placed when the view reports an orientation. Resume and pause
 * are forwarded to the video view's visibility callback, and onDestroyView detaches everything and
 * drops the references.
 */
package news.readerapp.view.main.view.category.view.stories

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.newsplace.app.R
import com.squareup.picasso.Picasso
import com.cyratra.android.api.TBTextView
import news.readerapp.ReaderApplication
import news.readerapp.binding.StoriesVideoBinding
import news.readerapp.data.config.model.AppConfig
import news.readerapp.view.main.view.MainActivity
import news.readerapp.view.main.view.category.model.StoryVideoArticle
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView

class VideoStoryFragment : BaseStoryFragment() {

    /**
     * Throws if read outside the span from onCreateView to onDestroyView, when sbinding is null.
     */
    private val binding get() = sbinding!!

    private var sbinding: StoriesVideoBinding? = null

    private var videoItemView: VideoItemView? = null

    private var progressTV: StoryVideoFragment.StoryProgressListener? = null

    private var storyFragmentVisibleCallBack: VideoItemView.VisibilityCallback? = null

    private var storyVideoPlaybackCallback: VideoPlaybackCallback? = null

    private var videoOrientationCallback: VideoOrientationCallback? = null

    private var videoView: TBTextView? = null

    private var titleText: TBTextView? = null

    private var subStoryItemPosition = 0

    private var storyItemPosition = 0

    private var appConfig: AppConfig? = null

    /**
     * The argument keys are the same for every instance, so newInstance can read them from the
     * fragment it is building.
     */
    private val storyItemPositionKey = "story_item_position"

    private val subStoryItemPositionKey = "sub_story_item_position"

    companion object {

        fun newInstance(storyItemPosition: Int, subStoryItemPosition: Int): VideoStoryFragment {

            val videoStoryFragment = VideoStoryFragment()

            val args = Bundle()
            args.putInt(videoStoryFragment.storyItemPositionKey, storyItemPosition)
            args.putInt(videoStoryFragment.subStoryItemPositionKey, subStoryItemPosition)

            videoStoryFragment.arguments = args

            return videoStoryFragment
        }
    }

    /**
     * Null until bindStory has run, and null again after onDestroyView.
     */
    fun getPlaybackCallback(): VideoPlaybackCallback? {

        return storyVideoPlaybackCallback
    }

    /**
     * A null or empty url hides the branding image container instead of loading a placeholder.
     */
    private fun loadThumbnail(url: String?) {

        if (!url.isNullOrEmpty()) {

            binding.brandingImageContainerCv.visibility = View.VISIBLE

            val builder = Picasso.get().load(url)
            builder.run {
                placeholder(R.drawable.image_placeholder_story)
                fit()
            }

            builder.into(binding.brandingIv)
        } else
            binding.brandingImageContainerCv.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        sbinding = StoriesVideoBinding.inflate(inflater, container, false)

        appConfig = ReaderApplication.getDataComponent().getConfigProvider().getAppConfig()

        val infiniteScroll = appConfig?.isInfiniteStories

        // Guidelines change only when the app config and its infinite-stories flag are available.
        // With flat stories false, both take the guidePercent branch, at 0.845 and 0.580.
        if (sbinding != null && infiniteScroll != null) {

            applyTopGuideline(infiniteScroll, false, binding.guideline)

            applyGuidelinePercent(infiniteScroll, false, binding.guideline1, 0, 0.580F)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The video view is destroyed before the containers holding its child views are emptied.
        videoItemView?.destroyView()

        binding.videoContainerPortrait.removeAllViews()

        binding.titleContainer.removeAllViews()

        binding.brandingImageContainerCv.removeAllViews()

        binding.videoContainerLandscape.removeAllViews()

        binding.brandingLabelRelativeContainer.removeAllViews()

        videoView = null

        titleText = null

        progressTV = null

        videoItemView = null

        storyVideoPlaybackCallback = null

        sbinding = null
    }

    override fun onPause() {
        super.onPause()

        storyFragmentVisibleCallBack?.onPauseRequested()
    }

    override fun onResume() {
        super.onResume()

        // Reads the entry that StoriesPagerAdapter.getItem stored for this page; a missing entry
        // means there is no video to play.
        val video = MainActivity.sharedState.get(storyItemPosition) as StoryVideoArticle?

        when {
            video == null -> {

                // With no video, the error message is shown and the configured story duration is
                // passed to the parent's progress listener in place of playback progress.
                val total  = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getStoryConfig().getDuration()

                sbinding?.videoBuffering?.visibility = View.GONE

                sbinding?.titleContainer?.visibility = View.GONE

                sbinding?.brandingLabelContainer?.visibility = View.GONE

                sbinding?.errorMessage?.visibility = View.VISIBLE

                progressTV = (parentFragment as StoryVideoFragment).getProgressListener()

                progressTV?.onStoryProgress(total)
            }

            else -> storyFragmentVisibleCallBack?.onVisibilityChanged(isMainActivityOpen())
        }

        // Like the cast above, this throws unless the parent is a StoryVideoFragment.
        val watchMoreListener = (parentFragment as StoryVideoFragment).getWatchMoreListener()

        // Watch more is shown only when a video was found.
        watchMoreListener?.onVisibilityChanged(video != null)

        notifyParentPosition(subStoryItemPosition)
    }

    /**
     * Reads the flag that setActivityFullscreen writes. Any failure, such as the activity not
     * being a MainActivity, gives false.
     */
    private fun isMainActivityOpen(): Boolean {

        return try {
            (activity as MainActivity).getRefreshFlag()
        } catch (e: Exception) {
            false
        }
    }

    private fun notifyParentPosition(currentPageNumber: Int) {

        val parentFragment = parentFragment as? StoryVideoFragment

        parentFragment?.onStoryTapped(currentPageNumber)
    }

    private fun bindStory(t: StoryVideoArticle) {

        storyVideoPlaybackCallback = object : VideoPlaybackCallback {

            override fun onPlay() {

                videoItemView?.resumePlayback()
            }

            override fun onPause() {

                videoItemView?.pauseAndMute()
            }
        }

        // The sub position indexes both newsplaceVideoViews and brandingUrls, so both lists must
        // cover it.
        videoItemView = t.newsplaceVideoViews[subStoryItemPosition] as VideoItemView

        videoItemView?.rebuildView(ReaderApplication.getCoreComponent().getContext())

        progressTV = (parentFragment as StoryVideoFragment).getProgressListener()

        storyFragmentVisibleCallBack = videoItemView?.viewVisibilityCallback

        // Taps and controls are turned off on the video view, and it reports readiness to the
        // parent's progress listener.
        videoItemView?.run {

            isClickable = false

            isFocusable = false

            setControlViewAvailable(false)

            setOnVideoReadyListener(progressTV)

            setStoryMuteIcon((parentFragment as StoryVideoFragment).getStoryMuteIcon())
        }

        videoOrientationCallback = object : VideoOrientationCallback {

            override fun onFullscreenChanged(isFullScreen: Boolean) {

                setActivityFullscreen(isFullScreen)
            }

            override fun onOrientationChanged(orientation: Int) {

                sbinding?.videoBuffering?.visibility = View.GONE

                // A View can have only one parent, so the video is detached before being added to
                // another container; addView would throw otherwise.
                videoItemView?.let {
                    removeFromParent(it)
                }

                // Orientation 1 puts the video in the portrait container with the gradient shown.
                // Orientation 2 puts it in the landscape container, pinned to the bottom. For any
                // other value it stays detached.
                if (orientation == 1) {

                    sbinding?.videoContainerPortrait?.removeAllViews()

                    sbinding?.videoGradient?.visibility = View.VISIBLE

                    sbinding?.videoContainerPortrait?.addView(videoItemView)
                }

                if (orientation == 2) {

                    sbinding?.videoContainerLandscape?.removeAllViews()

                    sbinding?.videoContainerLandscape?.addView(videoItemView)

                    sbinding?.videoGradient?.visibility = View.GONE

                    // This cast requires the landscape container to supply FrameLayout params.
                    val layoutParams = videoItemView?.layoutParams as FrameLayout.LayoutParams

                    layoutParams.gravity = Gravity.BOTTOM

                    videoItemView?.layoutParams = layoutParams
                }
            }
        }

        videoItemView?.setVideoOrientationCallback(videoOrientationCallback!!)

        val parent = binding.titleContainer

        // The title and branding label are child views owned by the video view, and they are
        // detached before being moved here for the same single-parent reason.
        titleText = videoItemView?.videoTitleView

        titleText?.run {
            removeFromParent(this)
        }

        parent.run {

            removeAllViews()

            isClickable = false

            isFocusable = false

            titleText?.let {
                parent.addView(titleText)
            }
        }

        val videoUrl = t.brandingUrls[subStoryItemPosition]

        val labelParent = binding.brandingLabelRelativeContainer

        videoView = videoItemView?.videoBrandingTextView

        videoView?.run {

            removeFromParent(this)

            labelParent.run {

                removeAllViews()

                isFocusable = false

                isClickable = false

                addView(videoView)
            }
        }

        loadThumbnail(videoUrl)
    }

    private fun setActivityFullscreen(fullscreen: Boolean) {

        // Stores the fullscreen state in MainActivity's refresh flag; any failure is ignored.
        try {
            (activity as MainActivity).setRefreshFlag(fullscreen)
        } catch (e: Exception) {
            // No implementation
        }
    }

    override fun onStop() {
        super.onStop()

        videoItemView?.rewind()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments ?: return

        // The buffering indicator stays visible until an orientation callback, or the no-video
        // path in onResume, hides it.
        sbinding?.videoBuffering?.visibility = View.VISIBLE

        storyItemPosition = args.getInt(storyItemPositionKey)

        subStoryItemPosition = args.getInt(subStoryItemPositionKey)

        // Same lookup as in onResume. With no entry nothing is bound, and the playback callback
        // stays null.
        val t = MainActivity.sharedState.get(storyItemPosition) as StoryVideoArticle?

        t?.run { bindStory(t) }
    }

    interface VideoPlaybackCallback {

        fun onPlay()
        fun onPause()
    }

    interface VideoOrientationCallback {

        fun onOrientationChanged(orientation: Int)
        fun onFullscreenChanged(isFullScreen: Boolean)
    }
}
