/*
 * Shows an onboarding card with a looping vector animation, a group of category chips and a save
 * button. The full constructor picks one of two binding layouts and fills the view fields. bind
 * then starts the animation, using the framework drawable on API 25 and above or a compat drawable
 * below it, and wires the save button and every chip to this holder. Each chip toggle rewrites the
 * stored checked-category names in AppPreferences and enables the save button only when the
 * checked count differs from initialCheckedCount. Saving switches the onboarding card off in
 * preferences, and recycle stops the compat animation.
 */
package news.readerapp.view.main.view.category.view.holder

import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.viewbinding.ViewBinding

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.newsplace.app.R

import news.readerapp.ReaderApplication
import news.readerapp.binding.ItemOnboardingBinding
import news.readerapp.binding.ItemOnboardingSmallDensityBinding
import news.readerapp.preferences.AppPreferences
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

class OnboardingViewHolder : BaseViewHolder, CompoundButton.OnCheckedChangeListener {

    private lateinit var saveBtn: TextView
    private lateinit var chipGroup: FlexboxLayout
    /**
     * Baseline compared with the live checked count; nothing here assigns it, so it stays 0.
     * Checking two chips gives 2 != 0 and enables save, and unchecking both gives 0 == 0 and
     * disables it.
     */
    private var initialCheckedCount = 0
    private lateinit var onBoardingIv: ImageView
    private lateinit var localRepository: AppPreferences
    /**
     * Set only on API levels below 25; on newer levels it stays null, so recycle skips it.
     */
    private var animatedDrawable: AnimatedVectorDrawableCompat? = null

    /**
     * Restarts the [AnimatedVectorDrawableCompat] each time its animation ends, so the drawable
     * never settles on a static frame. Used for API versions less than 25.
     */
    private fun setupAnimatedDrawable() {
        animatedDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_onboarding_card)
        animatedDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // The restart is posted to the image view's message queue, so it runs after this
                // end callback has returned.
                onBoardingIv.post {
                    animatedDrawable?.start()
                }
            }
        })
        onBoardingIv.setImageDrawable(animatedDrawable)
        animatedDrawable?.start()
    }

    /**
     * Restarts the framework [AnimatedVectorDrawable] of the image each time its animation ends.
     * Used for API 25 and above.
     */
    private fun startAnimation() {
        (onBoardingIv.drawable as AnimatedVectorDrawable).apply {
            registerAnimationCallback(RestartOnEndCallback(this))
            start()
        }
    }

    /**
     * Only clears the flag that shows this card; the chosen categories were already stored on each
     * chip toggle.
     */
    private fun onSaveClicked(view: View) {
        localRepository.setShouldShowOnBoardingItem(false)
    }

    private fun updateSaveButton(savable: Boolean) {
        saveBtn.isEnabled = savable
        // The provider is invoked at once, so the drawable is fetched from the context again on
        // every update.
        saveBtn.background = createBackgroundProvider(savable).invoke()
    }

    private fun createBackgroundProvider(enabled: Boolean): () -> Drawable? {
        val drawableId = when (enabled) {
            true -> R.drawable.round_button_corners_state_enabled
            false -> R.drawable.round_button_corners_state_disabled
        }
        return { ContextCompat.getDrawable(context, drawableId) }
    }

    /**
     * Implementation of the [Animatable2.AnimationCallback] which restarts the animation whenever
     * it finishes. This is to prevent the static drawable from showing if this ever plays past one cycle
     *
     * @param animatedVector the drawable we need to restart
     */
    private class RestartOnEndCallback(private val animatedVector: AnimatedVectorDrawable) :
        Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable) {
            animatedVector.start()
        }
    }

    /**
     * Leaves the lateinit fields unset, so bind or a chip toggle on a holder built only this way
     * throws UninitializedPropertyAccessException.
     */
    constructor(binding: ViewBinding, parent: ViewGroup) : super(binding, parent)

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        onBoardingDoNotShowAgain: CategoryAdapter.OnBoardingClickListener
    ) : this(binding, parent) {
        localRepository = ReaderApplication.getDataComponent().appPreferences
        // Any binding type other than these two leaves saveBtn, chipGroup and onBoardingIv
        // uninitialised.
        when (binding) {
            is ItemOnboardingSmallDensityBinding -> bindSmallDensity(binding)
            is ItemOnboardingBinding -> bindOnboarding(binding)
        }
    }

    private fun bindSmallDensity(smallDensityBinding: ItemOnboardingSmallDensityBinding) {
        smallDensityBinding.tvOnboardingItemTitle
        saveBtn = smallDensityBinding.saveBtn
        chipGroup = smallDensityBinding.chipGroup
        onBoardingIv = smallDensityBinding.onBoardingIv
    }

    private fun bindOnboarding(onBoradingBinding: ItemOnboardingBinding) {
        onBoradingBinding.tvOnboardingItemTitle
        onBoradingBinding.tvOnboardingItemMessage
        saveBtn = onBoradingBinding.saveBtn
        chipGroup = onBoradingBinding.chipGroup
        onBoardingIv = onBoradingBinding.onBoardingIv
    }

    override fun bind(data: Any) {
        super.bind(data)
        // On 25 and above, startAnimation casts the image view's current drawable to
        // AnimatedVectorDrawable, so the layout must already supply one. Below 25, a compat
        // drawable is created and set on the view.
        if (Build.VERSION.SDK_INT >= 25) {
            startAnimation()
        } else {
            setupAnimatedDrawable()
        }
        saveBtn.setOnClickListener { view ->
            onSaveClicked(view)
        }
        // Every child of the flexbox must be a Chip, or the cast throws ClassCastException.
        chipGroup.children.forEach {
            (it as Chip).setOnCheckedChangeListener(this)
        }
    }



    override fun recycle() {
        super.recycle()
        animatedDrawable?.run {
            stop()
            clearAnimationCallbacks()
        }
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // The stored collection is read, changed and written back on every toggle, keyed by the
        // chip's text. Checking a chip labelled "Sports" adds "Sports", and unchecking it removes
        // that name.
        val preparedSet = localRepository.onBoardingCardCheckedCategories
        val checkedChipCount = chipGroup.children.count {
            (it as Chip).isChecked
        }
        updateSaveButton(checkedChipCount != initialCheckedCount)
        if (button?.isChecked == true) {
            preparedSet.add(button?.text.toString())
        } else {
            preparedSet.remove(button?.text.toString())
        }
        localRepository.onBoardingCardCheckedCategories = preparedSet
    }
}
