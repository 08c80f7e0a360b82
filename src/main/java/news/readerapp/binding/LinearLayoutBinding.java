/*
 * Verifies that a given view contains the linearLayout4 child and wraps that view, cast to
 * ConstraintLayout, as the binding root. With no inflate method, callers must supply an already
 * inflated view.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class LinearLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * linearLayout4 is checked by bind but not stored, so only the root is reachable, through
     * getRoot.
     */
    private LinearLayoutBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout linearLayout4) {
        this.root = root;
    }

    @NonNull
    public static LinearLayoutBinding bind(@NonNull View view) {
        LinearLayout linearLayout4 = (LinearLayout) view.findViewById(R.id.linearLayout4);
        if (linearLayout4 == null) {
            String resourceName = view.getResources().getResourceName(R.id.linearLayout4);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new LinearLayoutBinding((ConstraintLayout) view, linearLayout4);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

}
