/*
 * Forwards bottom navigation selections to a static handler. The constructor captures the
 * navigation view, the fragment manager, the fragment id map, two Kotlin Ref holders, a tag, a
 * LiveData and a lifecycle object. Each selected menu item is then passed, together with all of
 * them, to StringPair.handleNavigationItemSelected.
 */
package news.readerapp;

import android.util.SparseArray;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import news.readerapp.mvp.base.ViewLifecycle;

public final class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final BottomNavigationView navigationView;
    public final FragmentManager fragmentManager;
    public final SparseArray fragmentIds;
    /**
     * ObjectRef and BooleanRef are mutable boxes, so whatever the handler writes into them stays
     * visible to every other holder of the same Ref between selections.
     */
    public final ObjectRef tabState;
    public final String currentTag;
    public final BooleanRef tabsRef;
    public final MutableLiveData selectedItemLiveData;
    public final ViewLifecycle navigator;

    public BottomNavListener(BottomNavigationView navigationView, FragmentManager fragmentManager, SparseArray fragmentIds, ObjectRef tabState, String currentTag, BooleanRef tabsRef, MutableLiveData selectedItemLiveData, ViewLifecycle navigator) {
        this.navigationView = navigationView;
        this.fragmentManager = fragmentManager;
        this.fragmentIds = fragmentIds;
        this.tabState = tabState;
        this.currentTag = currentTag;
        this.tabsRef = tabsRef;
        this.selectedItemLiveData = selectedItemLiveData;
        this.navigator = navigator;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // The handler's boolean becomes the listener's answer; BottomNavigationView shows the item
        // as selected only when this returns true.
        return StringPair.handleNavigationItemSelected(this.navigationView, this.fragmentManager, this.fragmentIds, this.tabState, this.currentTag, this.tabsRef, this.selectedItemLiveData, this.navigator, item);
    }
}
