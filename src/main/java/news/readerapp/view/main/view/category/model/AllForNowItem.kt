package news.readerapp.view.main.view.category.model

/**
 * The "that's all for now" row closing a feed, with the text to show.
 */
data class AllForNowItem(val text: String)
