/*
 * A ConstraintLayout that inflates its own notify-me layout and keeps a switch in step with a
 * ConfigEditor's per-placement state. onFinishInflate inflates the binding, obtains the editor and
 * attaches the toggle handler. Assigning placementName then seeds the switch from the editor
 * without firing that handler. Later user toggles rewrite the bold title, update the local
 * subscribed flag and add or remove the placement in the editor.
 */
package news.readerapp.view.main.view.category.view.stories

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.newsplace.app.R
import com.cyratra.android.plus.core.ConfigEditor
import news.readerapp.ReaderApplication
import news.readerapp.binding.LayoutShowMoreNotificationBinding

/**
 * A view enabling the user to choose to get notifications
 * about updates for the current category.
 */
class ShowMoreNotificationView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    lateinit var category: String
    lateinit var binding: LayoutShowMoreNotificationBinding
    lateinit var notifyMe: ConstraintLayout
    /**
     * The setter reads binding and scheduledManager, so assigning a value before onFinishInflate
     * throws UninitializedPropertyAccessException; the empty default does not run the setter.
     */
    var placementName: String = ""
        set(value) {
            field = value
            // The switch starts from the SDK plus's stored subscription, without calling it again.
            binding.notifyMeSwitch.setOnCheckedChangeListener(null)
            binding.notifyMeSwitch.isChecked = scheduledManager.isSet(value)
            setSubscribe(binding.notifyMeSwitch.isChecked)
            binding.notifyMeSwitch.setOnCheckedChangeListener(this::onSubscribeToggled)
        }
    lateinit var bgNotifyMe: View

    private lateinit var scheduledManager: ConfigEditor

    private var subscribed = false
    /**
     * Format strings loaded once in onFinishInflate; highlightCategory fills each of them with the
     * category.
     */
    private var turnOnText = ""
    private var notificationsOnText = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = LayoutShowMoreNotificationBinding.inflate(LayoutInflater.from(context),this,true)
        scheduledManager = ReaderApplication.getTaboolaComponent().taboolaNotifier

        notifyMe = binding.notifyMe
        bgNotifyMe = binding.bgNotifyMe

        turnOnText = context.getString(R.string.turn_on)
        notificationsOnText = context.getString(R.string.notifications_are_on)

        binding.notifyMeSwitch.setOnCheckedChangeListener(this::onSubscribeToggled)
    }

    private fun onSubscribeToggled(button: CompoundButton, isChecked: Boolean) {
        // Reads the lateinit category, so toggling the switch before category is assigned throws.
        updateTitle(isChecked, category)
        if (isChecked) {
            setSubscribe(true)
            // The SDK plus's remove turns the placement's subscription on, its add turns it off.
            scheduledManager.remove(placementName)
        } else {
            setSubscribe(false)
            scheduledManager.add(placementName)
        }
    }


    fun updateTitle(isChecked: Boolean, category: String) {
        val spannableString = if (!isChecked) {
            highlightCategory(turnOnText, category)
        } else {
            highlightCategory(notificationsOnText, category)
        }
        binding.turnOnTitle.setText(spannableString)
    }

    /**
     * Example: a format such as "Turn on %s" with "Sports" gives "Turn on Sports"; indexOf returns
     * 8, so characters 8 up to 14 become bold. Only the first occurrence is bolded, and when the
     * category text is absent (start is -1) the string comes back without a span.
     */
    private fun highlightCategory(text: String, category: String): SpannableString {
        val title = String.format(text, category)
        val paragraph = SpannableString(title)
        val bold = StyleSpan(Typeface.BOLD)

        val start = title.indexOf(category)
        if (start >= 0) {
            paragraph.setSpan(bold, start, start + category .length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return paragraph
    }

    /**
     * Only updates the in-memory flag read by isSubscribed; it neither moves the switch nor
     * touches the editor.
     */
    fun setSubscribe(isChecked: Boolean) {
        subscribed = isChecked
    }

    fun isSubscribed() = subscribed

}
