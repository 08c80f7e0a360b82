package news.readerapp.view.main.view.category.view;

import news.readerapp.view.main.view.category.model.Article;

/**
 * The activity hosting a category feed: it is told when an article's share button is tapped.
 */
public interface CategoryHost {

    void onArticleClick(Article article, int categoryId, int position);
}
