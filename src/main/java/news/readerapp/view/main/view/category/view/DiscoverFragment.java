/*
 * Sets up the discover feed so that its adapter outlives the fragment's views by parking it in
 * MainActivity. fetchData first asks the activity for a stored adapter and builds a new one only
 * if there is none. It then wires the list and asks the presenter for page 1, telling it whether
 * the adapter is new. Incoming items are applied on a later Handler pass, and afterwards the
 * adapter is handed back to MainActivity, so the next fetchData finds it with its items.
 */
package news.readerapp.view.main.view.category.view;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

import java.util.List;

import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.MainTab;

public class DiscoverFragment extends CategoryFragment {

    /** The discover feed's adapter, kept by MainActivity as its top adapter. */
    private CategoryAdapter categoriesAdapter;

    @Override
    public CategoryAdapter getAdapter() {
        return categoriesAdapter;
    }

    /**
     * Caches whatever MainActivity returns in categoriesAdapter. It returns null when the host is
     * another activity, and if the lookup throws it also clears the cache.
     */
    private CategoryAdapter retrieveAdapterFromActivity() {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                categoriesAdapter = ((MainActivity) activity).getTopFragment();
                return categoriesAdapter;
            }
            return null;
        } catch (Exception e) {
            Timber.i(e, "cannot retrieve categories adapter from ViewModel");
            return categoriesAdapter = null;
        }
    }

    @Override
    protected void fetchData() {
        scrollOffset = 0;
        nextLoadOffset = 0;
        categoriesAdapter = retrieveAdapterFromActivity();
        // Becomes false only when a new adapter is built below. If the activity is neither
        // MainActivity nor an ArticleClickListener, it stays true and the adapter stays null.
        boolean restoredFromViewModel = true;
        FragmentActivity activity = getActivity();
        if (categoriesAdapter == null && activity instanceof news.readerapp.view.main.view.category.view.ArticleClickListener) {
            restoredFromViewModel = false;
            categoriesAdapter = createAdapter((news.readerapp.view.main.view.category.view.ArticleClickListener) activity);
            // With PREVENT_WHEN_EMPTY, RecyclerView holds back any saved scroll position until
            // this new adapter has at least one item.
            categoriesAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        }
        if (categoriesAdapter != null) {
            categoriesAdapter.setLoadMoreEnabled(true);
        }
        setBottomBarVisible(true);
        configureRecyclerView(binding, categoriesAdapter);
        setHasMore(false);

        // only relevant when the adapter was restored from the activity
        if (restoredFromViewModel) {
            hideProgress();
            // Passes 0 (View.VISIBLE) for the list and GONE for the loading placeholder, so a
            // reused adapter shows its items at once.
            setRange(0, View.GONE);
        }
        selectTab(MainTab.FEED);
        // The second argument is true only for a freshly built adapter.
        getPresenter().appendPages(1, !restoredFromViewModel, getPlacements());
    }

    private void applyItems(List items) {
        getAdapter().setItems(items);
        // Storing the adapter after each update lets a later fetchData reuse it, items included.
        updateAdapterInActivity();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view binding once the views are gone; the adapter itself stays in
        // MainActivity.
        binding = null;
    }

    @Override
    public void addItems(@NonNull List<Object> items) {
        // new Handler() uses the current thread's looper, so the items are applied on a later pass
        // of that loop rather than inside this call.
        new Handler().post(() -> applyItems(items));
    }

    @Override
    protected void updateAdapterInActivity() {
        // Any exception from the activity lookup is only logged, and the stored adapter is left as
        // it was.
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                CategoryAdapter adapter = categoriesAdapter;
                ((MainActivity) activity).setTopFragment(adapter);
            }
        } catch (Exception e) {
            Timber.i(e);
        }
    }

    @Override
    protected void hideFab() {
    }

    @Override
    public void setInteractive(boolean interactive) {
    }

    @Override
    public void trackEvent(String category, String action, String label) {

    }
}
