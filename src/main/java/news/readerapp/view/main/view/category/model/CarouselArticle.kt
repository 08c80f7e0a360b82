/*
 * Bundles a carousel's untyped recommendation items with its title and placement name.
 */
package news.readerapp.view.main.view.category.model

data class CarouselArticle(
    val tBRecommendationItems: List<Any>,
    val title: String,
    val placementName: String
)
