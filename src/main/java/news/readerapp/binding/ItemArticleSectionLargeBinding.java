/*
 * Binds the item_article_section_large layout, a large article card with image, title, branding
 * label, time and share button, to typed references. inflate inflates the layout and passes the
 * root to bind. bind checks twelve IDs in a fixed order, returning a binding on success or
 * throwing with the first missing ID's name. All twelve must exist, and the root must be a
 * ConstraintLayout.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class ItemArticleSectionLargeBinding implements ViewBinding {
    /**
     * Cast from the bind argument and returned unchanged by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleImageContainer;

    @NonNull
    public final FrameLayout brandingLabelContainer;

    @NonNull
    public final CardView sectionArticleContainerLong;

    @NonNull
    public final ImageView shareBtnIv;

    @NonNull
    public final TextView timeTv;

    @NonNull
    public final FrameLayout titleContainer;

    /**
     * The parameters mirror the twelve lookups in bind, in the same order, after the root. The
     * positional call at the end of bind relies on that order.
     */
    private ItemArticleSectionLargeBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView articleImageContainer, @NonNull ImageView articleImg,
            @NonNull TextView articleTitle, @NonNull ConstraintLayout brandingContainer,
            @NonNull ImageView brandingImage, @NonNull FrameLayout brandingLabelContainer,
            @NonNull TextView brandingTv, @NonNull ConstraintLayout contentSectionContainer,
            @NonNull CardView sectionArticleContainerLong, @NonNull ImageView shareBtnIv,
            @NonNull TextView timeTv, @NonNull FrameLayout titleContainer) {
        this.rootView = rootView;
        this.articleImageContainer = articleImageContainer;
        this.brandingLabelContainer = brandingLabelContainer;
        this.sectionArticleContainerLong = sectionArticleContainerLong;
        this.shareBtnIv = shareBtnIv;
        this.timeTv = timeTv;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemArticleSectionLargeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses the parent only to build layout params. addView performs the attach, and
        // only when the caller passes true, so the returned root has a parent only in that case.
        View root = inflater.inflate(R.layout.item_article_section_large, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemArticleSectionLargeBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so a null result breaks out with id still naming that
        // view. For example, if article_image_container, article_img and article_title exist but
        // branding_container does not, the message names branding_container and the remaining
        // eight IDs are never searched.
        missingId: {
            id = R.id.article_image_container;
            CardView articleImageContainer = rootView.findViewById(id);
            if (articleImageContainer == null) {
                break missingId;
            }

            id = R.id.article_img;
            ImageView articleImg = rootView.findViewById(id);
            if (articleImg == null) {
                break missingId;
            }

            id = R.id.article_title;
            TextView articleTitle = rootView.findViewById(id);
            if (articleTitle == null) {
                break missingId;
            }

            id = R.id.branding_container;
            ConstraintLayout brandingContainer = rootView.findViewById(id);
            if (brandingContainer == null) {
                break missingId;
            }

            id = R.id.branding_image;
            ImageView brandingImage = rootView.findViewById(id);
            if (brandingImage == null) {
                break missingId;
            }

            // Here branding_label_container must be a FrameLayout, while the story card layout
            // expects a LinearLayout under the same ID. Each binding's type must match its own
            // layout.
            id = R.id.branding_label_container;
            FrameLayout brandingLabelContainer = rootView.findViewById(id);
            if (brandingLabelContainer == null) {
                break missingId;
            }

            id = R.id.branding_tv;
            TextView brandingTv = rootView.findViewById(id);
            if (brandingTv == null) {
                break missingId;
            }

            id = R.id.content_section_container;
            ConstraintLayout contentSectionContainer = rootView.findViewById(id);
            if (contentSectionContainer == null) {
                break missingId;
            }

            id = R.id.sectionArticleContainerLong;
            CardView sectionArticleContainerLong = rootView.findViewById(id);
            if (sectionArticleContainerLong == null) {
                break missingId;
            }

            id = R.id.share_btn_iv;
            ImageView shareBtnIv = rootView.findViewById(id);
            if (shareBtnIv == null) {
                break missingId;
            }

            id = R.id.time_tv;
            TextView timeTv = rootView.findViewById(id);
            if (timeTv == null) {
                break missingId;
            }

            id = R.id.title_container;
            FrameLayout titleContainer = rootView.findViewById(id);
            if (titleContainer == null) {
                break missingId;
            }

            // The cast happens after every lookup has succeeded, so a wrong root type surfaces as
            // ClassCastException only when all twelve child views were found.
            return new ItemArticleSectionLargeBinding((ConstraintLayout) rootView,
                    articleImageContainer, articleImg, articleTitle, brandingContainer,
                    brandingImage, brandingLabelContainer, brandingTv, contentSectionContainer,
                    sectionArticleContainerLong, shareBtnIv, timeTv, titleContainer);
        }
        // The numeric ID becomes a package:type/entry name so the exception points at the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
