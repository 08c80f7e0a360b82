/*
 * Shows one recommended video inside a card, either as a feed item or as a story page. It gets the
 * video's metadata from a VideoLoader's LiveData and plays it on a player taken from the
 * application's core component. Playback starts only when two things are both true: the data has
 * arrived (isVideoReady) and the view has been asked to play (isPlaying). Whichever of the two
 * happens second calls loadVideo. A player listener and a half-second progress runnable report
 * start, quartile and completion analytics, and destroyView clears all state so that rebuildView
 * can run initView again.
 */
package news.readerapp.view.main.view.category.view.hotkeywords

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.Format
import com.newsplace.app.R
import com.squareup.picasso.Picasso
import com.cyratra.android.api.TBRecommendationItem
import com.cyratra.android.api.TBTextView
import com.cyratra.android.api.c
import news.readerapp.ReaderApplication
import news.readerapp.analytics.AnalyticsCallbacks
import news.readerapp.binding.NewsplaceVideoViewBinding
import news.readerapp.data.video.VideoContentItem
import news.readerapp.data.video.VideoLoader
import news.readerapp.data.video.VideoModel
import news.readerapp.data.video.VideoResolutions
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.view.main.view.category.view.stories.StoryVideoFragment
import news.readerapp.view.main.view.category.view.stories.VideoStoryFragment
import news.readerapp.view.main.view.category.view.viewholder.DpUtils
import news.readerapp.view.main.view.feed.ViewVisibilityTracker
import news.readerapp.view.main.view.feed2.FeedItemBuilder
import java.util.HashMap

/**
 * Feed items are driven by a ViewVisibilityTracker, and story items by the VisibilityCallback that
 * the host gets from viewVisibilityCallback; initView wires up exactly one of the two.
 */
class VideoItemView : FrameLayout {

	private val descriptionKey = "description"
	private val brandingKey = "branding"

	/**
	 * Used as the feed preview image and as the first choice for the fallback thumbnail; when it
	 * is empty, showThumbnail builds a URL from the recommendation item instead.
	 */
	private var resizedImageUrl: String = ""
	private lateinit var videoRepository: VideoLoader
	/**
	 * Created on the main looper in initView and nulled in destroyView, so no progress tick can be
	 * posted after the view is destroyed.
	 */
	private var handler: Handler? = null
	private var viewContext: Context? = null
	private var binding: NewsplaceVideoViewBinding? = null
	private lateinit var tbAnalytics: AnalyticsCallbacks
	/**
	 * Observed only once per initView; the observer removes itself after its first emission.
	 */
	private var videoLiveData: MutableLiveData<VideoLoader.VideoResponseWrapper>? = null
	/**
	 * Fetched again from the core component on every visibility event and shared with other views;
	 * destroyView only removes this view's listener and drops the reference, it does not release
	 * the player.
	 */
	private var exoPlayer: SimpleExoPlayer? = null

	/**
	 * Only the story constructor changes this, and createMediaSource2 applies it only to the story
	 * variant.
	 */
	private var clipEndMs: Long = -1 // -1 means 'whole video'

	private var progressRunnable: Runnable? = null
	private var controllerCallback: ViewVisibilityTracker.VisibilityListener? = null
	private var visibilityCallback: VideoItemView.VisibilityCallback? = null
	private var orientationCallback: VideoStoryFragment.VideoOrientationCallback? = null
	private var playerListener: Player.Listener? = null
	private var readyListener: StoryVideoFragment.StoryProgressListener? = null
	private var storyMuteIcon: ImageView? = null

	private var videoController: ViewVisibilityTracker? = null

	private lateinit var videoModel: VideoModel
	private lateinit var placementName: String
	/**
	 * Stays 0 until loadVideo reads the id of the first content item.
	 */
	var videoId: Long = 0
		private set
	/**
	 * Never reassigned in this class, so every analytics call receives -1 as its last argument.
	 */
	private var playbackOffsetMs: Long = -1L
	lateinit var videoTitle: String
		private set
	private lateinit var videoBranding: String
	private lateinit var categoryId: String

	// Quartile markers
	private var quarterMarkMs: Long = 0
	/**
	 * Filled once, when the player first becomes ready, and used by getReachedQuartile as range
	 * boundaries.
	 */
	private var halfMarkMs: Long = 0
	private var threeQuarterMarkMs: Long = 0

	private var durationMs: Long = 0

	var sectionName: String = ""
		private set
	private var isVideoReady = false

