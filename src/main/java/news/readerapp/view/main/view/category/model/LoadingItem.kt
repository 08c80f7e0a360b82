/*
 * Declares an empty marker class with no state, so instances compare by reference identity.
 */
package news.readerapp.view.main.view.category.model

class LoadingItem
