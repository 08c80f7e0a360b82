/*
 * Binds the item_viedo_player layout, a card holding branding, video content and video title
 * containers, to typed references. inflate builds the tree and delegates to bind. bind checks four
 * required IDs in order and throws naming the first missing one. The root must be a
 * ConstraintLayout.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class ItemVideoPlayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed FrameLayout here, while the large article layout resolves branding_container to a
     * ConstraintLayout. Each binding's type follows its own layout.
     */
    @NonNull
    public final FrameLayout brandingContainer;

    @NonNull
    public final CardView cardViewContainer;

    @NonNull
    public final FrameLayout videoContentContainer;

    @NonNull
    public final FrameLayout videoTitleContainer;

    private ItemVideoPlayerBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout brandingContainer, @NonNull CardView cardViewContainer,
            @NonNull FrameLayout videoContentContainer, @NonNull FrameLayout videoTitleContainer) {
        this.rootView = rootView;
        this.brandingContainer = brandingContainer;
        this.cardViewContainer = cardViewContainer;
        this.videoContentContainer = videoContentContainer;
        this.videoTitleContainer = videoTitleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout name item_viedo_player is used exactly as it appears in the resources. The
        // parent supplies layout params, and addView attaches only on request.
        View root = inflater.inflate(R.layout.item_viedo_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoPlayerBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before each search means a break leaves it on the first view not found. For
        // example, if card_view_container is absent, the exception names it and the two video
        // containers are not checked.
        missingId: {
            id = R.id.branding_container;
            FrameLayout brandingContainer = rootView.findViewById(id);
            if (brandingContainer == null) {
                break missingId;
            }

            id = R.id.card_view_container;
            CardView cardViewContainer = rootView.findViewById(id);
            if (cardViewContainer == null) {
                break missingId;
            }

            id = R.id.video_content_container;
            FrameLayout videoContentContainer = rootView.findViewById(id);
            if (videoContentContainer == null) {
                break missingId;
            }

            id = R.id.video_title_container;
            FrameLayout videoTitleContainer = rootView.findViewById(id);
            if (videoTitleContainer == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout; this is reached
            // only after all four lookups succeed.
            return new ItemVideoPlayerBinding((ConstraintLayout) rootView, brandingContainer,
                    cardViewContainer, videoContentContainer, videoTitleContainer);
        }
        // getResourceName supplies the readable package:type/entry form of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