	/**
	 * Records that the view has asked to play, not the player's actual state; it is set on a
	 * visibility event and cleared in onHidden and destroyView.
	 */
	private var isPlaying = false
	/**
	 * Limits onVideoReady to once per loop; it is reset when playback ends so the next loop
	 * reports again.
	 */
	private var isStartReported = false
	private var isQuarterReported = false
	private var isHalfReported = false
	private var isThreeQuarterReported = false
	private var isVerticalLayout = false
	private var isDestroyed = false

	/**
	 * Makes the marker computation and the sized start event run once per view lifetime, until
	 * destroyView clears it.
	 */
	private var isPlayAnalyticsSent = false

	/**
	 * Only the story visibility callback sets this, so the feed variant always starts at volume 0.
	 */
	private var isSoundOn = false
	private var isStoryVariant = false

	// volume saved while a story video is paused
	private var savedVolume: Float? = null

	private lateinit var tbRecommendationItem: TBRecommendationItem

	enum class PlaybackAction {
		PAUSE, RESUME, DESTROY
	}

	/**
	 * The story variant implements this in setupVisibilityCallback and exposes it through
	 * viewVisibilityCallback; the isVisible flag decides whether sound is on, not whether playback
	 * starts.
	 */
	interface VisibilityCallback {
		fun onPauseRequested()
		fun onVisibilityChanged(isVisible: Boolean)
	}

	/**
	 * Inflates nothing and sets none of the lateinit fields; the other constructors call initView
	 * after it.
	 */
	constructor(mContext: Context): super(mContext)

	/**
	 * Sets sectionName and leaves clipEndMs at -1, so the whole video plays.
	 */
	constructor(
		mContext: Context,
		videoRepository: VideoLoader,
		resizedRecommendationItemImageUrl: String,
		sectionName: String,
		storyVariant: Boolean,
		categoryId: String
	) : this(mContext) {
		this.viewContext = mContext
		this.videoRepository = videoRepository
		this.resizedImageUrl = resizedRecommendationItemImageUrl
		this.sectionName = sectionName
		this.categoryId = categoryId
		this.isStoryVariant = storyVariant
		initView(storyVariant)
	}

	/**
	 * Leaves sectionName as "", so analytics from this view carry an empty section.
	 */
	constructor(
		mContext: Context,
		videoRepository: VideoLoader,
		resizedRecommendationItemImageUrl: String,
		storyVariant: Boolean,
		categoryId: String,
		storyDurationSeconds: Long,
		position: Int
	) : this(mContext) {
		this.viewContext = mContext
		this.videoRepository = videoRepository
		this.resizedImageUrl = resizedRecommendationItemImageUrl
		this.isStoryVariant = storyVariant

		// clip the video only when a story duration is given
		if (storyDurationSeconds != -1L) {
			// For example, 10 seconds gives a clip end of 10000 ms.
			this.clipEndMs = storyDurationSeconds*1000
		}

		this.categoryId = categoryId
		initView(storyVariant)
	}

