/*
 * Wires the onboarding item layout's views into typed fields and fails fast with a named error
 * when any of nine required ids is absent. inflate builds the layout unattached, adds it to the
 * parent only on request, then passes it to bind. bind searches the ids in a fixed order and
 * constructs the holder only after every one is found. Four of the checked views (cancel button,
 * card view and both containers) are required but dropped by the constructor, so callers reach
 * five children plus the root.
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

public final class ItemOnboardingBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, so getRoot returns exactly that view; the cast in bind
     * makes a root that is not a ConstraintLayout fail with ClassCastException.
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
    public final TextView tvOnboardingItemMessage;
    @NonNull
    public final TextView tvOnboardingItemTitle;

    /**
     * Private, so every instance comes from bind with all arguments already checked non-null;
     * cancelBtn, onboardingCardView, saveContainer and titleContainer are accepted but not stored.
     */
    private ItemOnboardingBinding(@NonNull ConstraintLayout root, @NonNull TextView cancelBtn,
            @NonNull FlexboxLayout chipGroup, @NonNull ImageView onBoardingIv, @NonNull CardView onboardingCardView,
            @NonNull AppCompatButton saveBtn, @NonNull LinearLayout saveContainer,
            @NonNull LinearLayout titleContainer, @NonNull TextView tvOnboardingItemMessage,
            @NonNull TextView tvOnboardingItemTitle) {
        this.root = root;
        this.chipGroup = chipGroup;
        this.onBoardingIv = onBoardingIv;
        this.saveBtn = saveBtn;
        this.tvOnboardingItemMessage = tvOnboardingItemMessage;
        this.tvOnboardingItemTitle = tvOnboardingItemTitle;
    }

    /**
     * Each level records the id it is about to search before calling findViewById, so on the first
     * null the throw below names that id. For example, if save_btn is absent the search stops
     * there, missingId is R.id.save_btn, and the four later ids are never looked up.
     */
    @NonNull
    public static ItemOnboardingBinding bind(@NonNull View view) {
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
                                missingId = R.id.title_container;
                                LinearLayout titleContainer = (LinearLayout) view.findViewById(R.id.title_container);
                                if (titleContainer != null) {
                                    missingId = R.id.tv_onboarding_item_message;
                                    TextView tvOnboardingItemMessage = (TextView) view.findViewById(R.id.tv_onboarding_item_message);
                                    if (tvOnboardingItemMessage != null) {
                                        missingId = R.id.tv_onboarding_item_title;
                                        TextView tvOnboardingItemTitle = (TextView) view.findViewById(R.id.tv_onboarding_item_title);
                                        if (tvOnboardingItemTitle != null) {
                                            // Reached only when all nine lookups succeed; the cast
                                            // requires the layout root itself to be a
                                            // ConstraintLayout.
                                            return new ItemOnboardingBinding((ConstraintLayout) view, cancelBtn,
                                                    chipGroup, onBoardingIv, onboardingCardView, saveBtn,
                                                    saveContainer, titleContainer, tvOnboardingItemMessage,
                                                    tvOnboardingItemTitle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null; getResourceName turns the int id into its full
        // package:type/name string for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it
     * directly.
     */
    @NonNull
    public static ItemOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching, while a non-null parent still supplies
        // layout params for the root; the addView below performs the attach when asked.
        View view = inflater.inflate(R.layout.item_onboarding, parent, false);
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
