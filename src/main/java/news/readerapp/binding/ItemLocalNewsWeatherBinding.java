/*
 * Gives typed access to the item_local_news_weather layout, a card with a date-and-time line and
 * two weather texts. inflate creates the tree and passes it to bind. bind finds five required
 * children by id in order and throws naming the first missing one. Otherwise it returns a holder
 * exposing the root and the three text views as final fields.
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
 * View binding for the {@code item_local_news_weather} layout.
 */
public final class ItemLocalNewsWeatherBinding implements ViewBinding {
    /**
     * Top of the bound tree. It must be a ConstraintLayout, or the cast in bind throws
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the view whose id is local_news_weather_data_time. The field name does not match that
     * id.
     */
    @NonNull
    public final TextView localNewsDataTime;

    @NonNull
    public final TextView tempTitle;

    @NonNull
    public final TextView titleWeather;

    /**
     * Called only from bind, after all five lookups returned non-null.
     */
    private ItemLocalNewsWeatherBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout contentWeatherContainer,
        @NonNull CardView localNewsWeatherContainer, @NonNull TextView localNewsDataTime,
        @NonNull TextView tempTitle, @NonNull TextView titleWeather) {
      this.rootView = rootView;
      this.localNewsDataTime = localNewsDataTime;
      this.tempTitle = tempTitle;
      this.titleWeather = titleWeather;
    }

    @Override
  @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ItemLocalNewsWeatherBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.item_local_news_weather, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Finds views anywhere in the tree under rootView, including rootView itself, because
     * findViewById also checks the view it is called on.
     */
    @NonNull
    public static ItemLocalNewsWeatherBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; a missing one leaves the block with its id.
      int id;
      // Each step stores its id before the lookup, so a break leaves id naming the missing view.
      // content_weather_container is checked first and title_weather last, so only the earliest
      // absent one is reported.
      missingId: {
        id = R.id.content_weather_container;
        ConstraintLayout contentWeatherContainer = rootView.findViewById(id);
        if (contentWeatherContainer == null) {
          break missingId;
        }

        id = R.id.local_news_weather_container;
        CardView localNewsWeatherContainer = rootView.findViewById(id);
        if (localNewsWeatherContainer == null) {
          break missingId;
        }

        id = R.id.local_news_weather_data_time;
        TextView localNewsDataTime = rootView.findViewById(id);
        if (localNewsDataTime == null) {
          break missingId;
        }

        id = R.id.temp_title;
        TextView tempTitle = rootView.findViewById(id);
        if (tempTitle == null) {
          break missingId;
        }

        id = R.id.title_weather;
        TextView titleWeather = rootView.findViewById(id);
        if (titleWeather == null) {
          break missingId;
        }

        // Reached only when every lookup succeeded.
        return new ItemLocalNewsWeatherBinding((ConstraintLayout) rootView,
            contentWeatherContainer, localNewsWeatherContainer, localNewsDataTime, tempTitle,
            titleWeather);
      }
      // Converts the stored id into its package:type/entry resource name for the exception
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