	/**
	 * videoRepository must already be set, because its LiveData and item are read here.
	 * rebuildView also calls this, recreating the handler, runnable, listener and observer; a
	 * fresh LiveData observer receives the current value at once if one is already set.
	 */
	private fun initView(storyVariant: Boolean) {
		// inflate the layout and keep the binding
		val inflater = LayoutInflater.from(context)
		binding = NewsplaceVideoViewBinding.inflate(inflater, this, true)

		tbAnalytics = ReaderApplication.getCoreComponent().analyticsTracker
		videoLiveData = videoRepository.videoLiveData
		tbRecommendationItem = videoRepository.videoItem

		placementName = c.a(tbRecommendationItem.placement)

		// A missing key yields the string "null", because Kotlin's toString on a null value
		// returns "null".
		videoTitle = tbRecommendationItem.extraDataMap[descriptionKey].toString()
		videoBranding = tbRecommendationItem.extraDataMap[brandingKey].toString()
		handler = Handler(Looper.getMainLooper())

		binding?.let {
			it.videoCardView.radius = 10f
			it.videoCardView.elevation = 0f

			// Feed items show the buffering spinner until the player is ready; story items get a
			// black card background instead.
			if (!storyVariant) {
				it.videoBuffering.visibility = View.VISIBLE
			} else {
				val bg_color = viewContext?.getColor(R.color.newsplace_black)
				bg_color?.let { 
					binding?.videoCardView?.setBackgroundColor(it)
				}
			}
		}

		// Passes this view explicitly, so updateProgress reads every value through the reference
		// it is given.
		progressRunnable = Runnable {
			updateProgress(this)
		}

		playerListener = object : Player.Listener {
			override fun onIsPlayingChanged(playWhenReady: Boolean) {
				// This starts the progress loop only; postProgress stops reposting on its own once
				// the player is no longer playing.
				if (playWhenReady) {
					postProgress()
				}
			}

			override fun onPlayerError(error: PlaybackException) {
				tbAnalytics.logTriple(placementName, categoryId, error.getErrorCodeName())
			}

			// State 3 and state 4 are the library's ready and ended state values.
			override fun onPlaybackStateChanged(playbackState: Int) {
				// 3: player is ready
				if (playbackState == 3 && binding != null) {
					// The duration is read once the player is ready, which is the first point at
					// which it is known.
					durationMs = videoDurationInMillis

					if (binding != null) {
						if (storyVariant) {
							storyMuteIcon?.visibility = VISIBLE
						} else {
							binding?.feedMuteIv?.visibility = VISIBLE
						}
					}

					//detect video orientation
					if (storyVariant && !isVerticalLayout) {

						val currentFormat: Format? = exoPlayer?.getVideoFormat()

						val orientation = getVideoOrientation(currentFormat)

						/*
						* Adjust layout according to video orientation
						* */
						when (orientation) {
							// portrait video or unknown format: fill the view
							1 -> {

								val layoutParams = ConstraintLayout.LayoutParams(
									ConstraintLayout.LayoutParams.MATCH_PARENT,
									ConstraintLayout.LayoutParams.MATCH_PARENT
								)

								isVerticalLayout = true
								binding?.videoPlayer?.layoutParams = layoutParams
							}

							// landscape video: fixed height at the bottom
							2 -> {
								// A landscape video gets a 256 dp tall player; verticalBias 1.0
								// together with the bottom constraint pins it to the bottom of the
								// parent.
								val low = DpUtils.dpToPixels(256, context)

								val layoutParams =
									ConstraintLayout.LayoutParams(
										ConstraintLayout.LayoutParams.MATCH_PARENT,
										low
									)

								layoutParams.verticalBias = 1.0f
								layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
								isVerticalLayout = true
								binding?.videoPlayer?.layoutParams = layoutParams
							}
						}

						// The host is told 1 or 2 every time this branch runs.
						orientationCallback?.onOrientationChanged(orientation)
					}

					if (!isStartReported) {
						readyListener?.onVideoReady(durationMs)
						isStartReported = true
					}

					binding?.let {
						it.videoPreview.visibility = GONE
						it.videoBuffering.visibility = GONE
					}

					if (!isPlayAnalyticsSent) {
						// This is the saved resume position from the model, not the player's
						// current position.
						var currentTime: Long = videoModel.currentPosition

						quarterMarkMs =
							VideoResolutions.percentOf(25, durationMs)
						halfMarkMs =
							VideoResolutions.percentOf(50, durationMs)
						threeQuarterMarkMs =
							VideoResolutions.percentOf(75, durationMs)

						// show duration and current time in the player's controls
						binding?.let {
							val bundle = it.videoPlayer
							(bundle.findViewById<View>(R.id.video_duration) as TextView).text =
								DateTimeUtils.formatElapsed(durationMs)
							(bundle.findViewById<View>(R.id.video_current_time) as TextView).text =
								DateTimeUtils.formatElapsed(currentTime)

							// The divider is shown only once the duration and the current time
							// labels have been filled.
							bundle.findViewById<View>(R.id.time_divider)!!.visibility = VISIBLE
						}

						isPlayAnalyticsSent = true
						tbAnalytics.reportSizedEvent(
							placementName,
							categoryId,
							sectionName,
							videoId,
							videoTitle,
							videoBranding,
							DateTimeUtils.millisToSeconds(durationMs),
							playbackOffsetMs
						);
					}
				}

				// 4: playback ended
				if (playbackState == 4 && isPlaying) {

					// The check on isPlaying means a video that ended while its view was hidden
					// does not report completion.
					tbAnalytics.logTimed(
						placementName, categoryId, sectionName, videoId, videoTitle, videoBranding,
						DateTimeUtils.millisToSeconds(durationMs), playbackOffsetMs
					);

					readyListener?.onVideoComplete()
					// Cleared so that the READY state after the rewind below calls onVideoReady
					// again.
					isStartReported = false
					//reset video to zero position
					if (exoPlayer == null || exoPlayer?.getMediaItemCount() != 0) {
						// Repeat mode is set to 0 (off) on visibility, so looping happens here.
						// The quartile flags are reset so each loop reports its quartiles, and the
						// sized event is sent again for every loop.
						exoPlayer?.seekTo(0)
						exoPlayer?.play()
						isQuarterReported = false
						isHalfReported = false
						isThreeQuarterReported = false

						tbAnalytics.reportSizedEvent(
							placementName, categoryId, sectionName, videoId, videoTitle, videoBranding,
							DateTimeUtils.millisToSeconds(durationMs), playbackOffsetMs
						);
					}
				}
			}
		}

		// Runs once whatever it receives. With a model, it marks the data ready and calls
		// loadVideo only if the view was already asked to play; otherwise the next visibility
		// event will call it. With a throwable, it shows the thumbnail.
		videoLiveData?.observeForever(object : Observer<VideoLoader.VideoResponseWrapper> {
			override fun onChanged(videoResponseWrapper: VideoLoader.VideoResponseWrapper) {
				if (videoResponseWrapper.videoModel != null) {
					videoModel = videoResponseWrapper.videoModel

					isVideoReady = true

					binding?.let {
						if (!storyVariant) {
							it.videoPreview.visibility = VISIBLE
							it.videoBuffering.visibility = VISIBLE
							// The preview stays on top until the player reaches READY, which hides
							// it.
							Picasso.get().load(resizedImageUrl).apply {
								placeholder(R.drawable.image_placeholder)
								into(binding?.videoPreview)
							}
						}

						if (isPlaying) {
							loadVideo()
						}
					}
				}

				if (videoResponseWrapper.throwable != null) {
					// fallback: show thumbnail
					showThumbnail()
				}
				videoLiveData?.removeObserver(this)
			}

		})

		if (storyVariant) {
			setupVisibilityCallback()
		} else {
			setupControls()
		}

		isDestroyed = false
	}

