/*
 * Wires a BottomNavigationView to one NavHostFragment per navigation graph. It switches tabs by
 * attaching and detaching those fragments rather than replacing them. setupWithNavController
 * creates or finds each host by an index-based tag and keeps only the selected one attached. It
 * then installs the select and reselect listeners, routes any deep link in the intent, and watches
 * the fragment back stack. The selected tag and whether the first tab is showing live in Ref
 * holders shared by those listener closures, and the returned LiveData carries the NavController
 * of the tab most recently selected.
 */
package news.readerapp

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.SparseArray
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.util.forEach
import androidx.core.util.set
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.newsplace.app.R
import com.cyratra.android.api.TBRecommendationItem
import kotlin.jvm.internal.Ref
import news.readerapp.data.config.model.CategoryItem
import news.readerapp.mvp.base.ViewLifecycle

/**
 * Manages the various graphs needed for a [BottomNavigationView].
 */
@Suppress("deprecation")
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent,
    changeCallback: ViewLifecycle,
    feedCategory: CategoryItem,
    discoverCategory: CategoryItem,
    topStoriesCategory: CategoryItem,
    twitterCategory: CategoryItem
): LiveData<NavController> {

    // Map of tags
    val graphIdToTagMap = SparseArray<String>()
    // Result. Mutable live data with the selected controlled
    val selectedNavController = MutableLiveData<NavController>()

    // Graph id of the tab at index 0. It stays 0 if navGraphIds is empty, and the back stack
    // listener uses it to reselect the first tab.
    var firstFragmentGraphId = 0

    // First create a NavHostFragment for each NavGraph ID
    navGraphIds.forEachIndexed { index, navGraphId ->
        val fragmentTag = getNavigationTag(index)

        // Find or create the Navigation host fragment
        val navHostFragment = obtainNavHostFragment(
            fragmentManager,
            fragmentTag,
            navGraphId,
            feedCategory,
            discoverCategory,
            topStoriesCategory,
            twitterCategory,
            containerId,
            intent
        )
        // Obtain its id
        val graphId = navHostFragment.navController.graph.id

        if (index == 0) {
            firstFragmentGraphId = graphId
        }

        // Save to the map
        graphIdToTagMap[graphId] = fragmentTag

        // Attach or detach nav host fragment depending on whether it's the selected item.
        if (this.selectedItemId == graphId) {
            // Update live data with the selected graph
            selectedNavController.value = navHostFragment.navController
            // Only the first tab's host is made the primary navigation fragment here, so the
            // FragmentManager treats it as primary only when the first tab starts out selected.
            attachNavHostFragment(fragmentManager, navHostFragment, index == 0)
        } else {
            // Hosts of unselected tabs stay added but detached, so they keep their fragment state
            // and navigation back stacks while their views are torn down.
            detachNavHostFragment(fragmentManager, navHostFragment)
        }
    }

    // Now connect selecting an item with swapping Fragments
    val selectedItemTag = Ref.ObjectRef<String?>()
    // Ref holders let the listener closures below read and update the same values. The tag is null
    // when selectedItemId matches no graph id.
    selectedItemTag.element = graphIdToTagMap[this.selectedItemId]
    val firstFragmentTag = graphIdToTagMap[firstFragmentGraphId]
    val isOnFirstFragment = Ref.BooleanRef()
    isOnFirstFragment.element = selectedItemTag.element == firstFragmentTag

    // When a navigation item is selected
    setOnNavigationItemSelectedListener { item ->
        return@setOnNavigationItemSelectedListener onNavigationItemSelected(
            this,
            fragmentManager,
            graphIdToTagMap,
            selectedItemTag,
            firstFragmentTag,
            isOnFirstFragment,
            selectedNavController,
            changeCallback,
            item
        )
    }

    // Reselecting a tab pops its graph back to its start destination instead of swapping
    // fragments.
    setReselectListener(this, graphIdToTagMap, fragmentManager)

    // Runs after every host has been added with commitNow, so obtainNavHostFragment only finds
    // them by tag here and creates nothing new.
    handleDeepLinks(
        this,
        navGraphIds,
        fragmentManager,
        containerId,
        feedCategory,
        discoverCategory,
        topStoriesCategory,
        twitterCategory,
        intent
    )

    // Finally, ensure that we update our BottomNavigationView when the back stack changes
    fragmentManager.addOnBackStackChangedListener {
        // The closure reads isOnFirstFragment.element on each back stack change, so it sees the
        // value last written by onNavigationItemSelected.
        onBackStackChanged(
            isOnFirstFragment.element,
            fragmentManager,
            firstFragmentTag,
            this,
            firstFragmentGraphId,
            selectedNavController
        )
    }

    // Holds no value until a tab whose graph id equals selectedItemId has been found or selected.
    return selectedNavController
}

