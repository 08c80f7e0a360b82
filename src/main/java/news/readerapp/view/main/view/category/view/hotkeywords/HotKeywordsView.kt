/*
 * Shows a row of hot-keyword chips, with a placeholder until the chips are ready, and reports
 * selection and failure to outside listeners. initView inflates the layout and registers
 * never-ending observers on two event-bus LiveData objects: a handler emission starts a fetch, and
 * any message emission counts as a failure. The fetch passes a chip style and this view as both
 * callbacks, so onViewReady swaps the placeholder for the chip container, onKeywordSelected
 * forwards taps, and onError records failure. initView must run before getHotKeywordsView,
 * setColors or onViewReady, because they use the lateinit binding and observers.
 */
package news.readerapp.view.main.view.category.view.hotkeywords

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.newsplace.app.R
import com.cyratra.android.hotkeywords.model.HotTopics
import com.cyratra.android.hotkeywords.model.ChipStyle
import com.cyratra.android.hotkeywords.impl.HotKeywordsManager
import com.cyratra.android.plus.core.HotKeywordsHandlerBase
import timber.log.Timber
import news.readerapp.ReaderApplication
import news.readerapp.binding.HotKeywordsViewBinding
import news.readerapp.view.main.view.category.view.CategoryAdapter.HotKeywordSelectedListener

