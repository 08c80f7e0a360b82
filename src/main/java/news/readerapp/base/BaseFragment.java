/*
 * Template fragment base. Subclasses supply the root view and the bind, load and release steps,
 * and the lifecycle callbacks here call those steps in a fixed order. It also forwards bottom bar
 * visibility and tab selection to MainActivity when the fragment is hosted there.
 */
package news.readerapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.MainTab;

/**
 * Template for the app's fragments: the root view is created by createRootView, then bindViews
 * and fetchData run once the view exists; releaseResources runs when the view goes.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract View createRootView();

    protected abstract void bindViews();

    protected abstract void fetchData();

    protected abstract void releaseResources();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflater and container are ignored, so createRootView must build its own view.
        return createRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before data is fetched, so fetchData can use the bound views.
        bindViews();
        fetchData();
    }

    @Override
    public void onDestroyView() {
        // Resources are released before the base class tears down the view, while the views still
        // belong to the fragment.
        releaseResources();
        super.onDestroyView();
    }

    /** Shows or hides the main activity's bottom navigation; outside MainActivity it does nothing. */
    protected void setBottomBarVisible(boolean visible) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateNavVisibility(visible);
        }
    }

    /** Tells the main activity which tab this screen belongs to (for the bottom bar's colours). */
    protected void selectTab(MainTab tab) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setCurrentTab(tab);
        }
    }
}
