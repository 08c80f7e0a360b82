/*
 * Binds the developer options layout R.layout.fragment_dev_options and exposes its ad device text,
 * country spinner and title text. The inflate methods build the layout and pass its root to bind,
 * and callers with an existing tree call bind directly. bind checks each required ID in order and
 * throws, naming the first one it cannot find.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class DevOptionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView adDeviceTv;

    @NonNull
    public final AppCompatSpinner countrySpinner;

    @NonNull
    public final TextView titleTv;

    /**
     * Private; reached only from bind after all lookups have passed.
     */
    private DevOptionsBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView adDeviceTv, @NonNull AppCompatSpinner countrySpinner,
            @NonNull LinearLayout rootLayout, @NonNull Toolbar toolbar, @NonNull TextView titleTv) {
        this.rootView = rootView;

        this.adDeviceTv = adDeviceTv;
        this.countrySpinner = countrySpinner;
        this.titleTv = titleTv;

    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DevOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes stay unapplied until it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DevOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new root rather than parent; attachment, when
        // asked for, happens next.
        View root = inflater.inflate(R.layout.fragment_dev_options, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DevOptionsBinding bind(@NonNull View rootView) {
        // Tracks the ID of the current lookup so the error path below can name whichever one
        // failed.
        int id;
        missingId: {
            id = R.id.ad_device_tv;
            TextView adDeviceTv = rootView.findViewById(R.id.ad_device_tv);
            if (adDeviceTv == null) {
                break missingId;
            }

            id = R.id.country_spinner;
            AppCompatSpinner countrySpinner = rootView.findViewById(R.id.country_spinner);
            if (countrySpinner == null) {
                break missingId;
            }

            // The cast falls between lookups, so a root that is not a LinearLayout throws
            // ClassCastException before toolbar and tv_title are ever checked.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            // The field is named titleTv but the layout ID is tv_title.
            TextView titleTv = rootView.findViewById(R.id.tv_title);
            if (titleTv == null) {
                break missingId;
            }

            return new DevOptionsBinding((LinearLayout) rootView, adDeviceTv, countrySpinner,
                    rootLayout, toolbar, titleTv);
        }
        // Resolves the failed numeric ID to its full resource name and throws it as a
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
