/*
 * Wraps the fragment_stories_video layout and exposes twelve child views: a CardView, an
 * ImageView, several linear, relative and frame layouts, a TextView, two Guidelines, a ProgressBar
 * and a plain View. inflate creates the tree detached and hands it to bind. bind checks every ID
 * in a fixed order and builds the object only when all of them are found. Callers reach the views
 * through the public final fields and the root through getRoot.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class StoriesVideoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView brandingImageContainerCv;

    @NonNull
    public final ImageView brandingIv;

    @NonNull
    public final LinearLayout brandingLabelContainer;

    @NonNull
    public final RelativeLayout brandingLabelRelativeContainer;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final Guideline guideline;

    /**
     * guideline and guideline1 are separate IDs, and both must be present in the layout for bind
     * to succeed.
     */
    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final LinearLayout titleContainer;

    @NonNull
    public final ProgressBar videoBuffering;

    /**
     * The landscape container is a FrameLayout and the portrait one a LinearLayout; a layout that
     * swaps these classes fails with ClassCastException in bind.
     */
    @NonNull
    public final FrameLayout videoContainerLandscape;

    @NonNull
    public final LinearLayout videoContainerPortrait;

    @NonNull
    public final View videoGradient;

    private StoriesVideoBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView brandingImageContainerCv, @NonNull ImageView brandingIv,
            @NonNull LinearLayout brandingLabelContainer,
            @NonNull RelativeLayout brandingLabelRelativeContainer, @NonNull TextView errorMessage,
            @NonNull Guideline guideline, @NonNull Guideline guideline1,
            @NonNull LinearLayout titleContainer, @NonNull ProgressBar videoBuffering,
            @NonNull FrameLayout videoContainerLandscape,
            @NonNull LinearLayout videoContainerPortrait, @NonNull View videoGradient) {
        this.rootView = rootView;
        this.brandingImageContainerCv = brandingImageContainerCv;
        this.brandingIv = brandingIv;
        this.brandingLabelContainer = brandingLabelContainer;
        this.brandingLabelRelativeContainer = brandingLabelRelativeContainer;
        this.errorMessage = errorMessage;
        this.guideline = guideline;
        this.guideline1 = guideline1;
        this.titleContainer = titleContainer;
        this.videoBuffering = videoBuffering;
        this.videoContainerLandscape = videoContainerLandscape;
        this.videoContainerPortrait = videoContainerPortrait;
        this.videoGradient = videoGradient;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoriesVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached (false) so a given parent only contributes layout params; attaching
        // happens below.
        View root = inflater.inflate(R.layout.fragment_stories_video, parent, false);
        // parent is required when attachToParent is true, as addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoriesVideoBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            // Lookups run in a fixed order and the first null stops the chain, so a layout missing
            // both error_message and video_buffering reports only error_message.
            id = R.id.branding_image_container_cv;
            CardView brandingImageContainerCv = rootView.findViewById(id);
            if (brandingImageContainerCv == null) {
                break missingId;
            }

            id = R.id.branding_iv;
            ImageView brandingIv = rootView.findViewById(id);
            if (brandingIv == null) {
                break missingId;
            }

            id = R.id.branding_label_container;
            LinearLayout brandingLabelContainer = rootView.findViewById(id);
            if (brandingLabelContainer == null) {
                break missingId;
            }

            id = R.id.branding_label_relative_container;
            RelativeLayout brandingLabelRelativeContainer = rootView.findViewById(id);
            if (brandingLabelRelativeContainer == null) {
                break missingId;
            }

            id = R.id.error_message;
            TextView errorMessage = rootView.findViewById(id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline1;
            Guideline guideline1 = rootView.findViewById(id);
            if (guideline1 == null) {
                break missingId;
            }

            id = R.id.title_container;
            LinearLayout titleContainer = rootView.findViewById(id);
            if (titleContainer == null) {
                break missingId;
            }

            id = R.id.video_buffering;
            // The assignment casts to ProgressBar, so the view under video_buffering must be one.
            ProgressBar videoBuffering = rootView.findViewById(id);
            if (videoBuffering == null) {
                break missingId;
            }

            id = R.id.video_container_landscape;
            FrameLayout videoContainerLandscape = rootView.findViewById(id);
            if (videoContainerLandscape == null) {
                break missingId;
            }

            id = R.id.video_container_portrait;
            LinearLayout videoContainerPortrait = rootView.findViewById(id);
            if (videoContainerPortrait == null) {
                break missingId;
            }

            id = R.id.video_gradient;
            // Declared as a plain View, so any view class under video_gradient is accepted without
            // a cast failure.
            View videoGradient = rootView.findViewById(id);
            if (videoGradient == null) {
                break missingId;
            }

            // The root is cast only here, after all twelve lookups succeed, so a wrong root class
            // surfaces as ClassCastException rather than as the missing-ID message.
            return new StoriesVideoBinding((ConstraintLayout) rootView, brandingImageContainerCv,
                    brandingIv, brandingLabelContainer, brandingLabelRelativeContainer, errorMessage,
                    guideline, guideline1, titleContainer, videoBuffering, videoContainerLandscape,
                    videoContainerPortrait, videoGradient);
        }
        // id holds the value from the last assignment before the break, which is the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
