/*
 * Adapts a feed section where every row, whatever its view type, is a TweetViewHolder built from
 * the section placement name and an events listener. Both fields are lateinit and read in
 * onCreateViewHolder, so instances must come from the secondary constructor.
 */
package news.readerapp.view.main.view.category.view

import android.view.LayoutInflater
import android.view.ViewGroup
import news.readerapp.binding.TweetViewHolderBinding
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.category.view.holder.twitter.TweetViewHolder

class SectionAdapter(
    loadMoreListener: FeedAdapter.OnLoadMoreListener? = null
) : FeedAdapter(loadMoreListener) {

    private lateinit var sectionPlacementName: String
    private lateinit var onEventsListener: CategoryAdapter.EventsListener

    constructor(
        onEventsListener: CategoryAdapter.EventsListener,
        loadMoreListener: FeedAdapter.OnLoadMoreListener? = null,
        sectionPlacementName: String
    ) : this(loadMoreListener) {
        this.onEventsListener = onEventsListener
        this.sectionPlacementName = sectionPlacementName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The listener is passed as a lambda, so the field is read each time the lambda is invoked
        // rather than when the holder is created.
        return TweetViewHolder(
            TweetViewHolderBinding.inflate(
                inflater, parent, false
            ), parent, { onEventsListener }, sectionPlacementName
        )
    }
}
