/*
 * Wraps the vignette layout. bind requires sixteen child IDs, covering layouts, buttons, text and
 * image views, guidelines and a card, and keeps seven of them plus the root as public fields.
 * inflate inflates detached, optionally adds the view to a parent, and delegates to bind. Views
 * that are checked but not stored still make bind throw when absent, so a view removed from the
 * layout must also have its lookup removed here.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class VignetteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The attribution, branding and title containers are all ConstraintLayouts, and the layout
     * must use that class under each of these IDs.
     */
    @NonNull
    public final ConstraintLayout attributionContainer;

    @NonNull
    public final Button closeBtn;

    @NonNull
    public final Button learnMoreBtn;

    @NonNull
    public final ConstraintLayout vignetteBrandingContainer;

    /**
     * An ImageView under its own ID, separate from the two Buttons.
     */
    @NonNull
    public final ImageView vignetteClose;

    @NonNull
    public final CardView vignetteImageCard;

    @NonNull
    public final ConstraintLayout vignetteTitleContainer;

    private VignetteBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout articleImgContainer,
            @NonNull ConstraintLayout attributionContainer, @NonNull Button closeBtn,
            @NonNull TextView divider, @NonNull Guideline guidelineExitBtn,
            @NonNull Guideline guidelineVignetteBottom, @NonNull Button learnMoreBtn,
            @NonNull ImageView sponsoredImageView, @NonNull TextView sponsoredLabel,
            @NonNull TextView vignetteBranding, @NonNull ConstraintLayout vignetteBrandingContainer,
            @NonNull ImageView vignetteClose, @NonNull ImageView vignetteImage,
            @NonNull CardView vignetteImageCard, @NonNull TextView vignetteTitle,
            @NonNull ConstraintLayout vignetteTitleContainer) {
        this.rootView = rootView;
        this.attributionContainer = attributionContainer;
        this.closeBtn = closeBtn;
        this.learnMoreBtn = learnMoreBtn;
        this.vignetteBrandingContainer = vignetteBrandingContainer;
        this.vignetteClose = vignetteClose;
        this.vignetteImageCard = vignetteImageCard;
        this.vignetteTitleContainer = vignetteTitleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VignetteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate from attaching; a non-null parent only supplies layout params.
        View root = inflater.inflate(R.layout.vignette, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VignetteBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            // The first lookup is a view that no field keeps; if it is missing, bind throws here
            // before any stored view is checked.
            id = R.id.article_img_container;
            ConstraintLayout articleImgContainer = rootView.findViewById(id);
            if (articleImgContainer == null) {
                break missingId;
            }

            id = R.id.attribution_container;
            ConstraintLayout attributionContainer = rootView.findViewById(id);
            if (attributionContainer == null) {
                break missingId;
            }

            id = R.id.close_btn;
            Button closeBtn = rootView.findViewById(id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.divider;
            // The assignment casts to TextView, so the layout must use a TextView, not a plain
            // View, under this ID.
            TextView divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // This ID and the next are camelCase while the rest are snake_case; each must match
            // the layout's android:id exactly.
            id = R.id.guidelineExitBtn;
            Guideline guidelineExitBtn = rootView.findViewById(id);
            if (guidelineExitBtn == null) {
                break missingId;
            }

            id = R.id.guidelineVignetteBottom;
            Guideline guidelineVignetteBottom = rootView.findViewById(id);
            if (guidelineVignetteBottom == null) {
                break missingId;
            }

            id = R.id.learn_more_btn;
            Button learnMoreBtn = rootView.findViewById(id);
            if (learnMoreBtn == null) {
                break missingId;
            }

            id = R.id.sponsored_image_view;
            ImageView sponsoredImageView = rootView.findViewById(id);
            if (sponsoredImageView == null) {
                break missingId;
            }

            id = R.id.sponsored_label;
            TextView sponsoredLabel = rootView.findViewById(id);
            if (sponsoredLabel == null) {
                break missingId;
            }

            id = R.id.vignette_branding;
            TextView vignetteBranding = rootView.findViewById(id);
            if (vignetteBranding == null) {
                break missingId;
            }

            id = R.id.vignette_branding_container;
            ConstraintLayout vignetteBrandingContainer = rootView.findViewById(id);
            if (vignetteBrandingContainer == null) {
                break missingId;
            }

            id = R.id.vignette_close;
            ImageView vignetteClose = rootView.findViewById(id);
            if (vignetteClose == null) {
                break missingId;
            }

            // Must be an ImageView; like sponsored_image_view it is required even though no field
            // keeps it.
            id = R.id.vignette_image;
            ImageView vignetteImage = rootView.findViewById(id);
            if (vignetteImage == null) {
                break missingId;
            }

            id = R.id.vignette_image_card;
            CardView vignetteImageCard = rootView.findViewById(id);
            if (vignetteImageCard == null) {
                break missingId;
            }

            id = R.id.vignette_title;
            TextView vignetteTitle = rootView.findViewById(id);
            if (vignetteTitle == null) {
                break missingId;
            }

            id = R.id.vignette_title_container;
            ConstraintLayout vignetteTitleContainer = rootView.findViewById(id);
            if (vignetteTitleContainer == null) {
                break missingId;
            }

            // The root is cast only after all sixteen lookups succeed.
            return new VignetteBinding((ConstraintLayout) rootView, articleImgContainer,
                    attributionContainer, closeBtn, divider, guidelineExitBtn,
                    guidelineVignetteBottom, learnMoreBtn, sponsoredImageView, sponsoredLabel,
                    vignetteBranding, vignetteBrandingContainer, vignetteClose, vignetteImage,
                    vignetteImageCard, vignetteTitle, vignetteTitleContainer);
        }
        // For example, if only learn_more_btn is absent, id was set to it just before the break,
        // so it is named and the nine later IDs are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
