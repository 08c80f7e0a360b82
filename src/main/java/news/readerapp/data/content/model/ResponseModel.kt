/*
 * Pairs a TBPlacement with its counts and name; the nullable body properties start as null and are
 * left out of data-class equality.
 */
package news.readerapp.data.content.model

import com.cyratra.android.api.TBPlacement

data class ResponseModel(
    val placement: TBPlacement, val contentRepresentation: String,
    val countOfContent: Int, val contentBatchCounter: Int, val placementName: String
) {

    var videoPlacement: TBPlacement? = null

    var fallbackPlacementName: String? = null
    var videoPlacementName: String? = null
}
