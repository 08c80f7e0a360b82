/*
 * Cuts a card list into consecutive LinkedList chunks, copying each range out of the source list.
 */
package news.readerapp.view.main.view.feed2

import news.readerapp.data.config.model.FeedCardConfig
import java.util.LinkedList

/**
 * Splits a tab's feed cards into the pages the feed loads one after another: a first page of
 * firstSize cards, then pages of nextSize cards.
 */
class PageSplitter {
    companion object {
        /** The configured size when it is above 0, the fallback otherwise. */
        fun computeSize(configured: Int, fallback: Int): Int = if (configured > 0) configured else fallback

        /**
         * Null cards give an empty list. With 10 cards, firstSize 4 and nextSize 3, the chunks
         * hold 4, 3 and 3 cards, and minOf cuts the last chunk short.
         */
        fun buildChunks(cards: List<FeedCardConfig>?, firstSize: Int, nextSize: Int): ArrayList<LinkedList<FeedCardConfig>> {
            val chunks = ArrayList<LinkedList<FeedCardConfig>>()
            if (cards == null) return chunks
            var index = 0
            var size = firstSize
            while (index < cards.size) {
                val end = minOf(index + size, cards.size)
                chunks.add(LinkedList(cards.subList(index, end)))
                index = end
                size = nextSize
            }
            return chunks
        }
    }
}
