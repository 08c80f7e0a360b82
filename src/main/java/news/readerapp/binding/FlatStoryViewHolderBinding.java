/*
 * Binds the flat_story_view_holder layout, a story card with article image, branding label, title,
 * text, read-more and settings views, to typed references. inflate creates the tree and hands it
 * to bind. bind looks up every required view in a fixed sequence and stops at the first missing
 * one, throwing with that ID's name. The placeholder child is wrapped in its own nested binding.
 * The root is cast to ConstraintLayout and exposed both through getRoot and the rootContainer
 * field.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;

public final class FlatStoryViewHolderBinding implements ViewBinding {
    /**
     * Cast from the argument given to bind; the public rootContainer field refers to the same
     * object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView articleImageContainer;

    @NonNull
    public final ImageView brandingImage;

    @NonNull
    public final CardView brandingImageContainerCv;

    @NonNull
    public final RelativeLayout brandingLabelRelativeContainer;

    /**
     * Nested binding for the placeholder layout, built by ConstraintRootBinding.bind from the view
     * found under image_story_placeholder_container, so its child views are reached through this
     * field.
     */
    @NonNull
    public final ConstraintRootBinding placeholder;

    /**
     * The root view itself rather than a looked-up child, so it is identical to what getRoot
     * returns.
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final RelativeLayout readMoreContainer;

    @NonNull
    public final StoriesProgressView storiesProgressView;

    @NonNull
    public final ImageView storySettings;

    @NonNull
    public final TextView storyTitle;

    @NonNull
    public final FrameLayout textContainer;

    @NonNull
    public final TextView textContent;

    @NonNull
    public final FrameLayout titleContainer;

    @NonNull
    public final ConstraintLayout topContainer;

    @NonNull
    public final TextView whatsNextContainer;

    /**
     * The arguments follow the order in which bind looks views up. Adding a view means changing
     * the lookup sequence and this parameter list together so the positional call in bind still
     * lines up.
     */
    private FlatStoryViewHolderBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView articleImageContainer, @NonNull ImageView articleImg,
            @NonNull ConstraintLayout articleImgContainer, @NonNull TextView articleTitle,
            @NonNull ImageView brandingImage, @NonNull CardView brandingImageContainerCv,
            @NonNull LinearLayout brandingLabelContainer,
            @NonNull RelativeLayout brandingLabelRelativeContainer, @NonNull TextView brandingTv,
            @NonNull ConstraintRootBinding placeholder, @NonNull ConstraintLayout rootContainer,
            @NonNull RelativeLayout readMoreContainer, @NonNull TextView readMoreTv,
            @NonNull StoriesProgressView storiesProgressView, @NonNull ImageView storySettings,
            @NonNull TextView storyTitle, @NonNull FrameLayout textContainer,
            @NonNull TextView textContent, @NonNull FrameLayout titleContainer,
            @NonNull ConstraintLayout topContainer, @NonNull TextView whatsNextContainer) {
        this.rootView = rootView;
        this.articleImageContainer = articleImageContainer;
        this.brandingImage = brandingImage;
        this.brandingImageContainerCv = brandingImageContainerCv;
        this.brandingLabelRelativeContainer = brandingLabelRelativeContainer;
        this.placeholder = placeholder;
        this.rootContainer = rootContainer;
        this.readMoreContainer = readMoreContainer;
        this.storiesProgressView = storiesProgressView;
        this.storySettings = storySettings;
        this.storyTitle = storyTitle;
        this.textContainer = textContainer;
        this.textContent = textContent;
        this.titleContainer = titleContainer;
        this.topContainer = topContainer;
        this.whatsNextContainer = whatsNextContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlatStoryViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root the parent's layout
        // params. addView then attaches it only when attachToParent is true.
        View root = inflater.inflate(R.layout.flat_story_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlatStoryViewHolderBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so when a lookup returns null and breaks out, id
        // names exactly that view. For example, if the first nine views exist but
        // image_story_placeholder_container is absent, the message names that ID and none of the
        // later ones are searched.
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

            id = R.id.article_img_container;
            ConstraintLayout articleImgContainer = rootView.findViewById(id);
            if (articleImgContainer == null) {
                break missingId;
            }

            id = R.id.article_title;
            TextView articleTitle = rootView.findViewById(id);
            if (articleTitle == null) {
                break missingId;
            }

            id = R.id.branding_image;
            ImageView brandingImage = rootView.findViewById(id);
            if (brandingImage == null) {
                break missingId;
            }

            id = R.id.branding_image_container_cv;
            CardView brandingImageContainerCv = rootView.findViewById(id);
            if (brandingImageContainerCv == null) {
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

            id = R.id.branding_tv;
            TextView brandingTv = rootView.findViewById(id);
            if (brandingTv == null) {
                break missingId;
            }

            // The placeholder is checked for presence like any other view. It is then bound as its
            // own layout, and the field keeps that nested binding instead of the raw view.
            id = R.id.image_story_placeholder_container;
            View placeholder = rootView.findViewById(id);
            if (placeholder == null) {
                break missingId;
            }
            ConstraintRootBinding binding_placeholder = ConstraintRootBinding.bind(placeholder);

            // The cast happens between lookups, so a root that is not a ConstraintLayout fails
            // with ClassCastException before read_more_container and the IDs after it are checked.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.read_more_container;
            RelativeLayout readMoreContainer = rootView.findViewById(id);
            if (readMoreContainer == null) {
                break missingId;
            }

            id = R.id.read_more_tv;
            TextView readMoreTv = rootView.findViewById(id);
            if (readMoreTv == null) {
                break missingId;
            }

            id = R.id.storiesProgressView;
            StoriesProgressView storiesProgressView = rootView.findViewById(id);
            if (storiesProgressView == null) {
                break missingId;
            }

            id = R.id.story_settings;
            ImageView storySettings = rootView.findViewById(id);
            if (storySettings == null) {
                break missingId;
            }

            id = R.id.story_title;
            TextView storyTitle = rootView.findViewById(id);
            if (storyTitle == null) {
                break missingId;
            }

            id = R.id.text_container;
            FrameLayout textContainer = rootView.findViewById(id);
            if (textContainer == null) {
                break missingId;
            }

            id = R.id.text_content;
            TextView textContent = rootView.findViewById(id);
            if (textContent == null) {
                break missingId;
            }

            id = R.id.title_container;
            FrameLayout titleContainer = rootView.findViewById(id);
            if (titleContainer == null) {
                break missingId;
            }

            id = R.id.top_container;
            ConstraintLayout topContainer = rootView.findViewById(id);
            if (topContainer == null) {
                break missingId;
            }

            id = R.id.whats_next_container;
            TextView whatsNextContainer = rootView.findViewById(id);
            if (whatsNextContainer == null) {
                break missingId;
            }

            // rootView is cast again for the first argument; it and rootContainer are the same
            // object, so both constructor slots receive one view.
            return new FlatStoryViewHolderBinding((ConstraintLayout) rootView,
                    articleImageContainer, articleImg, articleImgContainer, articleTitle,
                    brandingImage, brandingImageContainerCv, brandingLabelContainer,
                    brandingLabelRelativeContainer, brandingTv, binding_placeholder, rootContainer,
                    readMoreContainer, readMoreTv, storiesProgressView, storySettings, storyTitle,
                    textContainer, textContent, titleContainer, topContainer, whatsNextContainer);
        }
        // Reached only through a break, so id is always the first missing view; getResourceName
        // renders it as package:type/entry in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
