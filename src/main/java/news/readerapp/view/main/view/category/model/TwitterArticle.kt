package news.readerapp.view.main.view.category.model

import news.readerapp.tweets.CategoryTweetsPresenter

/**
 * Article with a title and a Twitter view manager.
 */
data class TwitterArticle(val title: String,
                          val twitterViewManager: CategoryTweetsPresenter)
