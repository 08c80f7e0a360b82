/*
 * Gives typed access to the item_local_news layout, a card that holds a location line and a city
 * prompt. inflate creates the tree and passes it to bind. bind looks up six children by id in a
 * fixed order, throws naming the first absent one, and otherwise builds a holder. Callers get the
 * root, deviceLocation, enterCity and localNewsContainer as final fields.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * View binding for the {@code item_local_news} layout.
 */
public final class ItemLocalNewsBinding implements ViewBinding {
    /**
     * Top of the bound tree. bind casts the given view to ConstraintLayout, so any other root type
     * throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView deviceLocation;

    @NonNull
    public final TextView enterCity;

    @NonNull
    public final CardView localNewsContainer;

    /**
     * Called only from bind with non-null arguments. Of these, the device location, city and card
     * views are stored as public fields.
     */
    private ItemLocalNewsBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout contentContainer, @NonNull TextView deviceLocation,
        @NonNull TextView enterCity, @NonNull CardView localNewsContainer,
        @NonNull TextView localNewsSubtitle, @NonNull TextView localNewsTitle) {
      this.rootView = rootView;
      this.deviceLocation = deviceLocation;
      this.enterCity = enterCity;
      this.localNewsContainer = localNewsContainer;
    }

    @Override
  @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ItemLocalNewsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.item_local_news, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * When attachToParent is true in inflate, parent must be non-null because addView is called on
     * it before this bind.
     */
    @NonNull
    public static ItemLocalNewsBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      // Each step stores its id before the lookup, so a break leaves id naming the missing view.
      // The order runs from content_container to local_news_title. For example, if
      // local_news_subtitle and local_news_title are both absent, the error names
      // local_news_subtitle.
      missingId: {
        id = R.id.content_container;
        ConstraintLayout contentContainer = rootView.findViewById(id);
        if (contentContainer == null) {
          break missingId;
        }

        id = R.id.device_location;
        TextView deviceLocation = rootView.findViewById(id);
        if (deviceLocation == null) {
          break missingId;
        }

        id = R.id.enter_city;
        TextView enterCity = rootView.findViewById(id);
        if (enterCity == null) {
          break missingId;
        }

        id = R.id.local_news_container;
        CardView localNewsContainer = rootView.findViewById(id);
        if (localNewsContainer == null) {
          break missingId;
        }

        id = R.id.local_news_subtitle;
        TextView localNewsSubtitle = rootView.findViewById(id);
        if (localNewsSubtitle == null) {
          break missingId;
        }

        id = R.id.local_news_title;
        TextView localNewsTitle = rootView.findViewById(id);
        if (localNewsTitle == null) {
          break missingId;
        }

        // Reached only when all six lookups succeeded.
        return new ItemLocalNewsBinding((ConstraintLayout) rootView, contentContainer,
            deviceLocation, enterCity, localNewsContainer, localNewsSubtitle, localNewsTitle);
      }
      // The message is the fixed prefix followed by the full resource name of the missing id.
      // Resources throws NotFoundException if the id has no name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
