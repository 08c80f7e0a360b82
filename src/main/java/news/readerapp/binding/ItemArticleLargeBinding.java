/*
 * Binds the item_article_large layout. inflate loads it and passes the root to bind, which
 * requires twelve views by ID in a fixed order and stops at the first one missing. Six of them are
 * kept as public fields: the image card, the branding label container, the article card, the share
 * button, the time text and the title container. The other six only have to exist. The root must
 * be a ConstraintLayout and is returned by getRoot.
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

/**
 * The implementation of a binding for the large article item
 */

public final class ItemArticleLargeBinding implements ViewBinding {
    /**
     * Outermost ConstraintLayout of the item. This is a different view from itemArticleContainer,
     * which bind finds beneath it by ID.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleImageContainer;

    @NonNull
    public final FrameLayout brandingLabelContainer;

    @NonNull
    public final CardView itemArticleContainer;

    @NonNull
    public final ImageView shareBtnIv;

    @NonNull
    public final TextView timeTv;

    @NonNull
    public final FrameLayout titleContainer;

    /**
     * Receives all twelve views found by bind. articleIv, articleTitle, brandingContainer,
     * brandingImage, brandingTv and titleLayout are accepted but not stored.
     */
    private ItemArticleLargeBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull CardView articleImageContainer,
                                    @NonNull ImageView articleIv, @NonNull TextView articleTitle,
                                    @NonNull ConstraintLayout brandingContainer,
                                    @NonNull ImageView brandingImage,
                                    @NonNull FrameLayout brandingLabelContainer,
                                    @NonNull TextView brandingTv,
                                    @NonNull CardView itemArticleContainer,
                                    @NonNull ImageView shareBtnIv, @NonNull TextView timeTv,
                                    @NonNull FrameLayout titleContainer,
                                    @NonNull ConstraintLayout titleLayout) {
        this.rootView = rootView;
        this.articleImageContainer = articleImageContainer;
        this.brandingLabelContainer = brandingLabelContainer;
        this.itemArticleContainer = itemArticleContainer;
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
    public static ItemArticleLargeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The parent only provides layout params. Attaching happens afterwards, so bind always
        // gets the item root rather than the parent.
        View root = inflater.inflate(R.layout.item_article_large, parent, false);
        // Needs a non-null parent when the flag is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemArticleLargeBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so once a lookup fails and breaks out, it names the
        // missing view for the exception.
        int id;
        missingId:
        {
            // Lookups run in declaration order. If both article_iv and time_tv are missing, the
            // error names article_iv because it is reached first.
            id = R.id.article_image_container;
            CardView articleImageContainer = rootView.findViewById(id);
            if (articleImageContainer == null) {
                break missingId;
            }

            id = R.id.article_iv;
            ImageView articleIv = rootView.findViewById(id);
            if (articleIv == null) {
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

            // A card below the root, distinct from rootView, even though both act as containers
            // for the item.
            id = R.id.item_article_container;
            CardView itemArticleContainer = rootView.findViewById(id);
            if (itemArticleContainer == null) {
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

            id = R.id.title_layout;
            ConstraintLayout titleLayout = rootView.findViewById(id);
            if (titleLayout == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout root is not a
            // ConstraintLayout.
            return new ItemArticleLargeBinding((ConstraintLayout) rootView, articleImageContainer,
                    articleIv, articleTitle, brandingContainer, brandingImage,
                    brandingLabelContainer, brandingTv, itemArticleContainer, shareBtnIv, timeTv,
                    titleContainer, titleLayout);
        }
        // Reached only through a break. getResourceName gives the package:id/name form of the
        // failed ID for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
