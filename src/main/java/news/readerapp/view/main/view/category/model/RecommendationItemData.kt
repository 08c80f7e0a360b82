/*
 * An immutable record of one recommendation's position, placement, branding, labels, thumbnail,
 * item type and section and story parent positions. Only brandingImageUrl can be null, and
 * equality compares all eleven fields.
 */
package news.readerapp.view.main.view.category.model

data class RecommendationItemData(
    val position: Int,
    val placement: String,
    val branding: String,
    val isOrganic: Boolean,
    val hasRecentLabel: Boolean,
    val thumbnail: String,
    val brandingImageUrl: String?,
    val isCarouselItem: Boolean,
    val feedItemType: String,
    val sectionParentPosition: Int,
    val storyParentPosition: Int

)
