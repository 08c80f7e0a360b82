/*
 * Turns a mixed list of story models into ViewPager pages, one fragment per entry, picked by the
 * entry's type. addItems or replaceItems fill three index-aligned lists for page payload, title
 * and interstitial ad, plus a raw copy of the input. getItem then writes each non-placeholder
 * payload into MainActivity.sharedState under its page position, so the created fragment can read
 * it back by that position. A caught-up placeholder can end an infinite feed, and getFragmentAt
 * prunes empty tweet pages after the given page before instantiating it.
 */
package news.readerapp.view.main.view.category.view.stories

import androidx.annotation.Size
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import news.readerapp.view.main.view.MainActivity
import news.readerapp.view.main.view.category.model.EmptyArticle
import news.readerapp.view.main.view.category.model.GoogleAdItem
import news.readerapp.view.main.view.category.model.StoryArticle
import news.readerapp.view.main.view.category.model.StoryFullScreenAdArticle
import news.readerapp.view.main.view.category.model.StoryVideoArticle
import news.readerapp.view.main.view.category.model.TwitterArticle
import news.readerapp.view.main.view.category.view.hotkeywords.ads.InterstitialAd

class StoriesPagerAdapter(fragmentManager: FragmentManager,
                          private val storyActionClickListener: StoriesCallbacks) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * itemList, titleList and adList must stay the same length and index-aligned; every add,
     * removal and clear touches all three.
     */
    private val itemList = ArrayList<Any?>()

    private val titleList = ArrayList<String?>()

    private val adList = ArrayList<InterstitialAd?>()

    /**
     * Holds the input models as passed in. removeItem and addCaughtUpItem leave it unchanged, so
     * its indexes can differ from page positions.
     */
    private val contentList = ArrayList<Any>()

    override fun getCount(): Int {

        return itemList.size
    }

    /**
     * StoryArticle and TwitterArticle pages are stored as their item lists. Like
     * StoryFullScreenAdArticle, they fall through to StoryPageFragment, which also receives the
     * page title and interstitial ad.
     */
    override fun getItem(position: Int): Fragment {

        val fragment: Fragment

        when {
            itemList[position] is EmptyArticle -> {
                fragment = StoryTimerFragment.newInstance()
                fragment.setListener(storyActionClickListener)
            }
            itemList[position] is GoogleAdItem -> {
                MainActivity.sharedState[position] = itemList[position]
                fragment = StoryAdFragment.newInstance(position)
                fragment.setCallbacks(storyActionClickListener)
            }
            itemList[position] is StoryVideoArticle -> {
                MainActivity.sharedState[position] = itemList[position]
                fragment = StoryVideoFragment.newInstance(position)
                fragment.setStoryActionListener(storyActionClickListener)
            }
            else -> {
                MainActivity.sharedState[position] = itemList[position]
                val subPosition = StoryPageFragment.newInstance(position, titleList[position])
                subPosition.setListener(storyActionClickListener)
                subPosition.attachInterstitialAd(adList[position])
                fragment = subPosition
            }
        }
        return fragment
    }

    fun replaceItems(hasMoreStories: Boolean, @Size(min = 0) content: List<Any>, infiniteScrolling: Boolean) {

        itemList.clear()
        titleList.clear()
        adList.clear()
        contentList.clear()

        addItems(hasMoreStories, content, infiniteScrolling)
    }

    fun addItems(hasMoreStories: Boolean, @Size(min = 0) content: List<Any>, infiniteScrolling: Boolean) {

        contentList.addAll(content)

        // Entries of any type not listed below are skipped and produce no page.
        for (source in content) {

            when (source) {

                is StoryArticle -> {
                    itemList.add(source.subStoryItems)
                    titleList.add(source.title)
                    adList.add(source.interstitialAd)
                    // The interstitial starts loading as soon as the story is added, before its
                    // page is shown.
                    source.interstitialAd?.loadAd()
                }
                is GoogleAdItem -> {
                    itemList.add(source)
                    titleList.add("Banner ad")
                    adList.add(null)
                }
                is StoryVideoArticle -> {
                    itemList.add(source)
                    // A null caption is kept as a null title, so titles stay aligned with itemList.
                    titleList.add(source.caption)
                    adList.add(null)
                }
                is TwitterArticle -> {

                    val tweets = source.twitterViewManager.getPendingItems(0)
                    itemList.add(tweets)
                    titleList.add(source.title)
                    adList.add(null)
                }
                is StoryFullScreenAdArticle -> {
                    titleList.add("Ad")
                    adList.add(null)
                    itemList.add(source)
                }
            }
        }

        // addCaughtUpItem notifies on its own, so exactly one notifyDataSetChanged runs either
        // way.
        if (!hasMoreStories && infiniteScrolling) addCaughtUpItem() else notifyDataSetChanged()
    }

    fun addCaughtUpItem() {

        itemList.add(EmptyArticle())

        titleList.add("Story All Caught Up On")

        adList.add(null)

        notifyDataSetChanged()
    }

    fun getTitle(position: Int): String? {

        return titleList[position]
    }

    /**
     * True for any empty ArrayList entry, which is how a TwitterArticle with no pending tweets is
     * stored.
     */
    fun isEmptyTweetAt(position: Int): Boolean {

        return itemList[position] is ArrayList<*> && (itemList[position] as ArrayList<*>).isEmpty()
    }

    fun getContent(): List<Any> {

        return contentList
    }

    fun getFragmentAt(viewPager: ViewPager, position: Int): Fragment? {

        var isEmptyTweet = false

        // Keeps removing the page after position while it is an empty tweet list. For example,
        // with position 2 and empties at 3 and 4, both are removed and the next non-empty page
        // moves to 3.
        do {

            isEmptyTweet = false

            if (position + 1 < itemList.size) {

                if (isEmptyTweetAt(position + 1)) {

                    removeItem(position + 1)
                    isEmptyTweet = true
                }
            }

        } while (isEmptyTweet)

        try {
            return instantiateItem(viewPager, position) as? Fragment
        } finally {
            finishUpdate(viewPager)
        }
    }

    fun removeItem(position: Int) {

        itemList.run {
            removeAt(position)
        }

        titleList.run { removeAt(position) }
        adList.run { removeAt(position) }

        notifyDataSetChanged()
    }
}
