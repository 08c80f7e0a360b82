/*
 * Holds references to the views of the activity_additional_feed_page layout: the app bar, the feed
 * container, the back-to-feed text and the CoordinatorLayout root. Both inflate overloads inflate
 * the layout detached, optionally add it to a parent, then hand the root to bind. bind looks up
 * each child by ID and either builds the holder or throws, naming the first ID it could not find.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.newsplace.app.R;

public final class ActivityAdditionalFeedPageBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout feedContainer;

    @NonNull
    public final TextView tvBackToFeed;

    /**
     * root is the same CoordinatorLayout that is passed as rootView, and it is not kept in any
     * field.
     */
    private ActivityAdditionalFeedPageBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull FrameLayout feedContainer,
            @NonNull CoordinatorLayout root, @NonNull TextView tvBackToFeed) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.feedContainer = feedContainer;
        this.tvBackToFeed = tvBackToFeed;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdditionalFeedPageBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent and no attaching, the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdditionalFeedPageBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding afterwards means bind receives the layout's own root. When
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_additional_feed_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdditionalFeedPageBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before the lookup, so breaking out of this block leaves id
        // naming the missing view.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appBar = rootView.findViewById(R.id.appbar);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.feed_container;
            FrameLayout feedContainer = rootView.findViewById(R.id.feed_container);
            if (feedContainer == null) {
                break missingId;
            }

            // The root needs no lookup, but a root of another type fails this cast with
            // ClassCastException.
            CoordinatorLayout root = (CoordinatorLayout) rootView;

            id = R.id.tv_back_to_feed;
            TextView tvBackToFeed = rootView.findViewById(R.id.tv_back_to_feed);
            if (tvBackToFeed == null) {
                break missingId;
            }

            return new ActivityAdditionalFeedPageBinding((CoordinatorLayout) rootView, appBar,
                    feedContainer, root, tvBackToFeed);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
