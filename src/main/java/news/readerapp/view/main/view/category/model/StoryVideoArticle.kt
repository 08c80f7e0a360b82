package news.readerapp.view.main.view.category.model

/**
 * Article with video views and branding URLs.
 */
data class StoryVideoArticle(val newsplaceVideoViews: List<Any>,
                             val brandingUrls: List<String>) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var caption: String? = null
}