	/**
	 * Feed variant: the tracker calls onVisible and onHidden as the player view enters and leaves
	 * the screen.
	 */
	private fun setupControls() {
		controllerCallback = object : ViewVisibilityTracker.VisibilityListener {
			override fun onVisible() {
				binding?.let {
					it.videoPreview.visibility = View.VISIBLE
					it.videoBuffering.visibility = View.VISIBLE

					// detach the view from any player before attaching the shared one
					it.videoPlayer.setPlayer(null)
				}

				// get player instance from ReaderApplication
				exoPlayer = ReaderApplication.getCoreComponent().exoPlayer

				exoPlayer?.setRepeatMode(0)
				// Clears any items a previous view left on the shared player before this view
				// loads its own.
				if (exoPlayer == null || exoPlayer?.getMediaItemCount() != 0) {
					exoPlayer?.let {
						it.removeMediaItems(0, it.getMediaItemCount())
					}
				}

				// Set before the isVideoReady check, so data that arrives later still starts
				// playback through the LiveData observer.
				isPlaying = true

				if (isVideoReady) {
					val currentTime: Long = videoModel.currentPosition

					if (currentTime != 0L) {
						binding?.videoPlayer?.let {
							(it.findViewById<View>(R.id.video_current_time) as TextView).text =
								DateTimeUtils.formatElapsed(currentTime)
						}
					}

					loadVideo()
				}
			}

			// Saves the position into the model, and loadVideo seeks back to it on the next
			// onVisible. Removing the listener keeps playback by other views on the shared player
			// from triggering this view's analytics.
			override fun onHidden() {
				exoPlayer?.pause()
				isPlaying = false
				playerListener?.let { exoPlayer?.removeListener(it) }
				progressRunnable?.let { handler?.removeCallbacks(it) }
				if (::videoModel.isInitialized) {
					videoModel.currentPosition = getCurrentVideoPosition()
				}
			}
		}

		videoController = controllerCallback!!.let { callback ->
			ViewVisibilityTracker(binding?.videoPlayer, callback)
		}
	}

