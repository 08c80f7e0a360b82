/*
 * Groups a section's items, title, placement and sub-category data with its linked carousels,
 * Twitter carousels and ad items. Because tBRecommendationItems is mutable, editing that list
 * changes the data-class hash.
 */
package news.readerapp.view.main.view.category.model

data class SectionArticle(
    val tBRecommendationItems: MutableList<Any>,
    val title: String,
    val placementName: String,
    val subCategoryType: String,
    val subCategoryTitle: String,
    val subCategoryItems: List<Any>,
    val linkedCarousels: List<CarouselArticle>,
    val linkedTwitterCarousels: List<TwitterArticle>,
    val sectionAdItems: List<AdItem>
)
