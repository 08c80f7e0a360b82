/*
 * Keeps main-screen state in a ViewModel so it outlives activity recreation: two category
 * adapters, the Twitter fragment, a current position, a refresh flag, the item list and scroll
 * positions per category id. MainActivity forwards its matching methods here one to one.
 */
package news.readerapp.view.main.view;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import news.readerapp.view.main.view.category.view.CategoryAdapter;
import news.readerapp.view.twitter.view.TwitterFragment;

public class MainViewModel extends ViewModel {

    private CategoryAdapter topFragment;
    private CategoryAdapter bottomFragment;

    private TwitterFragment twitterFragment;
    private int currentPosition = 0;
    private boolean refreshFlag = false;
    private List<Object> items = new ArrayList<>();
    private HashMap<String, Integer> categoryPositions = new HashMap<>();

    public int getCategoryPosition(String categoryId) {
        // An unknown id, or a null one, which HashMap accepts, gives position 0.
        Integer integer = categoryPositions.get(categoryId);
        return (integer != null) ? integer : 0;
    }

    CategoryAdapter getTopFragment() {
        return topFragment;
    }

    CategoryAdapter getBottomFragment() {
        return bottomFragment;
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The stored list itself is returned, so changes made by callers change this state.
     */
    public List<Object> getItems() {
        return this.items;
    }

    TwitterFragment getTwitterFragment() {
        return twitterFragment;
    }

    boolean getRefreshFlag() {
        return refreshFlag;
    }

    public void removeItem(int position) {
        // Removes by index; an index outside the list throws IndexOutOfBoundsException.
        items.remove(position);
    }

    void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public void setItems(List<Object> items) {
        // The items are copied into the existing list, so earlier references see the new contents.
        // Passing the list returned by getItems empties it, because it is cleared before the copy.
        this.items.clear();
        this.items.addAll(items);
    }

    public void putCategoryPosition(String categoryId, int position) {
        categoryPositions.put(categoryId, position);
    }

    void setTopFragment(CategoryAdapter topFragment) {
        this.topFragment = topFragment;
    }

    void setBottomFragment(CategoryAdapter bottomFragment) {
        this.bottomFragment = bottomFragment;
    }

    void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    void setTwitterFragment(TwitterFragment fragment) {
        this.twitterFragment = fragment;
    }
}