/**
 * Lets each graph handle a deep link from the intent and selects the tab of the graph that handled it.
 */
private fun handleDeepLinks(

    view: BottomNavigationView,
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    feedCategory: CategoryItem,
    discoverCategory: CategoryItem,
    topStoriesCategory: CategoryItem,
    twitterCategory: CategoryItem,
    intent: Intent
) {
    // Every graph is offered the intent in turn, so a later graph that also handles the link takes
    // the selection.
    navGraphIds.forEachIndexed { index, navGraphId ->
        val fragmentTag = getNavigationTag(index)

        // Find or create the Navigation host fragment
        val navHostFragment = obtainNavHostFragment(
            fragmentManager,
            fragmentTag,
            navGraphId,
            feedCategory,
            discoverCategory,
            topStoriesCategory,
            twitterCategory,
            containerId,
            intent
        )

        val handled = navHostFragment.navController.handleDeepLink(intent)

        if (handled && view.selectedItemId != navHostFragment.navController.graph.id) {
            // Selecting the item also updates the NavHostFragment
            view.selectedItemId = navHostFragment.navController.graph.id
        }
    }
}

private fun setReselectListener(
    view: BottomNavigationView,
    graphIdToTagMap: SparseArray<String>,
    fragmentManager: FragmentManager
) {
    view.setOnNavigationItemReselectedListener { item ->
        // On item reselected, pop back stack to the destination of the graph
        onNavigationReselected(graphIdToTagMap, fragmentManager, item)


    }
}

private fun onNavigationReselected(
    graphIdToTagMap: SparseArray<String>,
    fragmentManager: FragmentManager,
    item: MenuItem
) {
    // The cast throws if no fragment carries the tag mapped from this item id, so every menu item
    // id must equal one of the graph ids.
    val selectedFragment = fragmentManager.findFragmentByTag(
        graphIdToTagMap[item.itemId]
    ) as NavHostFragment
    val navController = selectedFragment.navController
    // A non-inclusive pop keeps the start destination, leaving the tab at its root. Nothing is
    // popped if the tab is already there.
    navController.popBackStack(navController.graph.startDestination, false)
}

private fun attachNavHostFragment(
    fragmentManager: FragmentManager,
    navHostFragment: NavHostFragment,
    isPrimaryNavFragment: Boolean
) {
    // commitNow applies synchronously, so later lookups by tag and the next transaction already
    // see the fragment attached.
    fragmentManager.beginTransaction()
        .attach(navHostFragment)
        .apply {
            if (isPrimaryNavFragment) {
                setPrimaryNavigationFragment(navHostFragment)
            }
        }
        .commitNow()
}

private fun detachNavHostFragment(
    fragmentManager: FragmentManager,
    navHostFragment: NavHostFragment
) {
    fragmentManager.beginTransaction()
        .detach(navHostFragment)
        .commitNow()
}

/**
 * Behaves the same for repeated calls with one tag: the second call returns the host added by the
 * first, so arguments are built only at creation.
 */
