/*
 * Holds five constructor values that data-class equality compares; the body properties are set
 * afterwards and are left out of equals and hashCode.
 */
package news.readerapp.data.content.model

data class RequestModel(
    val placementName: String,
    val contentType: String,
    val countOfItems: Int,
    val imageWidth: Int,
    val imageHeight: Int
) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var categorizedPlacementName: String

    var relatedVideoPlacement: String? = null

    var isSponsored = false

    var fallbackPlacementName: String? = null
    var videoPlacementName: String? = null

}
