/*
 * Binds one carousel card from item_single_article_carousel. It keeps the article card, the image
 * card, the image container, the branding label container, the time text and the title container.
 * inflate inflates the layout detached, optionally adds it to parent and passes it to bind. bind
 * looks up eleven child IDs in a fixed order and throws a NullPointerException naming the first
 * one missing, so a binding exists only when every one of them is present.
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

public final class ItemSingleArticleCarouselBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleContainer;

    @NonNull
    public final CardView articleImageCard;

    /**
     * This is a ConstraintLayout, unlike the CardView articleImageCard; the two are bound
     * separately from article_img_container and article_image_card.
     */
    @NonNull
    public final ConstraintLayout articleImgContainer;

    /**
     * Bound from branding_label_container. The separate branding_container is checked but not
     * kept.
     */
    @NonNull
    public final FrameLayout brandingLabelContainer;

    /**
     * Bound from the time_tv ID; the constructor receives it as timeTv.
     */
    @NonNull
    public final TextView timeText;

    @NonNull
    public final FrameLayout titleContainer;

    /**
     * articleBrandingImage, articleBrandingTv, articleImg, articleTitle and brandingContainer are
     * required by bind but not stored. Only six views plus the root are kept.
     */
    private ItemSingleArticleCarouselBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView articleBrandingImage, @NonNull TextView articleBrandingTv,
            @NonNull CardView articleContainer, @NonNull CardView articleImageCard,
            @NonNull ImageView articleImg, @NonNull ConstraintLayout articleImgContainer,
            @NonNull TextView articleTitle, @NonNull ConstraintLayout brandingContainer,
            @NonNull FrameLayout brandingLabelContainer, @NonNull TextView timeTv,
            @NonNull FrameLayout titleContainer) {
        this.rootView = rootView;
        this.articleContainer = articleContainer;
        this.articleImageCard = articleImageCard;
        this.articleImgContainer = articleImgContainer;
        this.brandingLabelContainer = brandingLabelContainer;
        this.timeText = timeTv;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleArticleCarouselBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only provides layout params during inflation. When attachToParent is true, parent
        // must be non-null so that addView can add the root.
        View root = inflater.inflate(R.layout.item_single_article_carousel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingleArticleCarouselBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so after a break it names the view whose lookup returned
        // null.
        int id;
        missingId: {
            // The first two lookups find the branding image and text, which bind requires even
            // though no field holds them.
            id = R.id.article_branding_image;
            ImageView articleBrandingImage = rootView.findViewById(R.id.article_branding_image);
            if (articleBrandingImage == null) {
                break missingId;
            }

            id = R.id.article_branding_tv;
            TextView articleBrandingTv = rootView.findViewById(R.id.article_branding_tv);
            if (articleBrandingTv == null) {
                break missingId;
            }

            id = R.id.article_container;
            CardView articleContainer = rootView.findViewById(R.id.article_container);
            if (articleContainer == null) {
                break missingId;
            }

            id = R.id.article_image_card;
            CardView articleImageCard = rootView.findViewById(R.id.article_image_card);
            if (articleImageCard == null) {
                break missingId;
            }

            id = R.id.article_img;
            ImageView articleImg = rootView.findViewById(R.id.article_img);
            if (articleImg == null) {
                break missingId;
            }

            id = R.id.article_img_container;
            ConstraintLayout articleImgContainer = rootView.findViewById(R.id.article_img_container);
            if (articleImgContainer == null) {
                break missingId;
            }

            // The title view is required too, yet the holder exposes only its titleContainer.
            id = R.id.article_title;
            TextView articleTitle = rootView.findViewById(R.id.article_title);
            if (articleTitle == null) {
                break missingId;
            }

            id = R.id.branding_container;
            ConstraintLayout brandingContainer = rootView.findViewById(R.id.branding_container);
            if (brandingContainer == null) {
                break missingId;
            }

            id = R.id.branding_label_container;
            FrameLayout brandingLabelContainer = rootView.findViewById(R.id.branding_label_container);
            if (brandingLabelContainer == null) {
                break missingId;
            }

            id = R.id.time_tv;
            TextView timeTv = rootView.findViewById(R.id.time_tv);
            if (timeTv == null) {
                break missingId;
            }

            id = R.id.title_container;
            FrameLayout titleContainer = rootView.findViewById(R.id.title_container);
            if (titleContainer == null) {
                break missingId;
            }

            // The arguments are positional and must stay in the constructor's order. The root is
            // cast to ConstraintLayout without a check.
            return new ItemSingleArticleCarouselBinding((ConstraintLayout) rootView,
                    articleBrandingImage, articleBrandingTv, articleContainer, articleImageCard,
                    articleImg, articleImgContainer, articleTitle, brandingContainer,
                    brandingLabelContainer, timeTv, titleContainer);
        }
        // The numeric ID is converted to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
