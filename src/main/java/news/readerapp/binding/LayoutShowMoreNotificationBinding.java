/*
 * Binds the layout_show_more_notification layout, a notify-me panel with a bell, background,
 * switch, switch label and title, to typed references. inflate builds the tree and hands it to
 * bind. bind checks eight required IDs, including a stories progress view, and throws naming the
 * first absent one. The root must be a ConstraintLayout.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.newsplace.app.R;

import news.readerapp.view.main.view.category.view.customViews.stories.StoriesProgressView;

public final class LayoutShowMoreNotificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so the lookup accepts any view type carrying bg_notify_me.
     */
    @NonNull
    public final View bgNotifyMe;

    @NonNull
    public final ConstraintLayout notifyMe;

    @NonNull
    public final SwitchMaterial notifyMeSwitch;

    @NonNull
    public final TextView turnOnTitle;

    /**
     * The parameters follow bind's lookup order after the root. The final positional call in bind
     * depends on that order matching.
     */
    private LayoutShowMoreNotificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView bell, @NonNull View bgNotifyMe, @NonNull ConstraintLayout notifyMe,
            @NonNull SwitchMaterial notifyMeSwitch,
            @NonNull ConstraintLayout notifyMeSwitchContainer,
            @NonNull StoriesProgressView storiesProgressView, @NonNull TextView switchText,
            @NonNull TextView turnOnTitle) {
        this.rootView = rootView;
        this.bgNotifyMe = bgNotifyMe;
        this.notifyMe = notifyMe;
        this.notifyMeSwitch = notifyMeSwitch;
        this.turnOnTitle = turnOnTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShowMoreNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params during inflation; addView attaches it
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_show_more_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShowMoreNotificationBinding bind(@NonNull View rootView) {
        int id;
        // id records each ID before its lookup, so a break leaves it naming the missing view. For
        // example, if bell is absent, the message names bell and none of the other seven IDs are
        // searched.
        missingId: {
            id = R.id.bell;
            ImageView bell = rootView.findViewById(id);
            if (bell == null) {
                break missingId;
            }

            id = R.id.bg_notify_me;
            View bgNotifyMe = rootView.findViewById(id);
            if (bgNotifyMe == null) {
                break missingId;
            }

            id = R.id.notify_me;
            ConstraintLayout notifyMe = rootView.findViewById(id);
            if (notifyMe == null) {
                break missingId;
            }

            id = R.id.notify_me_switch;
            SwitchMaterial notifyMeSwitch = rootView.findViewById(id);
            if (notifyMeSwitch == null) {
                break missingId;
            }

            id = R.id.notify_me_switch_container;
            ConstraintLayout notifyMeSwitchContainer = rootView.findViewById(id);
            if (notifyMeSwitchContainer == null) {
                break missingId;
            }

            // The progress view is required here as well, so this layout cannot bind unless it
            // contains storiesProgressView.
            id = R.id.storiesProgressView;
            StoriesProgressView storiesProgressView = rootView.findViewById(id);
            if (storiesProgressView == null) {
                break missingId;
            }

            id = R.id.switch_text;
            TextView switchText = rootView.findViewById(id);
            if (switchText == null) {
                break missingId;
            }

            id = R.id.turn_on_title;
            TextView turnOnTitle = rootView.findViewById(id);
            if (turnOnTitle == null) {
                break missingId;
            }

            // The cast fails with ClassCastException for a root of any other type; it runs only
            // after all eight lookups pass.
            return new LayoutShowMoreNotificationBinding((ConstraintLayout) rootView, bell,
                    bgNotifyMe, notifyMe, notifyMeSwitch, notifyMeSwitchContainer,
                    storiesProgressView, switchText, turnOnTitle);
        }
        // The stored ID is rendered as package:type/entry so the exception identifies the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
