package news.readerapp.view.main.view.category.model

import news.readerapp.view.main.view.category.view.ads.AdSlotView

/**
 * Article to represent an ad.
 */
data class StoryFullScreenAdArticle (
        val fullScreenAd: AdSlotView
)