	/**
	 * Story variant: the host calls onVisibilityChanged to start playback and onPauseRequested to
	 * pause; the player listener stays attached until destroyView.
	 */
	private fun setupVisibilityCallback() {
		visibilityCallback = object : VisibilityCallback {
			override fun onVisibilityChanged(isVisible: Boolean) {
				binding?.videoPlayer?.setPlayer(null)

				// get player instance from ReaderApplication
				exoPlayer = ReaderApplication.getCoreComponent().exoPlayer
				exoPlayer?.setRepeatMode(0)

				if (exoPlayer == null || exoPlayer?.getMediaItemCount() != 0) {
					exoPlayer?.let {
						it.removeMediaItems(0, it.getMediaItemCount())
					}
				}

				isSoundOn = isVisible
				isPlaying = true

				if (isVideoReady) {
					val currentTime: Long = videoModel.currentPosition

					if (currentTime != 0L) {
						binding?.videoPlayer?.let {
							(it.findViewById<View>(R.id.video_current_time) as TextView).text =
								DateTimeUtils.formatElapsed(currentTime)
						}
					}

					loadVideo()
				}
			}

			override fun onPauseRequested() {
				exoPlayer?.pause()
			}
		}
	}

	/**
	 * width is used as given (the caller passes WRAP_CONTENT) while height is converted from dp; a
	 * null or empty url gives null.
	 */
	private fun createThumbnailImage(url: String?, width: Int, height: Int): ImageView? {
		val defaultThumbnail: ImageView? = null
		if (!TextUtils.isEmpty(url)) {
			val thumb = ImageView(context)

			val height_px = DpUtils.dpToPixels(height, thumb.context)

			thumb.layoutParams = LayoutParams(width, height_px)
			thumb.maxHeight = height_px

			Picasso.get().load(url).into(thumb)
			return thumb
		}
		return defaultThumbnail
	}

	/**
	 * Returns null when the recommendation item supplies no branding view; story items always get
	 * white text.
	 */
	private fun createBrandingView(): TBTextView? {
		var brandingView: TBTextView? = null

		brandingView = tbRecommendationItem.getBrandingView(context)
		if (brandingView != null) {
			brandingView.maxLines = 1
			brandingView.ellipsize = TextUtils.TruncateAt.END
			brandingView.gravity = Gravity.LEFT
			brandingView.setTextAppearance(R.style.BrandingTextStyle)

			if (isStoryVariant) {
				brandingView.setTextColor(brandingView.context.getColor(R.color.newsplace_white))
			} else {
				brandingView.setTextColor(getTextColor(brandingView.context))
			}

		}
		return brandingView
	}

	/**
	 * Story items get white; feed items get black in dark mode and white otherwise.
	 */
	private fun getTextColor(context: Context): Int {
		val text_color: Int

		text_color = if (isStoryVariant) {
			context.getColor(R.color.newsplace_white)
		} else if (ReaderApplication.isDarkModeEnabled()) {
			context.getColor(R.color.newsplace_black)
		} else {
			context.getColor(R.color.newsplace_white)
		}
		return text_color
	}

	private fun setMuteClickListener(mute_btn: ImageView): ImageView {
		mute_btn.setOnClickListener {
			// Toggles between exactly 0 and 1: any non-zero volume, even 0.5, becomes 0, and 0
			// becomes 1.
			val volume = if (exoPlayer?.getVolume() == 0.0f) 1.0f else 0.0f

			val icon: Int

			if (isStoryVariant) {
				icon = if (volume == 0.0f)
					R.drawable.ic_story_video_sound_off
				else
					R.drawable.ic_story_video_sound_on
			} else {
				// non-story video
				icon = if (volume == 0.0f)
					R.drawable.ic_video_sound_off
				else
					R.drawable.ic_video_sound_on
			}

			exoPlayer?.setVolume(volume)
			mute_btn.setImageResource(icon)

			if (isStoryVariant) {
				// The host receives true when sound has just been turned on.
				orientationCallback?.onFullscreenChanged(volume != 0.0f)
			}

			val mute: Boolean = volume == 0.0f

			tbAnalytics.logComplete(
				placementName, categoryId, videoTitle, sectionName, videoBranding,
				videoId, DateTimeUtils.millisToSeconds(videoDurationInMillis), playbackOffsetMs,
				!mute
			)
		}
		return mute_btn
	}