private fun obtainNavHostFragment(
    fragmentManager: FragmentManager,
    fragmentTag: String,
    navGraphId: Int,
    feedCategory: CategoryItem,
    discoverCategory: CategoryItem,
    topStoriesCategory: CategoryItem,
    twitterCategory: CategoryItem,
    containerId: Int,
    intent: Intent
): NavHostFragment {
    // If the Nav Host fragment exists, return it
    val existingFragment =
        fragmentManager.findFragmentByTag(fragmentTag) as NavHostFragment?
    existingFragment?.let {
        return it
    }

    // Otherwise, create it and return it.
    val args = Bundle()

    // The graph id decides which category goes under extra_category. Any other graph gets an empty
    // Bundle.
    when (navGraphId) {
        R.navigation.flat_story -> {
            args.apply {
                putSerializable(
                    "extra_category",
                    topStoriesCategory
                )
                // If the intent lacks this extra, getParcelableExtra yields null and a null
                // parcelable is stored under the key.
                putParcelable(
                    "story_notification_TBRecommendationItem",
                    intent.getParcelableExtra<TBRecommendationItem>("story_notification_TBRecommendationItem")
                )
            }
        }
        // Receives the same arguments as flat_story, including topStoriesCategory.
        R.navigation.explore -> {
            args.apply {
                putSerializable(
                    "extra_category",
                    topStoriesCategory
                )
                putParcelable(
                    "story_notification_TBRecommendationItem",
                    intent.getParcelableExtra<TBRecommendationItem>("story_notification_TBRecommendationItem")
                )
            }
        }
        R.navigation.category -> {
            args.apply {

                putSerializable(
                    "extra_category",
                    feedCategory
                )
            }
        }
        R.navigation.discover -> {
            args.apply {
                putSerializable(
                    "extra_category",
                    discoverCategory
                )
            }
        }

        R.navigation.twitter -> {
            args.apply {
                putSerializable(
                    "extra_category",
                    twitterCategory
                )
            }
        }
        else -> null
    }
    // The args become the start destination's arguments of the new host.
    val fragment = NavHostFragment.create(navGraphId, args)

    // Adding the host with its tag lets later calls and the listeners find it through
    // findFragmentByTag.
    fragmentManager.beginTransaction()
        .add(containerId, fragment, fragmentTag)
        .commitNow()

    return fragment
}

private fun onNavigationItemSelected(
    view: BottomNavigationView,
    fragmentManager: FragmentManager,
    graphIdToTagMap: SparseArray<String>,
    selectedItemTag: Ref.ObjectRef<String?>,
    firstFragmentTag: String?,
    isOnFirstFragment: Ref.BooleanRef,
    selectedNavController: MutableLiveData<NavController>,
    changeCallback: ViewLifecycle,
    item: MenuItem
): Boolean {

    val selectedNavHost: NavHostFragment
    // Explore and flat_story start the ViewLifecycle callback and every other tab stops it. This
    // happens before either early return below, so it runs even when the switch is refused.
    when (item.itemId) {
        R.id.explore -> {
            changeCallback.onStart()
        }
        R.id.flat_story -> {
            changeCallback.onStart()
        }
        else -> {
            changeCallback.onStop()
        }
    }

    val config = ReaderApplication.getDataComponent().configProvider.appConfig
    // Logs the slot unless both isInfiniteStories and isFlatStories are on.
    if (!config.isInfiniteStories || !config.isFlatStories)
        ReaderApplication.getCoreComponent().analyticsTracker
            .logSlot(item.title.toString())


    // Don't do anything if state is already saved or Fragment
    // was already on screen
    if (fragmentManager.isStateSaved) {
        // Returning false leaves the previous item checked. Committing a transaction after state
        // is saved would throw.
        return false
    }

    val newlySelectedItemTag = graphIdToTagMap[item.itemId]
    if (selectedItemTag.element == newlySelectedItemTag) {
        // A tag equal to the current one means there is nothing to swap.
        return false
    }

    // Pop the back stack back to the first fragment
    fragmentManager.popBackStack(
        firstFragmentTag,
        FragmentManager.POP_BACK_STACK_INCLUSIVE
    )

    // Find the Navigation host fragment matching the
    // selected Navigation item
    selectedNavHost = fragmentManager.findFragmentByTag(
        newlySelectedItemTag
    ) as NavHostFragment

    // Handle adding a new BackStackEntry
    if (firstFragmentTag != newlySelectedItemTag) {
        // Each non-first switch leaves exactly one back stack entry named firstFragmentTag,
        // because the pop above removed any earlier one. For tabs 0, 1 and 2: picking 1 then 2
        // pops 1's entry and adds a fresh one. Pressing back then pops it and reattaches tab 0,
        // and onBackStackChanged selects tab 0.
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.nav_default_enter_anim,
                R.anim.nav_default_exit_anim,
                R.anim.nav_default_pop_enter_anim,
                R.anim.nav_default_pop_exit_anim
            )
            .attach(selectedNavHost)
            .setPrimaryNavigationFragment(selectedNavHost)
            .apply {
                // Detach the first fragment for every tab other than the selected one
                graphIdToTagMap.forEach { _, fragmentTagIter ->
                    if (fragmentTagIter != newlySelectedItemTag) {
                        detach(fragmentManager.findFragmentByTag(firstFragmentTag)!!)
                    }
                }
            }
            .addToBackStack(firstFragmentTag)
            .setReorderingAllowed(true)
            .commit()
    }

    // State is updated even when the first tab is picked, where the inclusive pop alone restored
    // its host. isOnFirstFragment then becomes true, so the back stack listener stops reselecting.
    selectedItemTag.element = newlySelectedItemTag
    isOnFirstFragment.element = selectedItemTag.element == firstFragmentTag
    // Observers of the returned LiveData switch to the newly shown tab's controller.
    selectedNavController.value = selectedNavHost.navController


    return true
}

