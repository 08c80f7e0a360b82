/*
 * Models a story as a list of sub-story items, a title and a private placement name, plus a
 * mutable interstitial ad slot. equals, hashCode and toString use only the three constructor
 * values. Setting interstitialAd therefore never changes equality or hashing.
 */
package news.readerapp.view.main.view.category.model

import news.readerapp.view.main.view.category.view.hotkeywords.ads.InterstitialAd

class StoryArticle(
    val subStoryItems: List<Any>,
    val title: String,
    private val placementName: String
) {
    var interstitialAd: InterstitialAd? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is StoryArticle) return false

        if (subStoryItems != other.subStoryItems) return false
        if (title != other.title) return false
        if (placementName != other.placementName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = subStoryItems.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + placementName.hashCode()
        return result
    }

    override fun toString(): String {
        return "StoryArticle(subStoryItems=$subStoryItems, title=$title, placementName=$placementName)"
    }
}
