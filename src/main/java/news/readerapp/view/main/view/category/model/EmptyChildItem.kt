package news.readerapp.view.main.view.category.model

/**
 * An empty row standing in for a child card that has nothing to show.
 */
class EmptyChildItem
