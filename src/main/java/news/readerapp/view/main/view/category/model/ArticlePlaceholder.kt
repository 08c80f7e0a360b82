/*
 * Declares an empty marker class with no state, so instances compare by identity.
 */
package news.readerapp.view.main.view.category.model

class ArticlePlaceholder
