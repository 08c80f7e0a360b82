/*
 * Wires the small-density onboarding item layout's views into typed fields and fails fast with a
 * named error when any of seven required ids is absent. inflate builds the layout unattached, adds
 * it to the parent only on request, then passes it to bind. bind searches the ids in a fixed order
 * and builds the holder only once all are found. Unlike the regular onboarding binding there is no
 * message text or title container lookup. The cancel button, card view and save container are
 * required but not kept.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.newsplace.app.R;

public final class ItemOnboardingSmallDensityBinding implements ViewBinding {
    /**
     * Holds the view handed to bind; getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final FlexboxLayout chipGroup;
    @NonNull
    public final ImageView onBoardingIv;
    @NonNull
    public final AppCompatButton saveBtn;
    @NonNull
    public final TextView tvOnboardingItemTitle;

    /**
     * Private, so every instance comes from bind with all arguments checked non-null; cancelBtn,
     * onboardingCardView and saveContainer are accepted but not stored.
     */
    private ItemOnboardingSmallDensityBinding(@NonNull ConstraintLayout root, @NonNull TextView cancelBtn,
            @NonNull FlexboxLayout chipGroup, @NonNull ImageView onBoardingIv, @NonNull CardView onboardingCardView,
            @NonNull AppCompatButton saveBtn, @NonNull LinearLayout saveContainer,
            @NonNull TextView tvOnboardingItemTitle) {
        this.root = root;
        this.chipGroup = chipGroup;
        this.onBoardingIv = onBoardingIv;
        this.saveBtn = saveBtn;
        this.tvOnboardingItemTitle = tvOnboardingItemTitle;
    }

    /**
     * Updates missingId before each findViewById, so the first null leaves it naming that view.
     * For example, a layout lacking on_boarding_iv stops at the third lookup and the exception
     * names on_boarding_iv, leaving the last four ids unsearched.
     */
    @NonNull
    public static ItemOnboardingSmallDensityBinding bind(@NonNull View view) {
        // Tracks the id being looked up so a missing view can be reported by name
        int missingId = R.id.cancel_btn;
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            missingId = R.id.chip_group;
            FlexboxLayout chipGroup = (FlexboxLayout) view.findViewById(R.id.chip_group);
            if (chipGroup != null) {
                missingId = R.id.on_boarding_iv;
                ImageView onBoardingIv = (ImageView) view.findViewById(R.id.on_boarding_iv);
                if (onBoardingIv != null) {
                    missingId = R.id.onboarding_cardView;
                    CardView onboardingCardView = (CardView) view.findViewById(R.id.onboarding_cardView);
                    if (onboardingCardView != null) {
                        missingId = R.id.save_btn;
                        AppCompatButton saveBtn = (AppCompatButton) view.findViewById(R.id.save_btn);
                        if (saveBtn != null) {
                            missingId = R.id.save_container;
                            LinearLayout saveContainer = (LinearLayout) view.findViewById(R.id.save_container);
                            if (saveContainer != null) {
                                missingId = R.id.tv_onboarding_item_title;
                                TextView tvOnboardingItemTitle = (TextView) view.findViewById(R.id.tv_onboarding_item_title);
                                if (tvOnboardingItemTitle != null) {
                                    // Reached only after all seven lookups succeed; the cast
                                    // requires the layout root itself to be a ConstraintLayout.
                                    return new ItemOnboardingSmallDensityBinding((ConstraintLayout) view, cancelBtn,
                                            chipGroup, onBoardingIv, onboardingCardView, saveBtn, saveContainer,
                                            tvOnboardingItemTitle);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * parent may be null only when attachToParent is false, because addView is called on it
     * without a check.
     */
    @NonNull
    public static ItemOnboardingSmallDensityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_onboarding_small_density, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

}
