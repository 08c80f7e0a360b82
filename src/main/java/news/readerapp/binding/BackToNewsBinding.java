/*
 * Inflates the item_back_to_news layout, or wraps an existing copy of it, and exposes its single
 * button. inflate always ends in bind, so both entry points use the same lookup and fail the same
 * way when the button is missing.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class BackToNewsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton backToNewsBtn;

    private BackToNewsBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton backToNewsBtn) {
        this.rootView = rootView;
        this.backToNewsBtn = backToNewsBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BackToNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view, while a non-null parent still
        // supplies layout params; the view is added by hand below.
        View root = inflater.inflate(R.layout.item_back_to_news, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BackToNewsBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            id = R.id.back_to_news_btn;
            AppCompatButton backToNewsBtn = rootView.findViewById(id);
            if (backToNewsBtn == null) {
                break missingId;
            }

            // The root is cast here, so a root that is not a ConstraintLayout throws
            // ClassCastException even when the button was found.
            return new BackToNewsBinding((ConstraintLayout) rootView, backToNewsBtn);
        }
        // back_to_news_btn is the only ID checked, so it is the name always reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
