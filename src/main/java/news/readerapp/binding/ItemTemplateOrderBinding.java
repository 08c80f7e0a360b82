/*
 * Binds the item_template_order layout. inflate loads it and passes the root to bind, which
 * requires a checkbox, a drag image and a title text by ID. Only the checkbox and the title are
 * exposed as fields. The root must be a ConstraintLayout; it is returned by getRoot and is also
 * passed again as constraintLayout2. A missing view ends binding with an exception naming its
 * resource.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * The implementation of a binding for item template order layout
 */

public final class ItemTemplateOrderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox hiddenCheckBox;

    @NonNull
    public final TextView orderItemTitle;

    /**
     * ivDrag and constraintLayout2 are accepted but not stored. constraintLayout2 is the root cast
     * a second time.
     */
    private ItemTemplateOrderBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull CheckBox hiddenCheckBox, @NonNull ImageView ivDrag,
                                     @NonNull TextView orderItemTitle,
                                     @NonNull ConstraintLayout constraintLayout2) {
        this.rootView = rootView;
        this.hiddenCheckBox = hiddenCheckBox;
        this.orderItemTitle = orderItemTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTemplateOrderBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The parent only supplies layout params. Attaching is explicit, so bind always receives
        // the item root.
        View root = inflater.inflate(R.layout.item_template_order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTemplateOrderBinding bind(@NonNull View rootView) {
        // id holds the ID being searched, so after a break it identifies the view that was absent.
        int id;
        missingId:
        {
            // Lookups run in this order. If hidden_check_box and order_item_title are both
            // missing, the message names hidden_check_box.
            id = R.id.hidden_check_box;
            CheckBox hiddenCheckBox = rootView.findViewById(id);
            if (hiddenCheckBox == null) {
                break missingId;
            }

            id = R.id.iv_drag;
            ImageView ivDrag = rootView.findViewById(id);
            if (ivDrag == null) {
                break missingId;
            }

            id = R.id.order_item_title;
            TextView orderItemTitle = rootView.findViewById(id);
            if (orderItemTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a ConstraintLayout. It runs
            // only after all three lookups succeed.
            ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;

            return new ItemTemplateOrderBinding((ConstraintLayout) rootView, hiddenCheckBox, ivDrag,
                    orderItemTitle, constraintLayout2);
        }
        // getResourceName turns the failed ID into its package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
