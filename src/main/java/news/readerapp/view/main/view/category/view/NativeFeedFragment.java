/*
 * Shows a single category feed, or a preview page, in its own layout, with paging turned off.
 * bindViews builds a component from the category id and its page index and injects this fragment.
 * fetchData picks preview mode from the id, builds the adapter, and asks the presenter for
 * recommendations, a title and, if a preview page was supplied, a header. Shimmer, warning and
 * empty-state callbacks then switch between the preview and normal placeholders, and the Retry
 * action routes back through updateEmptyState.
 */
package news.readerapp.view.main.view.category.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;

import timber.log.Timber;

import java.util.Objects;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.CategoryItem;
import news.readerapp.binding.CategoryWithoutRefreshBinding;
import news.readerapp.di.AppComponent;
import news.readerapp.di.AppModule;
import news.readerapp.di.LayoutModule;
import news.readerapp.view.main.view.category.model.HotKeywords;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.feed2.TabPresenter;

public class NativeFeedFragment extends CategoryFragment {


    /**
     * Set by createRootView and nulled in onDestroyView. setRange, hideProgress and showNoNetwork
     * dereference it without a check.
     */
    private CategoryWithoutRefreshBinding binding2;
    private CategoryAdapter categoryAdapter;
    /**
     * Starts true, so any placeholder call before fetchData acts on previewPageShimmer.
     */
    private boolean previewMode = true;

    public NativeFeedFragment() {
    }