	/**
	 * Replaces the video area with a static thumbnail sized by the screen width and the
	 * large_item_image_height dimension, and reports orientation 1 to a story host.
	 */
	private fun showThumbnail() {
		binding?.let {
			it.recommendationImageContainer.removeAllViews()
			it.videoBuffering.visibility = GONE
			it.videoContentContainer.visibility = GONE

			val item_container = it.recommendationItemContainer

			item_container.visibility = VISIBLE
			item_container.elevation = 0f
			item_container.radius = 10f
			item_container.isFocusable = false
			item_container.isClickable = false

			orientationCallback?.onOrientationChanged(1)
		}

		val screenWidth = Resources.getSystem().displayMetrics.widthPixels
		val resource = context.resources
		val boundingHeight: Int = resource.getDimension(R.dimen.large_item_image_height).toInt()
		val thumbnail = tbRecommendationItem.getThumbnailView(context, boundingHeight, screenWidth)
		thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
		thumbnail.isFocusable = false
		thumbnail.isClickable = false

		if (!TextUtils.isEmpty(resizedImageUrl)) {
			Picasso.get().load(resizedImageUrl).apply {
				placeholder(R.drawable.image_placeholder)
				into(thumbnail)
			}
		} else {
			val thumbnailUrl =
				FeedItemBuilder.getThumbnailUrlForSize(tbRecommendationItem, screenWidth, boundingHeight)

			Picasso.get().load(thumbnailUrl).apply {
				placeholder(R.drawable.image_placeholder)
				into(thumbnail)
			}
		}

		// detach from a previous parent, if any
		if (thumbnail.parent != null) {
			(thumbnail.parent as ViewGroup).removeView(thumbnail)
		}

		binding?.let {
			it.recommendationImageContainer.addView(thumbnail)
		}
	}

	/**
	 * Binds the shared player to this view's PlayerView with a 3000 ms controller timeout, sets
	 * the mute button for the variant, and adds this view's listener; loadVideo calls it on every
	 * load.
	 */
	private fun attachPlayer() {
		binding?.let {
			//re-attach player
			val bundle = it.videoPlayer
			bundle.setPlayer(exoPlayer)
			bundle.setControllerShowTimeoutMs(3000)

			if (!isStoryVariant) {
				setMuteClickListener(it.feedMuteIv)
			} else {
				storyMuteIcon?.let { mic -> setMuteClickListener(mic) }
			}
		}

		playerListener?.let { exoPlayer?.addListener(it) }
	}

