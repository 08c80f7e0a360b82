/*
 * Binds the main activity layout to typed view references. inflate loads activity_main and hands
 * its root to bind, which looks up each required child by ID and then either builds the binding or
 * throws with the name of the first missing ID. The root must be a FrameLayout. getRoot and the
 * rootFrame field return that same view. Callers work only through the public fields afterwards;
 * the app icon and navigation host container must exist but are not kept.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.newsplace.app.R;

/**
 * The implementation of a binding for the main activity
 */

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Outermost view of the inflated layout, returned by getRoot. It is the same object as
     * rootFrame, because bind passes the cast root for both.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final BottomNavigationView bottomView;

    @NonNull
    public final ConstraintLayout mainRoot;

    @NonNull
    public final View darkModeNavigationBarDivider;

    @NonNull
    public final View decorationView;

    @NonNull
    public final LinearLayout topAppbar;

    @NonNull
    public final TextView tvCurrentDate;

    @NonNull
    public final FrameLayout rootFrame;

    /**
     * Only views held in fields outlive this call. ivAppIcon and navHostContainer are passed in so
     * that bind can require them, but they are not stored.
     */
    private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
                                @NonNull BottomNavigationView bottomView,
                                @NonNull ConstraintLayout mainRoot,
                                @NonNull View darkModeNavigationBarDivider,
                                @NonNull View decorationView, @NonNull ImageView ivAppIcon,
                                @NonNull FragmentContainerView navHostContainer,
                                @NonNull LinearLayout topAppbar, @NonNull TextView tvCurrentDate,
                                @NonNull FrameLayout rootFrame) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.bottomView = bottomView;
        this.mainRoot = mainRoot;
        this.darkModeNavigationBarDivider = darkModeNavigationBarDivider;
        this.decorationView = decorationView;
        this.topAppbar = topAppbar;
        this.tvCurrentDate = tvCurrentDate;
        this.rootFrame = rootFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false still lets a non-null parent supply layout params for the root. Attaching
        // is done separately below, so bind always receives the layout root rather than the parent
        // that inflate would return when attaching.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true flag needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each step stores the ID it is about to look up before searching. When a lookup fails and
        // control breaks out of the labeled block, id therefore names exactly the view that was
        // missing.
        int id;
        missingId:
        {
            // Lookups run in a fixed order and stop at the first absent view. For example, if both
            // appbar and tv_current_date are missing, the exception names appbar.
            id = R.id.appbar;
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.bottomView;
            BottomNavigationView bottomView = rootView.findViewById(id);
            if (bottomView == null) {
                break missingId;
            }

            id = R.id.cl_main_root;
            ConstraintLayout mainRoot = rootView.findViewById(id);
            if (mainRoot == null) {
                break missingId;
            }

            id = R.id.dark_mode_navigation_bar_divider;
            View darkModeNavigationBarDivider = rootView.findViewById(id);
            if (darkModeNavigationBarDivider == null) {
                break missingId;
            }

            id = R.id.decorationView;
            View decorationView = rootView.findViewById(id);
            if (decorationView == null) {
                break missingId;
            }

            id = R.id.iv_app_icon;
            ImageView ivAppIcon = rootView.findViewById(id);
            if (ivAppIcon == null) {
                break missingId;
            }

            id = R.id.nav_host_container;
            FragmentContainerView navHostContainer = rootView.findViewById(id);
            if (navHostContainer == null) {
                break missingId;
            }

            id = R.id.top_appbar;
            LinearLayout topAppbar = rootView.findViewById(id);
            if (topAppbar == null) {
                break missingId;
            }

            id = R.id.tv_current_date;
            TextView tvCurrentDate = rootView.findViewById(id);
            if (tvCurrentDate == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a FrameLayout. The constructor
            // call repeats the same cast for rootView, so both fields refer to one object.
            FrameLayout rootFrame = (FrameLayout) rootView;

            return new ActivityMainBinding((FrameLayout) rootView, appBar, bottomView, mainRoot,
                    darkModeNavigationBarDivider, decorationView, ivAppIcon, navHostContainer,
                    topAppbar, tvCurrentDate, rootFrame);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its full
        // resource name, in the form package:id/name, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