class HotKeywordsView(context: Context) : LinearLayout(context),
    HotKeywordsManager.HotKeywordsLoadCallback,
    HotKeywordsManager.KeywordSelectionListener {

    /**
     * Each non-null handler emitted here starts a keyword fetch through fetchHotTopics, as long as
     * the observer stays registered.
     */
    private var liveData = ReaderApplication.getCoreComponent().getEventBus()
        .taboolaDataLiveData
    /**
     * Every message arriving here is treated as a failure by onFailedData, whatever its text.
     */
    private var failedLiveData = ReaderApplication.getCoreComponent().getEventBus()
        .messageLiveData
    private val analytics = ReaderApplication.getCoreComponent().getAnalyticsTracker()

    /**
     * If setClickListener was never called, onKeywordSelected throws when this lateinit is read.
     */
    private lateinit var hotKeywordSelectedListener: HotKeywordSelectedListener

    private lateinit var binding: HotKeywordsViewBinding
    /**
     * The observers are kept in fields so getHotKeywordsView can detach them, since observeForever
     * is not bound to a lifecycle.
     */
    lateinit var liveDataObserver: Observer<HotKeywordsHandlerBase?>
    lateinit var failedDataObserver: Observer<String>

    /**
     * Set only by onViewReady; while it is null, refresh and destroy do nothing.
     */
    var iHotKeywordsView: com.cyratra.android.hotkeywords.impl.HotKeywordsView? = null
    /**
     * Once set to true, this flag is never reset here, so a later successful load still reports
     * hasFailed() as true.
     */
    private var hasFailed = false
    var onFailedListener: OnFailedListener? = null

    /**
     * The ResourceType suppression covers reading color ids through getString, which gives each
     * color as a string for the chip style.
     */
    @SuppressLint("ResourceType")
    private fun createChipConfig(): ChipStyle {
        val textColors = ArrayList<String>()
        val outlineColors = ArrayList<String>()
        val strokeColor = ArrayList<String>()

        val enabledChipTextColor: String
        val disabledChipTextColor: String
        val enabledOutLineColor: String
        val disabledOutLineColor: String
        val enabledStrokeColor: String
        val disabledStrokeColor: String

        if (ReaderApplication.isDarkModeEnabled()) {
            enabledChipTextColor = resources.getString(R.color.chip_background_light)
            disabledChipTextColor = resources.getString(R.color.chip_background_color)

            textColors.add(enabledChipTextColor)
            textColors.add(disabledChipTextColor)

            enabledOutLineColor = resources.getString(R.color.chip_background_color)
            disabledOutLineColor = resources.getString(R.color.chip_background_color)

            outlineColors.add(enabledOutLineColor)
            outlineColors.add(disabledOutLineColor)

            enabledStrokeColor = resources.getString(R.color.chip_background_color)
            disabledStrokeColor = resources.getString(R.color.story_progress_color)

            strokeColor.add(enabledStrokeColor)
            strokeColor.add(disabledStrokeColor)

        } else {

            enabledChipTextColor = resources.getString(R.color.chip_background_dark)
            disabledChipTextColor = resources.getString(R.color.chip_color_enable)

            textColors.add(enabledChipTextColor)
            textColors.add(disabledChipTextColor)

            enabledOutLineColor = resources.getString(R.color.chip_color_enable)
            disabledOutLineColor = resources.getString(R.color.chip_color_enable)

            outlineColors.add(enabledOutLineColor)
            outlineColors.add(disabledOutLineColor)

            enabledStrokeColor = resources.getString(R.color.story_progress_color)
            disabledStrokeColor = resources.getString(R.color.story_progress_color)

            strokeColor.add(enabledStrokeColor)
            strokeColor.add(disabledStrokeColor)
        }

        // Index 0 matches checked chips, and index 1 uses the negated attribute, so it matches
        // chips that are not checked.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )

        val builder = ChipStyle.Builder()
        builder.textColors(textColors)
        builder.states(states)
        builder.cornerRadius(80f)
        builder.backgroundColors(outlineColors)
        builder.strokeWidth(5f)
        builder.chipSpacing(18, 18)
        builder.prefixKeyword(true)
        builder.strokeColors(strokeColor)
        builder.textAppearances(R.style.ChipsTextStyleTextChecked, R.style.ChipsTextStyleTextUnChecked)

        return builder.build()
    }

    fun hasFailed() = hasFailed

    override fun onKeywordSelected(keyword: HotTopics.KeyWords) {
        hotKeywordSelectedListener.onHotKeywordSelected(keyword)
    }

    /**
     * If no failure listener is attached yet, the hasFailed flag lets setOnHotTopicsFailedListener
     * replay this failure later.
     */
    override fun onError(throwable: Throwable) {
        Timber.e(throwable)
        analytics.logRaw(throwable.message)
        hasFailed = true
        onFailedListener?.onFailed()
    }

    /**
     * Removing all views first means a repeated ready callback, for example after recreate,
     * replaces the chip container instead of stacking a second one.
     */
    override fun onViewReady(iHotKeywordsViewGroup: com.cyratra.android.hotkeywords.impl.HotKeywordsView) {
        iHotKeywordsView = iHotKeywordsViewGroup
        binding.contentContainer.removeAllViews()
        binding.contentContainer.addView(iHotKeywordsViewGroup.getContainer())
        binding.hotkeywordsPlaceholder.root.visibility = View.GONE
    }

    fun refresh() {
        iHotKeywordsView?.restoreCheckedState()
    }

    /**
     * Detaches both observers before returning the root, so later handler or message emissions no
     * longer start fetches or mark failure; a fetch already started still calls back into this
     * view.
     */
    fun getHotKeywordsView(): View {
        liveData.removeObserver(liveDataObserver)
        failedLiveData.removeObserver(failedDataObserver)
        return binding.root
    }

    fun destroy() {
        iHotKeywordsView?.release()
    }

    /**
     * Fetches straight from the application components instead of waiting for the LiveData; if
     * either component is null nothing happens and no failure is recorded.
     */
    fun recreate() {
        val hotKeywordsComponent = ReaderApplication.getHotKeywordsComponent()
        val dataComponent = ReaderApplication.getDataComponent()
        if (hotKeywordsComponent != null && dataComponent != null) {
            val hotKeywordsHandler = hotKeywordsComponent.hotKeywordsHandler
            // The placement here comes from the publisher config, not from the name passed to
            // initView.
            val placementName = dataComponent.appConfigModel.publisher
            hotKeywordsHandler.fetchHotKeywords(
                placementName,
                createChipConfig(),
                this,
                this
            )
        }
    }

    /**
     * The binding is inflated without a parent, so the caller places it by adding the result of
     * getHotKeywordsView. observeForever delivers a value already held by the LiveData at once, so
     * a fetch can start inside this call.
     */
    fun initView(placementName: String) {
        val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        binding = HotKeywordsViewBinding.inflate(inflater)
        binding.hotkeywordsPlaceholder.root.visibility = View.VISIBLE
        liveDataObserver =
            Observer<HotKeywordsHandlerBase?> { hotKeywordsHandlerBase ->
                fetchHotTopics(
                    placementName,
                    hotKeywordsHandlerBase
                )
            }
        liveData.observeForever(liveDataObserver)
        failedDataObserver = Observer { errorMsg -> onFailedData(errorMsg) }
        failedLiveData.observeForever(failedDataObserver)
    }

    private fun fetchHotTopics(
        placementName: String,
        hotKeywordsHandlerBase: HotKeywordsHandlerBase?
    ) {
        // A null handler emission is ignored by this safe call, leaving the placeholder visible.
        hotKeywordsHandlerBase?.fetchHotKeywords(
            placementName,
            createChipConfig(),
            this,
            this
        )
    }

    /**
     * Has the same effect as onError, except that it logs only the message text.
     */
    private fun onFailedData(errorMsg: String?) {
        analytics.logRaw(errorMsg)
        hasFailed = true
        onFailedListener?.onFailed()
    }

    fun setColors(background: Int, textColor: Int) {
        binding.root.setBackgroundColor(background)
        binding.contentContainer.setBackgroundColor(background)
        binding.hotKeywordsTitle.setTextColor(textColor)
    }

    fun setClickListener(listener: HotKeywordSelectedListener) {
        this.hotKeywordSelectedListener = listener
    }

    /**
     * If a failure happened before this listener was attached, it fires right away, so a late
     * subscriber still learns of it.
     */
    fun setOnHotTopicsFailedListener(onHotTopicsFailedListener: OnFailedListener) {
        this.onFailedListener = onHotTopicsFailedListener
        if (hasFailed) {
            this.onFailedListener?.onFailed()
        }
    }

    interface OnFailedListener {
        fun onFailed()
    }
}
