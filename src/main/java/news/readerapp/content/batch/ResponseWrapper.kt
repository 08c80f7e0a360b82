/*
 * Carries one batch's response or error, tagged with its request index.
 */
package news.readerapp.content.batch

import com.cyratra.android.api.TBRecommendationsResponse

data class ResponseWrapper(val response: TBRecommendationsResponse?, val throwable: Throwable?, val requestCount: Int)
