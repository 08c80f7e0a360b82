/*
 * Binds the local news weather card: it writes the formatted full date into the date view and
 * picks text colors for the date and the title from the app's dark-mode flag. Taps go to the
 * CategoryAdapter.LocalNewsWeatherListener passed to the three-argument constructor. Taps on the
 * date and the title send "top_card", a tap on the temperature title sends "weather", and each
 * call carries the adapter position.
 */
package news.readerapp.view.main.view.category.view.viewholder.localnews

import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.newsplace.app.R

import news.readerapp.ReaderApplication
import news.readerapp.binding.ItemLocalNewsWeatherBinding
import news.readerapp.fonts.DateTimeUtils
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

class LocalNewsWeatherViewHolder : BaseViewHolder {

    private lateinit var onLocalNewWeatherEventsListener: CategoryAdapter.LocalNewsWeatherListener
    private lateinit var localNewsWeatherBinding: ItemLocalNewsWeatherBinding
    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
    ) : super(binding, parent)

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        onLocalNewWeatherEventsListener: CategoryAdapter.LocalNewsWeatherListener
    ) : super(binding, parent) {
        this.onLocalNewWeatherEventsListener = onLocalNewWeatherEventsListener
        this.localNewsWeatherBinding = binding as ItemLocalNewsWeatherBinding
    }

    override fun bind(data: Any) {
       val isDarkModeEnabled = ReaderApplication.isDarkModeEnabled()
        // The position is read once at bind time and shared by all three click lambdas, so a tap
        // sends the position the holder had at its last bind.
        val position = bindingAdapterPosition
        val tvLocalNewCardDate: TextView = localNewsWeatherBinding.localNewsDataTime
        val formattedDate = DateTimeUtils.formatFullDate()
        tvLocalNewCardDate.setText(formattedDate)
        // In dark mode the date and the title get different colors (local_news_date_color and
        // newsplace_black). In light mode both are newsplace_white.
        tvLocalNewCardDate.setTextColor(
            if (isDarkModeEnabled) {
                tvLocalNewCardDate.getContext()
                    .getColor(R.color.local_news_date_color)
            } else {
                tvLocalNewCardDate.getContext()
                    .getColor(
                        R.color.newsplace_white
                    )
            }
        )
        tvLocalNewCardDate.setOnClickListener {
            onLocalNewWeatherEventsListener.onWeatherRequested(
                "top_card",
                position
            )
        }

        val localNewTitle: TextView = localNewsWeatherBinding.titleWeather
        localNewTitle.setTextColor(
            if (isDarkModeEnabled) {
                localNewTitle.getContext().getColor(R.color.newsplace_black)
            } else {
                localNewTitle.getContext().getColor(R.color.newsplace_white)
            }
        )
        localNewTitle.setOnClickListener {
            onLocalNewWeatherEventsListener.onWeatherRequested("top_card", position)
        }

        // Only this view sends "weather"; the date and the title both send "top_card", so the
        // listener can tell a temperature tap from the others.
        localNewsWeatherBinding.tempTitle.setOnClickListener {
            onLocalNewWeatherEventsListener.onWeatherRequested(
                "weather",
                position
            )
        }
    }
}
