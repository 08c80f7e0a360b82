/*
 * Contract for a host that receives article clicks, along with an id and a list position, and
 * supplies its root view.
 */
package news.readerapp.view.main.view.category.view;

import android.view.View;

import news.readerapp.view.main.view.category.model.Article;

public interface ArticleClickListener {

    void onArticleClick(Article article, int id, int position);

    View getRootView();

}
