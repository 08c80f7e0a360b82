/*
 * Holds one menu row's title and value, each of which may be null.
 */
package news.readerapp.view.main.view.category.view.menu

class MenuConfigDataItem(val title: String?, val value: String?)