private fun onBackStackChanged(
    isOnFirstFragment: Boolean,
    fragmentManager: FragmentManager,
    firstFragmentTag: String,
    view: BottomNavigationView,
    firstFragmentGraphId: Int,
    selectedNavController: MutableLiveData<NavController>
) {
    // Select the first item again once the first fragment's entry has left the back stack
    if (!isOnFirstFragment &&
        !fragmentManager.isOnBackStack(firstFragmentTag)
    ) {
        // Assigning selectedItemId runs onNavigationItemSelected, which records the first tab as
        // selected.
        view.selectedItemId = firstFragmentGraphId
    }

    // Navigate to the graph itself when the selected controller has no current destination
    selectedNavController.value?.apply {
        // A controller with no current destination is sent to its graph id, which lands on the
        // graph's start destination.
        if (this.currentDestination == null) {
            this.navigate(this.graph.id)
        }
    }
}

private fun FragmentManager.isOnBackStack(backStackName: String): Boolean {
    val backStackCount = backStackEntryCount
    // Scans entries from oldest to newest and stops at the first name match. An empty back stack
    // yields false.
    for (index in 0 until backStackCount) {
        if (getBackStackEntryAt(index).name == backStackName) {
            return true
        }
    }
    return false
}

/**
 * Index 0 gives bottomNavigation#0. The same index must give the same tag after recreation, so
 * that existing hosts are found instead of duplicated.
 */
private fun getNavigationTag(index: Int) = "bottomNavigation#$index"




/**
 * Returns a resource id: a drawable when isInfinite is true, a color otherwise. Callers must load
 * it as the matching resource type.
 */
fun getNavigationBackground(isInfinite: Boolean) =
    if (isInfinite) R.drawable.gradient_black_linear else R.color.card_view_background_color

fun BottomNavigationView.applyNavigationTheme(isInfinite: Boolean) {
    if (isInfinite) {
        val colors = getNavColorStateList(this.context, true)
        setBackgroundResource(R.drawable.gradient_black_linear)
        itemIconTintList = colors
        itemTextColor = colors

    } else {
        val colors = getNavColorStateList(this.context, false)
        // A flat background color replaces the gradient drawable, paired with the non-gradient
        // checked and unchecked colors.
        setBackgroundColor(getResources().getColor(R.color.card_view_background_color))
        itemIconTintList = colors
        itemTextColor = colors
    }


}

fun getNavColorStateList(context: Context, isInfinite: Boolean): ColorStateList {
    val checkedColor = ContextCompat.getColor(
        context,
        if (isInfinite) R.color.bottom_navigation_color_checked_gradient
        else R.color.bottom_navigation_color_checked
    )
    val uncheckedColor = ContextCompat.getColor(
        context,
        if (isInfinite) R.color.bottom_navigation_color_unchecked_gradient
        else R.color.bottom_navigation_color_unchecked
    )

    // States are matched in order and the first match wins. The negated state_checked entry covers
    // unchecked items and the next covers checked ones, so every item gets one of the two colors.
    return ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        ),
        intArrayOf(uncheckedColor, checkedColor)
    )
}
