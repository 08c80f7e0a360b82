/*
 * A data class whose only field is a private hint with fixed default text, so instances built with
 * the default are all equal.
 */
package news.readerapp.view.main.view.category.model

data class EmptyArticle(
    private val hint: String = "Empty place holder"
)
