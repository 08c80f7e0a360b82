/*
 * Full-screen dialog that places a branding text view, a title view and an image view, handed over
 * through setViews, into its own layout. It reports taps to a VignetteManager.Listener. In
 * onViewCreated each view is styled, detached from any previous parent and added to a container in
 * the binding. The two close buttons report onDismissed once and close the dialog. The learn-more
 * button reports onEmpty and closes the dialog at the next onResume. The attribution area reports
 * onLoaded and leaves the dialog open. Any other dismissal also reports onDismissed through
 * onDismiss. A fragment built without a listener closes itself in onCreate.
 */
package news.readerapp.view.main.view.category.view.hotkeywords.vignette;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.newsplace.app.R;
import com.squareup.picasso.Picasso;
import com.cyratra.android.api.TBImageView;
import com.cyratra.android.api.TBTextView;

import news.readerapp.binding.VignetteBinding;
import news.readerapp.vignette.VignetteManager;

public class VignetteDialogFragment extends DialogFragment {
    /**
     * True once a close button has reported onDismissed, so onDismiss does not report it a second
     * time. Reset to false each time the view is created.
     */
    private Boolean actionTaken;
    /**
     * Set by the learn-more button. The dialog stays open at first and closes in the next
     * onResume.
     */
    private Boolean dismissOnResume;
    private VignetteBinding binding;
    private TBTextView brandingView;
    private TBTextView titleView;
    private TBImageView imageView;
    private VignetteManager.Listener listener;

    public VignetteDialogFragment(VignetteManager.Listener listener){
        this.listener = listener;
        dismissOnResume = false;
    }

    /**
     * The fragment manager re-creates a shown vignette with this constructor after a configuration
     * change or process restore; with no listener or views to show, that vignette closes.
     */
    public VignetteDialogFragment() {
        this(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setShowsDialog(false), no dialog window is built for a fragment that has nothing to
        // show before it is dismissed.
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * The flag is set before dismiss() so the onDismiss that follows skips its own onDismissed
     * call.
     */
    private void confirmAndDismiss(){
        actionTaken = true;
        listener.onDismissed();
        dismiss();
    }

    private void onPrimaryClicked(View v) {
        confirmAndDismiss();
    }

    private void onSecondaryClicked(View v) {
        listener.onEmpty();
        dismissOnResume = true;
    }

    /**
     * Reports the tap and leaves the dialog open.
     */
    private void onTertiaryClicked(View v) {
        listener.onLoaded();
    }

    private void onCloseClicked(View v) {
        confirmAndDismiss();
    }

    /**
     * Runs from both onDismiss and onDestroy, so it must cope with fields that are already null.
     * Cancelling the Picasso request stops a pending image load into a view that is being dropped.
     */
    private void releaseViews() {
        if (brandingView != null) {
            brandingView = null;
        }
        if (titleView != null) {
            titleView = null;
        }
        if (imageView != null) {
            Picasso.get().cancelRequest(imageView);
            imageView = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public int getTheme() {
        return R.style.DialogFullScreenTheme;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning no view means onViewCreated is never called, so no setup runs for a
        // listener-less fragment.
        if (listener == null) {
            return null;
        }
        binding = VignetteBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        releaseViews();
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that bypass the close buttons. One example is the learn-more path:
        // onResume calls dismiss() while actionTaken is still false.
        if (!actionTaken) {
            listener.onDismissed();
        }
        releaseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dismissOnResume){
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset here so each newly created view starts with no recorded action.
        actionTaken = false;
        // Setup needs the binding from onCreateView, and setViews must already have been called.
        setupBrandingView();
        setupTitleView();
        setupImageView();

        // vignetteClose and closeBtn both go through confirmAndDismiss.
        binding.vignetteClose.setOnClickListener(this::onPrimaryClicked);
        binding.learnMoreBtn.setOnClickListener(this::onSecondaryClicked);
        binding.attributionContainer.setOnClickListener(this::onTertiaryClicked);
        binding.closeBtn.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Must be called before the view is created; the views are only attached in onViewCreated.
     */
    public void setViews(TBTextView brandingView, TBTextView titleView, TBImageView imageView) {
        this.brandingView = brandingView;
        this.titleView = titleView;
        this.imageView = imageView;
    }

    private void setupBrandingView() {
        // An item may give no branding view; the container then stays empty.
        if (brandingView == null) {
            return;
        }
        // The branding is styled as one line, ellipsized at the end. Clicks and focus are turned
        // off on both the view and its container.
        brandingView.setId(R.id.vignette_branding);
        brandingView.setLines(1);
        brandingView.setTextSize(16f);
        brandingView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        brandingView.setEllipsize(TextUtils.TruncateAt.END);
        brandingView.setFocusable(false);
        brandingView.setClickable(false);

        // Colour and font need a context; without one the view keeps the colour and font it
        // already had.
        Context context = getContext();
        if (context != null) {
            brandingView.setTextColor(context.getColor(R.color.vignette_text_color));
            Typeface typeface = ResourcesCompat.getFont(context, R.font.dmsans_regular);
            brandingView.setTypeface(typeface);
        }

        // A View can have only one parent, and addView throws IllegalStateException if it already
        // has one. So the view is removed from its old parent first.
        if (brandingView.getParent() != null) {
            ((ViewGroup) brandingView.getParent()).removeView(brandingView);
        }

        ViewGroup brandingContainer = binding.vignetteBrandingContainer;
        brandingContainer.setClickable(false);
        brandingContainer.setFocusable(false);
        brandingContainer.addView(brandingView);
    }

    private void setupTitleView() {
        // Unlike the branding view, this view is used without a null check, so setViews must
        // supply it. It shows up to three lines at 23sp, aligned to the top.
        titleView.setId(R.id.vignette_title);
        titleView.setLines(3);
        titleView.setTextSize(23f);
        titleView.setGravity(Gravity.TOP);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setFocusable(false);
        titleView.setClickable(false);

        Context context = getContext();
        if (context != null) {
            titleView.setTextColor(context.getColor(R.color.vignette_text_color));
            Typeface typeface = ResourcesCompat.getFont(context, R.font.dmsans_regular);
            titleView.setTypeface(typeface);
        }

        if (titleView.getParent() != null) {
            ((ViewGroup) titleView.getParent()).removeView(titleView);
        }

        ViewGroup titleContainer = binding.vignetteTitleContainer;
        titleContainer.setClickable(false);
        titleContainer.setFocusable(false);
        titleContainer.addView(titleView);
    }

    private void setupImageView() {
        // This view is also used without a null check, so it must be supplied. CENTER_CROP fills
        // the card and trims the overflow.
        imageView.setId(R.id.vignette_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClickable(false);
        imageView.setFocusable(false);

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }

        FrameLayout imageContainer = binding.vignetteImageCard;
        imageContainer.setClickable(false);
        imageContainer.setFocusable(false);
        imageContainer.addView(imageView);
    }
}
