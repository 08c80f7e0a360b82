package news.readerapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.MainTab;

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

    /** Shows or hides MainActivity's bottom navigation (nothing in another activity). */
    protected void setBottomBarVisible(boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateNavVisibility(visible);
        }
    }

    /** Tells MainActivity which tab shows now, so its bottom bar takes that tab's colours. */
    protected void selectTab(MainTab tab) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setCurrentTab(tab);
            mainActivity.updateBottomNavColors(tab == MainTab.TOP_STORIES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        fetchData();
    }

    @Override
    public void onDestroyView() {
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
