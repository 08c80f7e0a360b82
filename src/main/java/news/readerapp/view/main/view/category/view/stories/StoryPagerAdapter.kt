/*
 * Child pager for one story. Each sub-item becomes a fragment that receives only the parent
 * story's position and its own index, not the item itself.
 */
package news.readerapp.view.main.view.category.view.stories

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import news.readerapp.tweets.Tweet
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView

class StoryPagerAdapter(fragmentManager: FragmentManager,
                        private val storyPosition: Int,
                        private val storyItemList: List<Any>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {

        return storyItemList.size
    }

    /**
     * Tweets get the social fragment, VideoItemView entries get the video fragment, and every
     * other item gets the plain story item fragment.
     */
    override fun getItem(subStoryItemPosition: Int): Fragment {

        return when (storyItemList[subStoryItemPosition]) {

            is Tweet -> SubSocialStoryFragment.newInstance(storyPosition, subStoryItemPosition)

            is VideoItemView -> VideoStoryFragment.newInstance(storyPosition, subStoryItemPosition)

            else -> StoryItemFragment.newInstance(storyPosition, subStoryItemPosition)
        }
    }
}