	/**
	 * Builds a progressive source through the cached data source factory. It returns null for an
	 * empty url or when building throws, and loadVideo treats null as a reason to show the
	 * thumbnail.
	 */
	private fun createMediaSource2(url: String?, clipEndMs: Long): MediaSource? {
		var mediaSource: MediaSource? = null

		try {
			if (!TextUtils.isEmpty(url)) {
				val dataSourceFactory = ReaderApplication.getCoreComponent().cacheDataSourceFactory
				val mediaItem = MediaItem.fromUri(Uri.parse(url))

				mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)

				// Apply clipping for story videos if endMs is defined (not -1)
				if (isStoryVariant && clipEndMs != -1L) {
					mediaSource = ClippingMediaSource(mediaSource, 0, clipEndMs)
				}
			}
		} catch (e: Exception) {
		}
		return mediaSource
	}

	/**
	 * Returns the quartile marker (25, 50 or 75) in whose range [playbackPositionMs] lies,
	 * or -1 if there is none or it was already reported.
	 */
	private fun getReachedQuartile(playbackPositionMs: Long?): Int {
		var reached = -1
		if (playbackPositionMs != null) {
			// The first matching range wins. For example, with markers 10000, 20000 and 30000 and
			// a duration of 40000, a position of 21500 falls in [20000, 30000) and returns 50, but
			// only the first time.
			when {
				isInRange(playbackPositionMs, quarterMarkMs, halfMarkMs) -> {
					if (!this.isQuarterReported) {
						isQuarterReported = true
						reached = 25
					}
				}

				isInRange(playbackPositionMs, halfMarkMs, threeQuarterMarkMs) -> {
					if (!this.isHalfReported) {
						isHalfReported = true
						reached = 50
					}
				}

				// The last range ends at the player's current duration rather than at durationMs.
				isInRange(playbackPositionMs, threeQuarterMarkMs, videoDurationInMillis) -> {
					if (!this.isThreeQuarterReported) {
						isThreeQuarterReported = true
						reached = 75
					}
				}
			}
		}
		return reached
	}

	/**
	 * Returns a logo image for [logoUrl] in dark mode, otherwise the branding text view.
	 */
	fun getBrandingView(logoUrl: String?): View? {
		val isDarkMode = ReaderApplication.isDarkModeEnabled()
		return if (!TextUtils.isEmpty(logoUrl) && isDarkMode) {
			// In dark mode a non-empty logo URL becomes an image 12 dp high.
			createThumbnailImage(logoUrl, LayoutParams.WRAP_CONTENT, 12)
		} else {
			createBrandingView()
		}
	}

	val recommendationItem: TBRecommendationItem
		get() = tbRecommendationItem

	/**
	 * Builds a new view on every access, so callers should keep the instance they receive.
	 */
	val videoTitleView: TBTextView
		get() {
			val titleView = tbRecommendationItem.getTitleView(context)
			titleView.maxLines = 2
			titleView.gravity = Gravity.LEFT
			titleView.layoutDirection = LAYOUT_DIRECTION_LTR
			titleView.typeface = ResourcesCompat.getFont(titleView.context, R.font.lora_regular)
			titleView.setTextAppearance(R.style.LargeText)
			titleView.setTextColor(getTextColor(titleView.context))

			titleView.isFocusable = false
			titleView.isClickable = false

			return titleView
		}

	/**
	 * Like videoTitleView, this creates a new view on every read.
	 */
	val videoBrandingTextView: TBTextView?
		get() = createBrandingView()

	val brandingName: String
		get() = videoBranding

	fun setOnVideoReadyListener(listener: StoryVideoFragment.StoryProgressListener?) {
		this.readyListener = listener
	}

	fun setStoryMuteIcon(imgView: ImageView) {
		this.storyMuteIcon = imgView
	}

	fun setVideoOrientationCallback(callback: VideoStoryFragment.VideoOrientationCallback?) {
		this.orientationCallback = callback
	}

	fun setControlViewAvailable(showController: Boolean) {
		binding?.videoPlayer?.setUseController(showController)
	}

	/**
	 * Callers check isVideoReady first, because this reads the lateinit videoModel. Only the first
	 * content item is played, and an empty content list falls back to the thumbnail.
	 */
	private fun loadVideo() {
		binding?.recommendationItemContainer?.visibility = GONE

		/*
		* Fallback mechanism:
		* show recommendation thumbnail if there is no video content
		* */
		if (videoModel.content.isNullOrEmpty()) {
			showThumbnail()
			return
		}

		val videoItem: VideoContentItem = videoModel.content!![0]
		videoId = videoItem.id

		// Sent on every load, which means every time the view becomes visible with data ready.
		tbAnalytics.reportTimedEvent(placementName, categoryId, sectionName, videoId, videoTitle, videoBranding);

		//re-attach player
		attachPlayer()

		val resolutions: HashMap<String, String> = videoItem.availableResolutions!!.videoSizes

		// The URL is chosen from the item's resolution map according to the repository's
		// connection quality.
		val mediaUrl = ((VideoResolutions.pickResolution(
			resolutions,
			videoRepository.connectionQuality
		)))

		// pass endMs for clipping
		val mediaSource: MediaSource? = createMediaSource2(mediaUrl, this.clipEndMs)

		if (mediaSource != null) {
			exoPlayer?.let {
				// The position is reset here and then restored by the seekTo below from the saved
				// model position.
				it.setMediaSource(mediaSource, true)
				it.prepare()
				it.setPlayWhenReady(true)
				// The feed variant never sets isSoundOn, so it always starts muted, which matches
				// the sound-off icon set below.
				it.setVolume(if (isSoundOn) 1.0f else 0.0f)

				if (isStoryVariant) {
					val mute_icon: Int

					mute_icon =
						if (it.getVolume() == 0.0f)
							R.drawable.ic_story_video_sound_off
						else
							R.drawable.ic_story_video_sound_on

					storyMuteIcon?.setImageResource(mute_icon)
				} else {
					binding?.feedMuteIv?.setImageResource(R.drawable.ic_video_sound_off)
				}
				it.seekTo(videoModel.currentPosition)
				it.play()
			}
		} else {
			// fallback: resource contains no suitable video URL
			showThumbnail()
		}
	}

	/**
	 * Reposts every 500 ms only while the player is playing; after a pause the loop restarts
	 * through onIsPlayingChanged.
	 */
	private fun postProgress() {
		exoPlayer?.let {
			if (it.isPlaying()) {
				progressRunnable?.let { runnable ->
					handler?.postDelayed(runnable, 500)
				}
			}
		}
	}

	/**
	 * Each tick updates the current-time label, reports at most one newly reached quartile, and
	 * schedules the next tick.
	 */
	private fun updateProgress(videoItemView: VideoItemView) {
		val currentPosition = videoItemView.getCurrentVideoPosition()

		videoItemView.binding?.let {
			(it.videoPlayer.findViewById<TextView>(R.id.video_current_time))!!.text =
				DateTimeUtils.formatElapsed(currentPosition)
		}

		val reachedQuartile = videoItemView.getReachedQuartile(currentPosition)

		if (reachedQuartile >= 0) {
			videoItemView.tbAnalytics.reportFullEvent(
				videoItemView.placementName,
				videoItemView.categoryId,
				videoItemView.sectionName,
				videoItemView.videoId,
				videoItemView.videoTitle,
				videoItemView.videoBranding,
				reachedQuartile,
				DateTimeUtils.millisToSeconds(currentPosition),
				DateTimeUtils.millisToSeconds(videoItemView.videoDurationInMillis),
				videoItemView.playbackOffsetMs
			)
		}

		postProgress()
	}

	/**
	 * Returns 0 when no player is attached.
	 */
	fun getCurrentVideoPosition(): Long {
		return exoPlayer?.let {
			it.getCurrentPosition()
		} ?: 0L
	}

	val videoDurationInMillis: Long
		get() {
			return exoPlayer?.let {
				it.getDuration()
			} ?: 0L
		}

	val viewVisibilityCallback: VisibilityCallback?
		get() {
			return visibilityCallback
		}

	/**
	 * Does nothing unless destroyView ran first; it then re-inflates and rewires the view with the
	 * new context.
	 */
	fun rebuildView(context: Context) {
		if (isDestroyed) {
			this.viewContext = context
			initView(isStoryVariant)
		} else {
			timber.log.Timber.d("rebuildView: view wasn't destroyed, no need to rebuild it")
		}
	}

	/**
	 * Callbacks are removed from the handler and the listener from the player before those
	 * references are nulled. The flags are reset so a rebuilt view reports its analytics again,
	 * and removeAllViews drops the inflated layout, which initView inflates again.
	 */
	fun destroyView() {
		videoController?.detach()

		handler?.let {
			progressRunnable?.let { runnable ->
				it.removeCallbacks(runnable)
			}
		}

		playerListener?.let { exoPlayer?.removeListener(it) }

		progressRunnable = null
		videoController = null
		viewContext = null
		exoPlayer = null

		// feed mute btn
		binding?.feedMuteIv?.setOnClickListener(null)

		// story mute btn
		storyMuteIcon = null

		binding = null

		controllerCallback = null
		orientationCallback = null
		visibilityCallback = null

		playerListener = null
		handler = null
		readyListener = null

		isVideoReady = false
		isPlaying = false
		isStartReported = false
		isQuarterReported = false
		isHalfReported = false
		isThreeQuarterReported = false
		isVerticalLayout = false
		isPlayAnalyticsSent = false
		isDestroyed = true

		removeAllViews()
	}

	fun rewind() {
		// Rewind the video
		exoPlayer?.seekTo(0)
	}

	/**
	 * Restores the volume that pauseAndMute saved for a story video, then plays only if media is
	 * loaded and the view still wants to play.
	 */
	fun resumePlayback() {
		if (isStoryVariant && savedVolume != null) {
			exoPlayer?.setVolume(savedVolume!!)
			savedVolume = null
		}

		exoPlayer?.let {
			if (it.getMediaItemCount() > 0 && isPlaying) exoPlayer?.play();
		}
	}

	/**
	 * A story video stores its volume only when that volume is above 0, so pausing twice does not
	 * overwrite the saved value with 0.
	 */
	fun pauseAndMute() {
		exoPlayer?.pause()

		if (!isStoryVariant) {
			binding?.feedMuteIv?.setImageResource(R.drawable.ic_video_sound_off)
		} else if ((exoPlayer?.getVolume() ?: 0.0f) > 0) {
			savedVolume = exoPlayer?.getVolume()
		}
		exoPlayer?.setVolume(0.0f)
	}

	/**
	 * Returns 2 for a landscape video, otherwise 1.
	 */
	private fun getVideoOrientation(videoFormat: Format?): Int {
		var orientation = 1

		if (videoFormat != null) {

			val widthPx: Int = videoFormat.width
			val heightPx: Int = videoFormat.height

			// For example, 1920x1080 gives 2, while 1080x1920 or a square frame gives 1.
			if (widthPx > heightPx) {
				orientation = 2
			}
		}

		return orientation
	}

	/**
	 * The range is half-open: the start is included and the end is excluded, so a position exactly
	 * on a marker belongs to the later quartile.
	 */
	private fun isInRange(playbackPositionMs: Long, startMs: Long, endMs: Long): Boolean {
		return playbackPositionMs >= startMs && playbackPositionMs < endMs
	}
}
