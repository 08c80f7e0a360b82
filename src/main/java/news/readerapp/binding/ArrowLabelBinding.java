/*
 * Wraps a view tree whose root is a ConstraintLayout, requiring an ImageView and a TextView by ID
 * and keeping the TextView as a field. Only bind is offered, so the caller must pass a tree that
 * is already inflated.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class ArrowLabelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView labelTv;

    private ArrowLabelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowIv,
                              @NonNull TextView labelTv, @NonNull ConstraintLayout root) {
        this.rootView = rootView;
        this.labelTv = labelTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArrowLabelBinding bind(@NonNull View rootView) {
        // Stops at the first view that is missing and reports its ID.
        int id;
        missingId: {
            // The ImageView is required even though no field keeps it, so a layout without
            // arrow_iv makes bind throw before label_tv is checked.
            id = R.id.arrow_iv;
            ImageView arrowIv = rootView.findViewById(id);
            if (arrowIv == null) {
                break missingId;
            }

            id = R.id.label_tv;
            TextView labelTv = rootView.findViewById(id);
            if (labelTv == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is any other class, even after both
            // lookups have succeeded.
            ConstraintLayout root = (ConstraintLayout) rootView;

            return new ArrowLabelBinding((ConstraintLayout) rootView, arrowIv, labelTv, root);
        }
        // Reached only through a break, with id holding the ID just found missing; getResourceName
        // turns it into a package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
