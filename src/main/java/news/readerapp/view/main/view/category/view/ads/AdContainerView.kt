/*
 * Base RelativeLayout for a shown ad: subclasses free their ad in destroy(), and removeFromParent
 * detaches a view from its current parent so it can be added elsewhere.
 */
package news.readerapp.view.main.view.category.view.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

abstract class AdContainerView : RelativeLayout{
    constructor(context: Context) : super(context){}

    protected fun removeFromParent(view: View?) {
        if (view == null) return
        val parent = view.parent as? ViewGroup ?: return
        parent.removeView(view)
    }

    abstract fun destroy()
}
