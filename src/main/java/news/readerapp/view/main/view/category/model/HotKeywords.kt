/*
 * A data class holding a hot-keywords view, so its equality and hashing follow that view's own
 * equals and hashCode.
 */
package news.readerapp.view.main.view.category.model

import news.readerapp.view.main.view.category.view.hotkeywords.HotKeywordsView

data class HotKeywords(val hotKeywordsView: HotKeywordsView) {
    fun getKeywordsView(): HotKeywordsView = hotKeywordsView
}
