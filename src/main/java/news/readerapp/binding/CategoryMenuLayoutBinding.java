/*
 * Binds the category_menu_layout layout. inflate loads it and passes the root to bind, which
 * requires a guideline, a close image and a RecyclerView by ID. The binding then exposes only the
 * close image and the list, and the root must be a ConstraintLayout. A missing view stops the
 * lookups and throws an exception carrying that view's resource name.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * The implementation of a binding for the category menu layout
 */

public final class CategoryMenuLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView menuClose;

    @NonNull
    public final RecyclerView rcMenu;

    /**
     * The guideline is required by bind but not kept, so only menuClose and rcMenu are reachable
     * through the binding.
     */
    private CategoryMenuLayoutBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull Guideline guidelineMenu,
                                      @NonNull AppCompatImageView menuClose,
                                      @NonNull RecyclerView rcMenu) {
        this.rootView = rootView;
        this.menuClose = menuClose;
        this.rcMenu = rcMenu;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CategoryMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // The parent only supplies layout params here. Attaching happens separately, so the
        // returned binding's root is always the menu layout itself.
        View root = inflater.inflate(R.layout.category_menu_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CategoryMenuLayoutBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so after a break it identifies the view that was not
        // found.
        int id;
        missingId:
        {
            id = R.id.guidelineMenu;
            Guideline guidelineMenu = rootView.findViewById(id);
            if (guidelineMenu == null) {
                break missingId;
            }

            id = R.id.menu_close;
            AppCompatImageView menuClose = rootView.findViewById(id);
            if (menuClose == null) {
                break missingId;
            }

            id = R.id.rc_menu;
            RecyclerView rcMenu = rootView.findViewById(id);
            if (rcMenu == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if the layout root is not a
            // ConstraintLayout.
            return new CategoryMenuLayoutBinding((ConstraintLayout) rootView, guidelineMenu,
                    menuClose, rcMenu);
        }
        // getResourceName converts the failed ID into its package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
