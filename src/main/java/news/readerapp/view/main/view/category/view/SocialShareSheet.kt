/*
 * Shows a bottom sheet with a share button and a settings button for one recommendation item.
 * newInstance stores the item and an isSocial flag in the arguments. The share button creates a
 * deep link for non-social items and shares it, while social items only produce a reset event.
 * When the sheet is cancelled, a parent story page or story video fragment is told to resume its
 * story.
 */
package news.readerapp.view.main.view.category.view

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.newsplace.app.R
import com.cyratra.android.api.TBRecommendationItem
import timber.log.Timber
import news.readerapp.ReaderApplication
import news.readerapp.analytics.AnalyticsCallbacks
import news.readerapp.binding.FragmentBottomSheetInfiniteBinding
import news.readerapp.deeplink.DeepLinkCallback
import news.readerapp.view.main.view.MainActivity
import news.readerapp.view.main.view.category.view.stories.StoryPageFragment
import news.readerapp.view.main.view.category.view.stories.StoryVideoFragment

class SocialShareSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is read only through safe calls.
     */
    private var binding: FragmentBottomSheetInfiniteBinding? = null

    /**
     * Application context used for the share message and the package-manager lookup.
     */
    private val appContext = ReaderApplication.getCoreComponent().context

    @Override
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )

        return dialog
    }

    /**
     * Runs when the user cancels the sheet, for instance with back or a touch outside. Only the
     * two story fragment types are resumed; any other parent gets nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        when (parentFragment) {
            is StoryPageFragment -> (parentFragment as StoryPageFragment).resumeStory()
            is StoryVideoFragment -> (parentFragment as StoryVideoFragment).resumeStory()
        }


    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialogView = FragmentBottomSheetInfiniteBinding.inflate(inflater, container, false)
        binding = dialogView
        return dialogView.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Listeners are bound again on each resume, and the share listener captures the analytics
     * tracker fetched here.
     */
    override fun onResume() {
        super.onResume()
        val analytics = ReaderApplication.getCoreComponent().analyticsTracker

        binding?.shareButton?.setOnClickListener { view: View ->
            onShareClicked(
                this,
                analytics,
                view
            )
        }
        binding?.settingsButton?.setOnClickListener {
            openSettings(
                this,
                it
            )
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * There are three outcomes. A non-social item gets a deep link, is shared once the link is
     * ready, and then logs a reset. A social item logs the reset at once without sharing. A
     * non-social sheet with no item does nothing. A missing URI or a link error leaves both the
     * share and the reset undone.
     */
    private fun shareItem(mArguments: Bundle?, analytics: AnalyticsCallbacks) {
        mArguments?.run {
            val isSocial = getBoolean("itemIsSocial", false)
            val item: TBRecommendationItem? = getParcelable<TBRecommendationItem?>("tBRecommendationItem")
            if (!isSocial) {
                item?.run {
                    ReaderApplication.getDataComponent().deepLinkHandler.createShareLink(item, object :
                        DeepLinkCallback {
                        override fun onLinkReady(uri: Uri?, user: TBRecommendationItem?) {
                            uri?.run {
                                shareUrl(this, getShareMessage())
                                analytics.logReset()
                            }
                        }

                        override fun onLinkError(t: Throwable?) {
                            Timber.e(t, "Unable to generate deep link url")
                        }
                    })
                }
            } else
                analytics.logReset()
        }
    }

    private fun getShareMessage(): String {
        return appContext.getString(R.string.share_message)
    }

    /**
     * Uses the same text format as the article sheet: the message, a space, then the URI, with no
     * text extra when the message is empty. The chooser starts only if an app resolves it and the
     * fragment is still added, because the link callback can arrive after the sheet is gone.
     */
    private fun shareUrl(uri: Uri, shareMessage: String?) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        if (!TextUtils.isEmpty(shareMessage)) {
            val msg = java.lang.String.format("%s %s", shareMessage, uri.toString())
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


    companion object {

        /**
         * item may be null; in that case shareItem shares nothing, and only logs a reset when
         * isSocial is true.
         */
        @JvmStatic
        fun newInstance(item: TBRecommendationItem?, isSocial: Boolean): SocialShareSheet {
            val cardDialogFragment = SocialShareSheet()
            val args = Bundle()
            args.putParcelable("tBRecommendationItem", item)
            args.putBoolean("itemIsSocial", isSocial)
            cardDialogFragment.arguments = args
            return cardDialogFragment
        }

        private fun onShareClicked(
            mDialog: SocialShareSheet,
            analytics: AnalyticsCallbacks,
            view: View
        ) {
            val mArguments = mDialog.arguments
            mDialog.shareItem(mArguments, analytics)
        }

        /**
         * Only a MainActivity host switches to the settings navigation item; with any other host
         * the tap does nothing.
         */
        private fun openSettings(mDialog: SocialShareSheet, view: View) {
            val activity = mDialog.activity
            if(activity is MainActivity) {
                activity.selectNavItem(R.id.settings)
            }
        }
    }

}
