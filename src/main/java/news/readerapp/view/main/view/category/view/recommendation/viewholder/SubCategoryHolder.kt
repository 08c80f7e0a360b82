/*
 * Binds a PlacementConfig.PlacementItem into a full-icon tile. It sets the title, loads the image
 * with Picasso behind a placeholder, and reports a tap through
 * onEventsListener.onSectionItemShown. That report carries the sectionIndex and subCategoryTitle
 * given at construction. Each bind installs a new click listener, so a tap always reports the most
 * recently bound item.
 */
package news.readerapp.view.main.view.category.view.recommendation.viewholder

import android.view.View
import android.view.ViewGroup
import com.newsplace.app.R
import com.squareup.picasso.Picasso
import news.readerapp.binding.ArticleFullIconBinding
import news.readerapp.data.config.model.PlacementConfig
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

class SubCategoryHolder(
    private val binding: ArticleFullIconBinding,
    parent: ViewGroup,
    val onEventsListener: CategoryAdapter.EventsListener,
    var sectionIndex: Int,
    var subCategoryTitle: String
) : BaseViewHolder(binding, parent) {

    private lateinit var itemArticleSubCategoryBinding: ArticleFullIconBinding

    override fun bind(data: Any) {
        itemArticleSubCategoryBinding = binding
        val article = data as PlacementConfig.PlacementItem
        val title = article.title

        itemArticleSubCategoryBinding.titleTv.text = title

        // A null or empty image skips loading, so the ImageView keeps whatever it last displayed.
        article.image?.let {
            if (it.isNotEmpty()) {
                Picasso.get().load(it)
                    .placeholder(R.drawable.image_sub_category_placeholder).into(
                        itemArticleSubCategoryBinding.iconIv
                    )
            }
        }

        itemArticleSubCategoryBinding.articleContainer.setOnClickListener {
            onSubCategoryClick(article, title, it)
        }
    }

    /**
     * Reports a click on a sub-category item
     */
    private fun onSubCategoryClick(article: PlacementConfig.PlacementItem, title: String, view: View) {
        // Sends the item's own placement name and title, not those of the enclosing section.
        onEventsListener.onSectionItemShown(
            article.placementName,
            title,
            sectionIndex,
            subCategoryTitle
        )
    }
}
