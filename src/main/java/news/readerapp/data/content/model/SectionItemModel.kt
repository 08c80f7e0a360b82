/*
 * Groups a placement's recommendation items, tweet presenters, optional video loader and ad items,
 * plus a keyed item map that is filled after construction.
 */
package news.readerapp.data.content.model

import com.cyratra.android.api.TBRecommendationItem
import news.readerapp.data.video.VideoLoader
import news.readerapp.tweets.CategoryTweetsPresenter
import news.readerapp.view.main.view.category.model.AdItem

data class SectionItemModel(
    val placementName: String,
    val sectionItemList: List<TBRecommendationItem>,
    val linkedTwitterCarousels: Map<String, CategoryTweetsPresenter>,
    val videoRepository: VideoLoader?,
    val sectionAdItems: List<AdItem>
) {

    val itemsByKey: MutableMap<String, List<TBRecommendationItem>> = HashMap()

    /**
     * Keeps the first list stored under a key: a later call with the same key is ignored, so this
     * method never replaces an entry.
     */
    fun addItemsIfAbsent(key: String, value: List<TBRecommendationItem>) {
        if (!itemsByKey.containsKey(key))
            itemsByKey[key] = value
    }
}
