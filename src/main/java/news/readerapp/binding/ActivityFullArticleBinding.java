/*
 * Holds typed references into the activity_full_article layout: the app bar, a progress bar, the
 * back text, the web view container and the root coordinator. inflate inflates the layout
 * detached, optionally adds it to the parent and delegates to bind. bind resolves the child IDs in
 * order and either returns the holder or throws a NullPointerException naming the first missing
 * ID.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.newsplace.app.R;

public final class ActivityFullArticleBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final TextView backText;

    @NonNull
    public final LinearLayout webViewContainer;

    /**
     * bind passes the root view as both rootView and coordinator, so these two fields refer to the
     * same object.
     */
    private ActivityFullArticleBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull ProgressBar progressBar,
            @NonNull CoordinatorLayout coordinator, @NonNull TextView backText,
            @NonNull LinearLayout webViewContainer) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.progressBar = progressBar;
        this.coordinator = coordinator;
        this.backText = backText;
        this.webViewContainer = webViewContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFullArticleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFullArticleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is done by addView below, so bind
        // receives the layout root itself rather than the parent.
        View root = inflater.inflate(R.layout.activity_full_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFullArticleBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten just before each lookup, so after a break it still holds the ID of the
        // lookup that returned null.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appBar = rootView.findViewById(R.id.appbar);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.full_article_progress;
            ProgressBar progressBar = rootView.findViewById(R.id.full_article_progress);
            if (progressBar == null) {
                break missingId;
            }

            // The coordinator is the root itself, so it has no lookup and no null check and can
            // never be reported as missing. A root that is not a CoordinatorLayout throws
            // ClassCastException here.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = R.id.tv_back;
            TextView backText = rootView.findViewById(R.id.tv_back);
            if (backText == null) {
                break missingId;
            }

            id = R.id.web_view_container;
            LinearLayout webViewContainer = rootView.findViewById(R.id.web_view_container);
            if (webViewContainer == null) {
                break missingId;
            }

            return new ActivityFullArticleBinding((CoordinatorLayout) rootView, appBar, progressBar,
                    coordinator, backText, webViewContainer);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
