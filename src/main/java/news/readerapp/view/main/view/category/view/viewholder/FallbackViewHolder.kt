/*
 * Adds nothing to BaseViewHolder, giving a concrete holder with only inherited behavior.
 */
package news.readerapp.view.main.view.category.view.viewholder

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

class FallbackViewHolder(binding: ViewBinding, parent: ViewGroup) : BaseViewHolder(binding, parent) {

}
