/*
 * Shows a bottom sheet for one article with three actions: a feedback email, sharing through a
 * generated deep link, and opening the publisher's site. newInstance packs the article, category
 * and positions into the arguments. onViewCreated reads the article into a field, sets the
 * publisher label and starts resolvePublisherUrl, which fills clickUrl at once or later from a
 * summary API callback. onResume wires the buttons and reads the article field, so it depends on
 * onViewCreated having assigned it. openPublisherLink reuses clickUrl when it is set and otherwise
 * derives it, then opens it and logs the click.
 */
package news.readerapp.view.main.view.category.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.newsplace.app.R
import com.cyratra.android.api.TBRecommendationItem
import com.cyratra.android.api.c
import timber.log.Timber
import news.readerapp.ReaderApplication
import news.readerapp.analytics.AnalyticsCallbacks
import news.readerapp.binding.FragmentBottomSheetBinding
import news.readerapp.deeplink.DeepLinkCallback
import news.readerapp.placement.SummaryServiceFactory
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.taboola.TaboolaManager
import news.readerapp.view.main.view.category.model.Article
import news.readerapp.view.main.view.feed2.RecommendationMapper
import news.readerapp.view.setting.view.SettingsFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticleShareSheet : BottomSheetDialogFragment() {

    /**
     * Read from the arguments in onViewCreated. onResume and openPublisherLink use it, so neither
     * may run before that assignment.
     */
    private lateinit var article: Article

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every access goes through
     * a safe call.
     */
    private var binding: FragmentBottomSheetBinding? = null

    private lateinit var previewPageHostNames: List<String>

    /**
     * Publisher URL opened by the publisher button, where empty means not yet resolved.
     * resolvePublisherUrl writes it, possibly later from a network callback, and openPublisherLink
     * fills it when it is still empty.
     */
    private var clickUrl = ""

    /**
     * Application context taken when the fragment is constructed. It is used for strings and
     * package-manager lookups, so these do not need the fragment's own context.
     */
    private val appContext: Context = ReaderApplication.getCoreComponent().context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewPageHostNames = ReaderApplication.getDataComponent().appConfigModel.previewPageHostNames
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialogView = FragmentBottomSheetBinding.inflate(inflater, container, false)
        binding = dialogView
        return dialogView.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Listeners are set again on every resume. Share and publisher actions both need the article's
     * data, so their buttons are hidden when it is null; feedback stays available.
     */
    override fun onResume() {
        super.onResume()
        val analytics = ReaderApplication.getCoreComponent().analyticsTracker
        val item = article.getData()
        if (item == null) {
            binding?.shareButton?.visibility = View.GONE
            binding?.gotoPublisherButton?.visibility = View.GONE
        }
        binding?.feedbackButton?.setOnClickListener { view: View ->
            sendFeedbackEmail(
                analytics,
                this,
                view
            )
        }
        binding?.shareButton?.setOnClickListener {
            shareArticle(
                this,
                analytics,
                it
            )
        }
        binding?.gotoPublisherButton?.setOnClickListener {
            openPublisherSite(
                this,
                analytics,
                it
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the key, only a warning is logged and the article field stays unassigned.
        if (arguments?.containsKey("articleToShareKey") == true) {
            article = arguments?.getParcelable<Article>("articleToShareKey")!!
            // This is started here, before any click, so an asynchronous result has time to land
            // in clickUrl. openPublisherLink computes its own value if it has not.
            resolvePublisherUrl(article)
            // An article without data has no publisher: onResume hides its button.
            val publisherName =
                article.getData()?.let { RecommendationMapper.getBranding(it.extraDataMap) }
            binding?.gotoPublisherTv?.text = getString(R.string.goto_publisher, publisherName)
        } else {
            Timber.w("Cannot share item, key is missing")
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    private fun getUriString(uri: Uri): String {
        return uri.toString()
    }

    private fun getRedirectBase(uri: Uri): String {
        val toParse = uri.getQueryParameter("redir")
        var clickUrl = ""
        if (!TextUtils.isEmpty(toParse)) {

            val uriParsed = Uri.parse(toParse).host
            // The return inside the if branch leaves the method at once with an empty string, so
            // the local is never assigned in that case.
            clickUrl = if(TaboolaManager.isSummaryRedirect(uri))
                return ""
             else
                Uri.parse(toParse).scheme + "://" + uriParsed

        }
        return clickUrl
    }

    private fun getShareMessage(): String {
        return appContext.getString(R.string.share_message)

    }

    /**
     * Reads the article again from the arguments rather than the field, and does nothing unless
     * both it and its data exist. The preview page is built before the asynchronous link request
     * so the callback can log it. Sharing happens only when a URI arrives, and the tagged event is
     * logged only when user data also comes back.
     */
    private fun shareItemWithDeepLink(
        mArguments: Bundle?,
        analytics: AnalyticsCallbacks
    ) {
        mArguments?.let {
            val position = it.getInt("itemPosition")
            val positionSection = it.getInt("itemPositionSection")
            val article: Article? = it.getParcelable<Article?>("articleToShareKey")
            val currentCategory = it.getString("currentCategoryKey", "")
            val item = article?.getData()
            if (article != null && item != null) {
                val previewPage = RecommendationMapper.toPreviewPage(
                    item,
                    article.placement,
                    article.section,
                    false, false, "", positionSection, position, 0)
                ReaderApplication.getDataComponent().deepLinkHandler.createShareLink(item, object :
                    DeepLinkCallback {
                    override fun onLinkReady(uri: Uri?, userData: TBRecommendationItem?) {
                        uri?.run {
                            shareUrl(this, getShareMessage())
                            userData?.run {
                                analytics.logTaggedRecommendation(
                                    currentCategory,
                                    c.a(this.placement),
                                    RecommendationMapper.getExtraValue(item, "id"),
                                    RecommendationMapper.getExtraValue(item, "url"),
                                    previewPage
                                )
                            }
                        }
                    }

                    override fun onLinkError(t: Throwable?) {
                        Timber.e(t, "Unable to generate deep link url")
                    }
                })
            }
        }

    }



    /**
     * The following method is responsible to 2 things:
     * 1. Preparing the click url that will be passed to [TaboolaManager.openLink] to initiate redirection
     * 2. Prepare and log the analytics event for "click"
     * */
    private fun openPublisherLink(
        mArguments: Bundle?,
        analytics: AnalyticsCallbacks
    ) {
        // This may be null. The URL lookup below receives it as is, and analytics are skipped for
        // a null item.
        val item = article.getData()

        // Resolve the click url only if it has not been resolved yet
        if (TextUtils.isEmpty(clickUrl)) {
            val itemClickUrl = RecommendationMapper.getExtraValue(item, "url")

            val click = Uri.parse(itemClickUrl)
            clickUrl = if (!TaboolaManager.isAllowedHost(itemClickUrl)) {
                itemClickUrl
            } else {
                getRedirectBase(click)
                    .ifEmpty {
                        getUriString(click)
                    }
            }
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            val context = ReaderApplication.getCoreComponent().application.mainActivityContext
            TaboolaManager.openLink(
                context ?: appContext,
                clickUrl,
                null
            )


            // The click event is logged only after the link is opened, and only when arguments and
            // item data exist. It reports the resolved clickUrl rather than the item's raw URL.
            mArguments?.run {
                item?.let {
                    val position = getInt("itemPosition")
                    val positionSection = getInt("itemPositionSection")
                    val currentCategory = mArguments.getString("currentCategoryKey", "")
                    val previewPage = RecommendationMapper.toPreviewPage(
                        it,
                        article.placement,
                        article.section,
                        false, false, "", positionSection, position, 0)
                    analytics.logHomeRecommendation(
                        currentCategory,
                        c.a(it.placement),
                        RecommendationMapper.getExtraValue(item, "id"),
                        clickUrl,
                        previewPage
                    )

                }
            }
        } else {
            Timber.i("Error. Could not get publisher web site URL")
        }
    }


    private fun shareUrl(uri: Uri, dialogMsg: String?) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        if (!TextUtils.isEmpty(dialogMsg)) {
            val msg = String.format("%s %s", dialogMsg, uri.toString())
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg)
        }
        shareIntent.type = "text/plain"
        val chooserIntent = Intent.createChooser(shareIntent, null)
        if (chooserIntent.resolveActivity(appContext.packageManager) != null) {
            if (isAdded) {
                startActivity(chooserIntent)
            }
        } else {
            Timber.w("No app available for share")
        }
    }

    /**
     * Sets clickUrl in one of three ways. Without a redir parameter, it is the full item URL. With
     * redir on a non-summary URL, it is also the full URL. With a summary redirect, it stays
     * unchanged here and is set later, if at all, from the summary API response.
     */
    private fun resolvePublisherUrl(article: Article) {
        val itemClickUrl = RecommendationMapper.getExtraValue(article.getData(), "url")

        val click = Uri.parse(itemClickUrl)
        val redirUrl = click.getQueryParameter("redir")
        if (TextUtils.isEmpty(redirUrl)) {
            clickUrl = click.toString()
        } else {
            if (TaboolaManager.isSummaryRedirect(click)) {
                val id = RecommendationMapper.getExtraValue(article.getData(), "id")
                // The summary key is the third ~~-separated field of the id, e.g. p~~q~~r yields
                // r. An id with fewer fields, or no id at all, yields null and no request is sent.
                val url = id?.split("~~")?.elementAtOrNull(2)
                if (url != null) {
                    val retrofitCall =
                        SummaryServiceFactory.getSummaryApi().fetchSummary(url.toString())
                    // enqueue runs asynchronously, so clickUrl is written after
                    // resolvePublisherUrl has returned.
                    retrofitCall.enqueue(object : Callback<JsonObject?> {
                        override fun onResponse(
                            call: Call<JsonObject?>,
                            response: Response<JsonObject?>
                        ) {
                            if (response.isSuccessful) {
                                // A missing or non-array "content", first element or origURL
                                // leaves clickUrl unchanged.
                                val publisherUrl = (response
                                    .body()?.get("content") as? JsonArray)
                                    ?.elementAtOrNull(0)
                                    ?.asJsonObject
                                    ?.get("origURL")?.asString
                                if (!TextUtils.isEmpty(publisherUrl)) {
                                    clickUrl = Uri.parse(publisherUrl).scheme + "://" + Uri.parse(
                                        publisherUrl
                                    ).host
                                }
                            }
                        }

                        // On failure, clickUrl keeps its previous value, which leaves
                        // openPublisherLink to derive the URL itself.
                        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                            Timber.i("Error. Unable to get publisher from preview page API")
                        }
                    })
                }

            } else {
                clickUrl = click.toString()
                if (TextUtils.isEmpty(clickUrl)) { // fallback, we can use the full URL
                    clickUrl = click.toString()
                }
            }
        }
    }

    /**
     * One timestamp serves as the case number in both the analytics event and the email subject,
     * so the two can be matched. ACTION_SENDTO with a mailto: URI limits the targets to email
     * apps. Any exception, including one from requireArguments when there are no arguments, is
     * caught and logged.
     */
    private fun sendFeedbackEmail(
        analytics: AnalyticsCallbacks,
        mDialog: ArticleShareSheet,
        view: View
    ) {
        try {

            val caseNum = DateTimeUtils.currentTimestamp()

            analytics.logPairDetail(mDialog.requireArguments().get("currentCategoryKey").toString(), caseNum)
            val intent = Intent()
            intent.action = Intent.ACTION_SENDTO
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, SettingsFragment.feedbackEmails)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback regarding Headline Hub - Case #$caseNum")
            if (intent.resolveActivity(mDialog.appContext.packageManager) != null) {
                mDialog.startActivity(intent)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {

        /**
         * The bundle keys written here are the ones onViewCreated, shareItemWithDeepLink,
         * openPublisherLink and sendFeedbackEmail read back, so they must stay in step.
         */
        @JvmStatic
        fun newInstance(
            article: Article,
            currentCategory: String,
            itemPosition: Int,
            itemPositionSection: Int
        ): ArticleShareSheet {
            val cardDialogFragment = ArticleShareSheet()
            val args = Bundle()
            args.putParcelable("articleToShareKey", article)
            args.putString("currentCategoryKey", currentCategory)
            args.putInt("itemPosition", itemPosition)
            args.putInt("itemPositionSection", itemPositionSection)
            cardDialogFragment.arguments = args
            return cardDialogFragment
        }
        private fun shareArticle(
            mDialog: ArticleShareSheet,
            analytics: AnalyticsCallbacks,
            view: View
            ) {
            val mArguments = mDialog.arguments
            mDialog.shareItemWithDeepLink(mArguments, analytics)
        }

        private fun openPublisherSite(
            mDialog: ArticleShareSheet,
            analytics: AnalyticsCallbacks,
            view: View
        ) {
            val mArguments = mDialog.arguments
            mDialog.openPublisherLink(
                mArguments,
                analytics
            )
        }
    }
}
