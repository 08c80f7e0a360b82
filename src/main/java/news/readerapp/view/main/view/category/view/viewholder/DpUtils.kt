/*
 * Converts dp to whole pixels by multiplying by the display density and truncating; for example,
 * 10dp at density 2.75 gives 27. The half variants also halve the result, giving 13, and the
 * Compat names just delegate.
 */
package news.readerapp.view.main.view.category.view.viewholder

import android.content.Context

class DpUtils {
    companion object converter {
        fun dpToPixels(dp: Int, context: Context): Int {
            return (dp * context.resources.displayMetrics.density).toInt()
        }

        fun dpToPixelsCompat(dp: Int, context: Context): Int {
            return dpToPixels(dp, context)
        }

        fun dpToHalfPixels(dp: Int, context: Context): Int {
            return (dp * context.resources.displayMetrics.density * 0.5f).toInt()
        }

        fun dpToHalfPixelsCompat(dp: Int, context: Context): Int {
            return dpToHalfPixels(dp, context)
        }
    }
}
