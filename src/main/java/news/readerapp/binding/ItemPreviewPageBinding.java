/*
 * Binds the item_preview_page layout to typed references for one preview page. These cover the
 * title, the content text and its shimmer, the image and its card, the branding image and text,
 * two time labels, the share and full-article controls, the ads container and an inner
 * LinearLayout with the ID root. inflate inflates the layout detached, optionally adds it to
 * parent and passes it to bind. bind resolves seventeen child IDs in a fixed order and throws a
 * NullPointerException naming the first one missing, so no binding is built unless all of them are
 * present.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.newsplace.app.R;

public final class ItemPreviewPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound from bottom_container_feed_preview_page.
     */
    @NonNull
    public final RelativeLayout bottomContainer;

    /**
     * Bound from bottom_preview_page_time_tv. It is a second time label, apart from timeText,
     * which comes from preview_page_time_tv.
     */
    @NonNull
    public final TextView bottomTimeText;

    /**
     * Bound from preview_page_ads_container.
     */
    @NonNull
    public final LinearLayout adsContainer;

    @NonNull
    public final TextView articleContent;

    /**
     * Shimmer layout bound from preview_page_article_content_shimmer; it is a separate view from
     * the articleContent text.
     */
    @NonNull
    public final ShimmerFrameLayout articleContentShimmer;

    /**
     * The CardView bound from preview_page_article_image_container; the image itself is
     * articleImage.
     */
    @NonNull
    public final CardView articleImageContainer;

    @NonNull
    public final ImageView articleImage;

    @NonNull
    public final TextView articleTitle;

    @NonNull
    public final ImageView brandingImage;

    @NonNull
    public final TextView brandingText;

    /**
     * An AppCompatButton bound from preview_page_full_article_btn.
     */
    @NonNull
    public final AppCompatButton fullArticleButton;

    /**
     * The share control is an ImageView bound from preview_page_share_btn_iv, not a button widget.
     */
    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final TextView timeText;

    /**
     * The LinearLayout with the ID root, found by lookup under the root view. It is not the
     * ConstraintLayout that getRoot returns.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * articleInformation, brandingFrame and previewContainer are only checked by bind and are not
     * stored. The root parameter becomes rootLayout.
     */
    private ItemPreviewPageBinding(@NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout bottomContainer, @NonNull TextView bottomTimeText,
            @NonNull LinearLayout adsContainer, @NonNull TextView articleContent,
            @NonNull ShimmerFrameLayout articleContentShimmer,
            @NonNull CardView articleImageContainer, @NonNull LinearLayout articleInformation,
            @NonNull ImageView articleImage, @NonNull TextView articleTitle,
            @NonNull LinearLayout brandingFrame, @NonNull ImageView brandingImage,
            @NonNull TextView brandingText, @NonNull CardView previewContainer,
            @NonNull AppCompatButton fullArticleButton, @NonNull ImageView shareButton,
            @NonNull TextView timeText, @NonNull LinearLayout root) {
        this.rootView = rootView;
        this.bottomContainer = bottomContainer;
        this.bottomTimeText = bottomTimeText;
        this.adsContainer = adsContainer;
        this.articleContent = articleContent;
        this.articleContentShimmer = articleContentShimmer;
        this.articleImageContainer = articleImageContainer;
        this.articleImage = articleImage;
        this.articleTitle = articleTitle;
        this.brandingImage = brandingImage;
        this.brandingText = brandingText;
        this.fullArticleButton = fullArticleButton;
        this.shareButton = shareButton;
        this.timeText = timeText;
        this.rootLayout = root;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPreviewPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so that bind gets the layout root. When attachToParent
        // is true, parent must be non-null, since addView is then called on it.
        View root = inflater.inflate(R.layout.item_preview_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPreviewPageBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break out of this block leaves id naming the first view
        // that was missing, and every later lookup is skipped.
        missingId: {
            id = R.id.bottom_container_feed_preview_page;
            RelativeLayout bottomContainer = rootView.findViewById(R.id.bottom_container_feed_preview_page);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.bottom_preview_page_time_tv;
            TextView bottomTimeText = rootView.findViewById(R.id.bottom_preview_page_time_tv);
            if (bottomTimeText == null) {
                break missingId;
            }

            id = R.id.preview_page_ads_container;
            LinearLayout adsContainer = rootView.findViewById(R.id.preview_page_ads_container);
            if (adsContainer == null) {
                break missingId;
            }

            id = R.id.preview_page_article_content;
            TextView articleContent = rootView.findViewById(R.id.preview_page_article_content);
            if (articleContent == null) {
                break missingId;
            }

            id = R.id.preview_page_article_content_shimmer;
            ShimmerFrameLayout articleContentShimmer = rootView.findViewById(R.id.preview_page_article_content_shimmer);
            if (articleContentShimmer == null) {
                break missingId;
            }

            id = R.id.preview_page_article_image_container;
            CardView articleImageContainer = rootView.findViewById(R.id.preview_page_article_image_container);
            if (articleImageContainer == null) {
                break missingId;
            }

            // This view is checked like the others, but it ends up only in the constructor call
            // and not in a field.
            id = R.id.preview_page_article_information_ll;
            LinearLayout articleInformation = rootView.findViewById(R.id.preview_page_article_information_ll);
            if (articleInformation == null) {
                break missingId;
            }

            id = R.id.preview_page_article_iv;
            ImageView articleImage = rootView.findViewById(R.id.preview_page_article_iv);
            if (articleImage == null) {
                break missingId;
            }

            id = R.id.preview_page_article_title;
            TextView articleTitle = rootView.findViewById(R.id.preview_page_article_title);
            if (articleTitle == null) {
                break missingId;
            }

            id = R.id.preview_page_branding_framelayout;
            LinearLayout brandingFrame = rootView.findViewById(R.id.preview_page_branding_framelayout);
            if (brandingFrame == null) {
                break missingId;
            }

            id = R.id.preview_page_branding_image;
            ImageView brandingImage = rootView.findViewById(R.id.preview_page_branding_image);
            if (brandingImage == null) {
                break missingId;
            }

            id = R.id.preview_page_branding_tv;
            TextView brandingText = rootView.findViewById(R.id.preview_page_branding_tv);
            if (brandingText == null) {
                break missingId;
            }

            // preview_page_container is a required CardView, yet it is not stored.
            id = R.id.preview_page_container;
            CardView previewContainer = rootView.findViewById(R.id.preview_page_container);
            if (previewContainer == null) {
                break missingId;
            }

            id = R.id.preview_page_full_article_btn;
            AppCompatButton fullArticleButton = rootView.findViewById(R.id.preview_page_full_article_btn);
            if (fullArticleButton == null) {
                break missingId;
            }

            id = R.id.preview_page_share_btn_iv;
            ImageView shareButton = rootView.findViewById(R.id.preview_page_share_btn_iv);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.preview_page_time_tv;
            TextView timeText = rootView.findViewById(R.id.preview_page_time_tv);
            if (timeText == null) {
                break missingId;
            }

            // Here the ID root names a child view, which is looked up like the others and stored
            // as rootLayout.
            id = R.id.root;
            LinearLayout root = rootView.findViewById(R.id.root);
            if (root == null) {
                break missingId;
            }

            // The arguments follow the constructor's positional order and are all non-null by this
            // point. The root is cast to ConstraintLayout without a check.
            return new ItemPreviewPageBinding((ConstraintLayout) rootView, bottomContainer,
                    bottomTimeText, adsContainer, articleContent, articleContentShimmer,
                    articleImageContainer, articleInformation, articleImage, articleTitle,
                    brandingFrame, brandingImage, brandingText, previewContainer,
                    fullArticleButton, shareButton, timeText, root);
        }
        // getResourceName gives the package:type/entry name of the missing ID for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