    /**
     * Example: "hotKeywords" maps to 3 and any unlisted id, such as "sports", maps to 2. A null id
     * throws, as any switch on a String does.
     */
    private int itemViewTypeFor(String id) {
        switch (id) {
            case "ShowMoreCarouselItem":
            case "SubCategoryItem":
            case "hotKeywords":
            case "ShowMoreSectionItem":
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Retry re-runs the empty-state check, which either reports the empty state or reloads the
     * content.
     */
    private void onRetryClicked2(View view) {
        updateEmptyState();
    }


    /**
     * Factory method to create a new NativeFeedFragment for the given category
     *
     * @param category the category to use
     * @return a new instance of NativeFeedFragment
     */
    @SuppressWarnings("WeakerAccess")
    public static NativeFeedFragment newInstance(@NonNull CategoryItem category,
                                                 @Nullable String editorialStrategy, @Nullable String sponsoredStrategy,
                                                 @Nullable String title) {
        // fetchData reads back screen_title_key and extra_preview_page from these arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_category", category);
        bundle.putString("extra_editorial_placement", editorialStrategy);
        bundle.putString("extra_sponsored_placement", sponsoredStrategy);
        bundle.putString("screen_title_key", title);
        NativeFeedFragment fragment = new NativeFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }




    /**
     * No screen_title_key is stored here, so fetchData leaves the title as "".
     */
    public static NativeFeedFragment newPreviewInstance(@NonNull CategoryItem category,
                                                        @Nullable String editorialStrategy,
                                                        @Nullable String sponsoredStrategy,
                                                        @Nullable PreviewPage previewPage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_category", category);
        bundle.putString("extra_editorial_placement", editorialStrategy);
        bundle.putString("extra_sponsored_placement", sponsoredStrategy);
        bundle.putParcelable("extra_preview_page", previewPage);
        NativeFeedFragment fragment = new NativeFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CategoryAdapter getAdapter() {
        return categoryAdapter;
    }

    @Override
    public void setRange(int visibility, int gone) {
        binding2.rvMainCategoryTab.setVisibility(visibility);
        if (previewMode) {
            binding2.previewPageShimmer.setVisibility(gone);
        } else {
            binding2.mainSingleEmptyRootShimmer.setVisibility(gone);
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean isLoading() {
        // True exactly when the id equals "previewPage", ignoring case, which is the same test
        // fetchData uses for previewMode.
        return getCategoryId().equalsIgnoreCase("previewPage");
    }

    @Override
    public void hideProgress() {
        if (previewMode) {
            binding2.previewPageShimmer.stopShimmer();
        } else {
            binding2.mainSingleEmptyRootShimmer.stopShimmer();
        }
    }

    @Override
    public void showNoNetwork() {
        // Offline is shown by restarting the current placeholder's shimmer, not by a separate
        // error view.
        if (previewMode) {
            binding2.previewPageShimmer.startShimmer();
        } else {
            binding2.mainSingleEmptyRootShimmer.startShimmer();
        }
    }

    @Override
    public void showWarning(String message) {
        try {
            // Preview pages never show this Snackbar.
            if (getPreviewPage() != null) {
                return;
            }

            // If there is no listener, requireNonNull throws; the catch below logs it and no
            // Snackbar appears.
            Snackbar snackbar = Snackbar.make(
                    Objects.requireNonNull(getActivityListener()).getRootView(),
                    message,
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(ReaderApplication.getCoreComponent().getContext().getString(R.string.retry), this::onRetryClicked2);
            snackbar.show();
        } catch (Exception e) {
            Timber.e(e, "Unable to show error message with Snackbar");
        }
    }

    @Override
    protected View createRootView() {
        binding2 = CategoryWithoutRefreshBinding.inflate(LayoutInflater.from(getContext()));
        return binding2.getRoot();
    }

    @Override
    protected void bindViews() {
        // The id and its page index configure AppModule, and inject(this) fills this fragment's
        // injected fields from the built component.
        final String id = getCategoryId();
        final int pageType = getPageIndex(id);
        AppComponent.Builder builder = AppComponent.newBuilder();
        builder.appDependencies(ReaderApplication.getDataComponent());
        builder.layoutModule(new LayoutModule(this));
        builder.appModule(new AppModule(id, pageType));
        builder.build().inject(this);
    }

    @Override
    protected void fetchData() {

        Trace customCategoryfragment_fetchData_trace = FirebasePerformance.startTrace("CustomNativeFeedFragment_onViewReady_trace");

        Bundle bundle = getArguments();
        String categoryId = getCategoryId();
        // previewMode is fixed here; until now it keeps its default of true.
        previewMode = categoryId.equalsIgnoreCase("previewPage");
        String title = "";
        if (bundle != null && bundle.containsKey("screen_title_key")) {
            title = bundle.getString("screen_title_key");
        }

        scrollOffset = 0;
        nextLoadOffset = 0;
        categoryAdapter = createAdapter(getActivityListener());
        // This feed loads in one request, so both the adapter's load-more and the fragment's
        // hasMore are turned off.
        categoryAdapter.setLoadMoreEnabled(false);
        setHasMore(false);
        configureListRecyclerView(binding2, categoryAdapter);

        int viewType = itemViewTypeFor(categoryId);


        // Example: category "SubCategoryItem" requests view type 3 with the screen title read
        // above.
        getPresenter().showRecommendations(viewType, getPlacements(), title);
        getPresenter().showTitle(categoryId);

        if (bundle != null && bundle.containsKey("extra_preview_page")) {
            PreviewPage previewPage = bundle.getParcelable("extra_preview_page");
            if (previewPage != null) {
                String previewTitle = previewPage.getTitle();
                String previewUrl = previewPage.getOriginalUrl();
                String previewLogoUrl = previewPage.getUrl();
                // The header takes the page title, the original URL as its link, and getUrl as its
                // logo.
                getPresenter().setHeader(previewTitle, previewUrl, previewLogoUrl);
            }
        }
        customCategoryfragment_fetchData_trace.stop();
    }

    @Override
    void updateEmptyState() {
        // An empty adapter, or one whose only item has view type 4, reports the empty state; any
        // other content is reloaded.
        if (getPresenter() != null && getAdapter() != null) {
            if (getAdapter().getItemCount() == 0)
                getPresenter().setEmptyState(false);
            else if (getAdapter().getItemCount() == 1 && getAdapter().getItemViewType(0) == 4)
                getPresenter().setEmptyState(false);
            else
                getPresenter().reloadContent();
        }

    }

    @Override
    public void trackEvent(String category, String action, String label) {

    }

    @Override
    public void dismissAll() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding2 = null;
    }

    @Override
    public PreviewPage getPreviewPage() {
        return super.getPreviewPage();
    }

    /** The preview page's summary failed to load: the feed's error path shows it. */
    public void onPreviewFailed() {
        ((TabPresenter) getPresenter()).onFetchError(getString(R.string.error_get_content), getPreviewPage().getRelatedPages());
    }

    /**
     * Does nothing once the views are destroyed.
     */
    public void refreshCardBackground() {
        if (binding2 != null) {
            binding2.container.setBackgroundColor(getResources().getColor(R.color.card_view_background));
            final CategoryAdapter adapter = (CategoryAdapter) binding2.rvMainCategoryTab.getAdapter();
            // Setting the same adapter again makes RecyclerView discard its current views and bind
            // them afresh, so they pick up the new background.
            binding2.rvMainCategoryTab.setAdapter(adapter);
            if (adapter != null) {
                // The HotKeywords item's view is refreshed separately, in addition to rebinding
                // the list.
                HotKeywords item = adapter.findSingleItem();
                if (item != null) {
                    item.getHotKeywordsView().refresh();
                }
            }
        }
    }

}
